// Stand-in for the Minecraft 1.12.2 server, not the real one: the player clicks with a hand, at the air or at a block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractEvent extends PlayerEvent {
	private final Action action;
	private final Block clickedBlock;
	private final EquipmentSlot hand;

	public PlayerInteractEvent(Player player, Action action, Block clickedBlock, EquipmentSlot hand) {
		super(player);
		this.action = action;
		this.clickedBlock = clickedBlock;
		this.hand = hand;
	}

	public Action getAction() {
		return action;
	}

	public Block getClickedBlock() {
		return clickedBlock;
	}

	public EquipmentSlot getHand() {
		return hand;
	}
}
