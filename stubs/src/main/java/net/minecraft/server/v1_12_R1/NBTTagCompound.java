// Stand-in for the Minecraft 1.12.2 server, not the real one: an NBT compound. Values are strings, numbers, compounds and lists;
// equal content means equal compounds.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NBTTagCompound {
	private final Map<String, Object> map = new LinkedHashMap<>();

	public boolean hasKey(String key) {
		return map.containsKey(key);
	}

	/** Sets any value: a string, a number, a compound or a list. */
	public void set(String key, Object value) {
		map.put(key, value);
	}

	public void setString(String key, String value) {
		map.put(key, value);
	}

	public void setInt(String key, int value) {
		map.put(key, value);
	}

	public void setDouble(String key, double value) {
		map.put(key, value);
	}

	public void setFloat(String key, float value) {
		map.put(key, value);
	}

	/** "" when the key holds no string. */
	public String getString(String key) {
		Object value = map.get(key);
		return value instanceof String ? (String) value : "";
	}

	public int getInt(String key) {
		return number(key).intValue();
	}

	public double getDouble(String key) {
		return number(key).doubleValue();
	}

	public float getFloat(String key) {
		return number(key).floatValue();
	}

	/** 0 when the key holds no number. */
	private Number number(String key) {
		Object value = map.get(key);
		return value instanceof Number ? (Number) value : 0;
	}

	/** An empty compound when the key holds none. */
	public NBTTagCompound getCompound(String key) {
		Object value = map.get(key);
		return value instanceof NBTTagCompound ? (NBTTagCompound) value : new NBTTagCompound();
	}

	/** The entries of the list under the key that are of that type: 8 string, 10 compound. */
	public NBTTagList getList(String key, int type) {
		NBTTagList list = new NBTTagList();
		Object value = map.get(key);
		if (value instanceof NBTTagList) {
			for (Object entry : ((NBTTagList) value).entries) {
				if (type == 8 ? entry instanceof String : type == 10 && entry instanceof NBTTagCompound) list.add(entry);
			}
		}
		return list;
	}

	/** The compound as plain maps and lists, as YAML holds it. */
	public Map<String, Object> toMap() {
		Map<String, Object> plain = new LinkedHashMap<>();
		map.forEach((key, value) -> plain.put(key, plain(value)));
		return plain;
	}

	private static Object plain(Object value) {
		if (value instanceof NBTTagCompound) return ((NBTTagCompound) value).toMap();
		if (value instanceof NBTTagList) {
			List<Object> list = new ArrayList<>();
			for (Object entry : ((NBTTagList) value).entries) list.add(plain(entry));
			return list;
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public static NBTTagCompound fromMap(Map<String, Object> plain) {
		NBTTagCompound tag = new NBTTagCompound();
		plain.forEach((key, value) -> tag.map.put(key, value instanceof Map ? fromMap((Map<String, Object>) value) : value instanceof List ? NBTTagList.fromList((List<Object>) value) : value));
		return tag;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NBTTagCompound && map.equals(((NBTTagCompound) o).map);
	}

	@Override
	public int hashCode() {
		return map.hashCode();
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
