// Stand-in for the Minecraft 1.12.2 server, not the real one: a thrown splash potion.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.entity.ThrownPotion;
import org.bukkit.inventory.ItemStack;

public class CraftSplashPotion extends ThrownPotion {
	public CraftSplashPotion(ItemStack item) {
		super(item);
	}
}
