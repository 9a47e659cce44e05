// Stand-in for the Minecraft 1.12.2 server, not the real one: an NBT list of strings or compounds.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NBTTagList {
	final List<Object> entries = new ArrayList<>();

	/** Adds a string or a compound. */
	public void add(Object entry) {
		// Adds any object unchecked; the server's list takes only NBT tags, all of one type.
		entries.add(entry);
	}

	public int size() {
		return entries.size();
	}

	public String getString(int i) {
		Object entry = i < entries.size() ? entries.get(i) : null;
		return entry instanceof String ? (String) entry : "";
	}

	public NBTTagCompound get(int i) {
		Object entry = i < entries.size() ? entries.get(i) : null;
		return entry instanceof NBTTagCompound ? (NBTTagCompound) entry : new NBTTagCompound();
	}

	@SuppressWarnings("unchecked")
	static NBTTagList fromList(List<Object> plain) {
		NBTTagList list = new NBTTagList();
		for (Object entry : plain) list.add(entry instanceof Map ? NBTTagCompound.fromMap((Map<String, Object>) entry) : entry);
		return list;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NBTTagList && entries.equals(((NBTTagList) o).entries);
	}

	@Override
	public int hashCode() {
		return entries.hashCode();
	}

	@Override
	public String toString() {
		return entries.toString();
	}
}
