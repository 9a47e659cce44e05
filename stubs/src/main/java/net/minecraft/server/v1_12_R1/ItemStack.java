// Stand-in for the Minecraft 1.12.2 server, not the real one: the server's item, which holds its NBT tag.
package net.minecraft.server.v1_12_R1;

public class ItemStack {
	/** The item; its tag is this item's tag. */
	public final org.bukkit.inventory.ItemStack bukkit;

	public ItemStack(org.bukkit.inventory.ItemStack bukkit) {
		this.bukkit = bukkit;
	}

	public NBTTagCompound getTag() {
		return bukkit.tag;
	}

	public void setTag(NBTTagCompound tag) {
		bukkit.tag = tag;
	}
}
