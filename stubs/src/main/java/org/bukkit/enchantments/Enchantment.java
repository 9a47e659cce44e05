// Stand-in for the Minecraft 1.12.2 server, not the real one: the enchantments used here.
package org.bukkit.enchantments;

public enum Enchantment {
	PROTECTION_ENVIRONMENTAL
}
