// Stand-in for the Minecraft 1.12.2 server, not the real one: an entity with a location and a velocity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
	UUID uniqueId = UUID.randomUUID();
	Location location = new Location(Bukkit.getWorld("world"), 0, 64, 0);
	private Vector velocity = new Vector(0, 0, 0);
	boolean dead;

	public UUID getUniqueId() {
		return uniqueId;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location.clone();
	}

	public boolean teleport(Location loc) {
		location = loc.clone();
		return true;
	}

	public Vector getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	public boolean isDead() {
		return dead;
	}

	public void remove() {
		dead = true;
	}
}
