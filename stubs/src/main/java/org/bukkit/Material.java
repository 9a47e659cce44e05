// Stand-in for the Minecraft 1.12.2 server, not the real one: the item and block types used here.
package org.bukkit;

public enum Material {
	STONE, DIRT, DIAMOND, STICK, BOW, ARROW, TIPPED_ARROW, SPECTRAL_ARROW, POTION, SPLASH_POTION, ENDER_CHEST
}
