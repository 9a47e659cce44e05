package elnenor.develop.glentaddons.utils;

import net.minecraft.server.v1_12_R1.NBTTagCompound;
import net.minecraft.server.v1_12_R1.NBTTagList;

import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

public class ItemUtils {
	/**
	 * The item's NBT tag, or null for no item or no tag.
	 */
	public static NBTTagCompound getNBT(ItemStack item) {
		if(item == null) return null;
		return CraftItemStack.asNMSCopy(item).getTag();
	}
	
	/**
	 * The compounds of the list under key, or null when the key is absent.
	 */
	public static NBTTagCompound[] getNBTArray(NBTTagCompound tag, String key) {
		if(!tag.hasKey(key)) return null;
		// 10 is the NBT compound tag type.
		NBTTagList list = tag.getList(key, 10);
		NBTTagCompound[] array = new NBTTagCompound[list.size()];
		for(int i = 0; i < list.size(); i++) {
			array[i] = list.get(i);
		}
		return array;
	}
}
