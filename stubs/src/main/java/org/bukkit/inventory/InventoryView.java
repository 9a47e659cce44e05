// Stand-in for the Minecraft 1.12.2 server, not the real one: the slot number of a click outside the window.
package org.bukkit.inventory;

public abstract class InventoryView {
	public final static int OUTSIDE = -999;
}
