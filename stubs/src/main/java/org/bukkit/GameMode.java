// Stand-in for the Minecraft 1.12.2 server, not the real one: the game modes.
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
