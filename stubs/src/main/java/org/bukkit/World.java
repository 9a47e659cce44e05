// Stand-in for the Minecraft 1.12.2 server, not the real one: a world that records its particles, sounds and explosions.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public class World {
	private final String name;
	/** Particles, sounds and explosions, in the order they happened. */
	public final List<String> recorded = new ArrayList<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void spawnParticle(Particle particle, Location loc, int count, double offsetX, double offsetY, double offsetZ, double extra) {
		recorded.add("particle " + particle + " x" + count);
	}

	public void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra) {
		spawnParticle(particle, new Location(this, x, y, z), count, offsetX, offsetY, offsetZ, extra);
	}

	public void playSound(Location loc, Sound sound, float volume, float pitch) {
		recorded.add("sound " + sound);
	}

	public boolean createExplosion(Location loc, float power) {
		recorded.add("explosion " + power);
		return true;
	}
}
