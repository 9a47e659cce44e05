// Stand-in for the Minecraft 1.12.2 server, not the real one: a player's 36 storage slots, then the off hand; the main hand is slot 0.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
	public PlayerInventory(HumanEntity holder) {
		super(holder, 37, "Inventory");
	}

	public ItemStack getItemInMainHand() {
		return getItem(0);
	}

	public void setItemInMainHand(ItemStack item) {
		setItem(0, item);
	}

	public ItemStack getItemInOffHand() {
		return getItem(36);
	}

	public ItemStack[] getStorageContents() {
		return Arrays.copyOf(getContents(), 36);
	}

	public void setStorageContents(ItemStack[] items) {
		for (int slot = 0; slot < 36; slot++) setItem(slot, items[slot]);
	}
}
