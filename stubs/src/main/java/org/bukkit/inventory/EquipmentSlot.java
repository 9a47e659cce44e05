// Stand-in for the Minecraft 1.12.2 server, not the real one: the hands.
package org.bukkit.inventory;

public enum EquipmentSlot {
	HAND, OFF_HAND
}
