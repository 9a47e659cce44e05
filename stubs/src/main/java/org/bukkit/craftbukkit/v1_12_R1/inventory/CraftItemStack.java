// Stand-in for the Minecraft 1.12.2 server, not the real one: copies items to and from the server's items, with their NBT tag.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.inventory.ItemStack;

public class CraftItemStack {
	public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack item) {
		return new net.minecraft.server.v1_12_R1.ItemStack(item.clone());
	}

	public static ItemStack asBukkitCopy(net.minecraft.server.v1_12_R1.ItemStack item) {
		return item.bukkit.clone();
	}
}
