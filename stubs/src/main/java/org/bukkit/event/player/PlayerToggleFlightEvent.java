// Stand-in for the Minecraft 1.12.2 server, not the real one: the player presses jump in the air with flight allowed.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleFlightEvent extends PlayerEvent {
	public PlayerToggleFlightEvent(Player player) {
		super(player);
	}
}
