// Stand-in for the Minecraft 1.12.2 server, not the real one: the sounds used here.
package org.bukkit;

public enum Sound {
	ITEM_ARMOR_EQUIP_ELYTRA
}
