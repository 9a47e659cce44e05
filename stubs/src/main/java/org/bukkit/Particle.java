// Stand-in for the Minecraft 1.12.2 server, not the real one: the particles used here.
package org.bukkit;

public enum Particle {
	VILLAGER_HAPPY, FIREWORKS_SPARK
}
