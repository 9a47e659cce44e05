// Stand-in for the Minecraft 1.12.2 server, not the real one: a player closes the inventory they view.
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent extends Event {
	private final HumanEntity player;
	private final Inventory inventory;

	public InventoryCloseEvent(HumanEntity player, Inventory inventory) {
		this.player = player;
		this.inventory = inventory;
	}

	public HumanEntity getPlayer() {
		return player;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public List<HumanEntity> getViewers() {
		return inventory.getViewers();
	}
}
