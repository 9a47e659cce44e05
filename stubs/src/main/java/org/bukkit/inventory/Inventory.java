// Stand-in for the Minecraft 1.12.2 server, not the real one: an inventory with its holder and viewers.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.HumanEntity;

public class Inventory {
	private final HumanEntity holder;
	private final String title;
	private final ItemStack[] items;
	private final List<HumanEntity> viewers = new ArrayList<>();

	public Inventory(HumanEntity holder, int size, String title) {
		this.holder = holder;
		this.items = new ItemStack[size];
		this.title = title;
	}

	public HumanEntity getHolder() {
		return holder;
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}

	public List<HumanEntity> getViewers() {
		return viewers;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	/** The inventory holds a copy of the item, as the server does. */
	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null ? null : item.clone();
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	public void setContents(ItemStack[] contents) {
		for (int slot = 0; slot < items.length; slot++) setItem(slot, slot < contents.length ? contents[slot] : null);
	}

	public void clear() {
		Arrays.fill(items, null);
	}

	/** The filled slots, as "slot=item". */
	@Override
	public String toString() {
		List<String> filled = new ArrayList<>();
		for (int slot = 0; slot < items.length; slot++) if (items[slot] != null) filled.add(slot + "=" + items[slot]);
		return filled.toString();
	}
}
