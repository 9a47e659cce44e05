// Stand-in for the Minecraft 1.12.2 server, not the real one: an item with its material, amount, enchantments and NBT tag.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.v1_12_R1.NBTTagCompound;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemStack {
	private final Material type;
	private int amount;
	private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
	/** The server's NBT tag of the item, which CraftItemStack carries. */
	public NBTTagCompound tag;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	/**
	 * Returns the live map, so changes show in the item, unlike Bukkit, which returns an
	 * unmodifiable map.
	 */
	public Map<Enchantment, Integer> getEnchantments() {
		return enchantments;
	}

	@Override
	public ItemStack clone() {
		return deserialize(serialize());
	}

	/** The item as plain maps, as YAML holds it. */
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>(), enchants = new LinkedHashMap<>();
		map.put("type", type.name());
		map.put("amount", amount);
		enchantments.forEach((enchantment, level) -> enchants.put(enchantment.name(), level));
		map.put("enchantments", enchants);
		if (tag != null) map.put("tag", tag.toMap());
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> map) {
		// A missing amount or enchantments key throws here, unlike Bukkit, which defaults the
		// amount to 1 and skips absent enchantments.
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
		((Map<String, Integer>) map.get("enchantments")).forEach((name, level) -> item.addUnsafeEnchantment(Enchantment.valueOf(name), level));
		if (map.containsKey("tag")) item.tag = NBTTagCompound.fromMap((Map<String, Object>) map.get("tag"));
		return item;
	}

	@Override
	public String toString() {
		return type + " x" + amount + (tag == null ? "" : " " + tag);
	}
}
