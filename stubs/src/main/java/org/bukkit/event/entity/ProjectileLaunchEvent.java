// Stand-in for the Minecraft 1.12.2 server, not the real one: a projectile is launched.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;

public class ProjectileLaunchEvent extends Event {
	private final Projectile projectile;

	public ProjectileLaunchEvent(Projectile projectile) {
		this.projectile = projectile;
	}

	public Projectile getEntity() {
		return projectile;
	}
}
