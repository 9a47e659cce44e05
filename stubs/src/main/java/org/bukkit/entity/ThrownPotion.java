// Stand-in for the Minecraft 1.12.2 server, not the real one: a thrown potion and its item.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ThrownPotion extends Projectile {
	private final ItemStack item;

	public ThrownPotion(ItemStack item) {
		this.item = item;
	}

	public ItemStack getItem() {
		return item;
	}
}
