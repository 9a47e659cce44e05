// Stand-in for the Minecraft 1.12.2 server, not the real one: an entity shoots a bow drawn with a force of 0 to 1.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityShootBowEvent extends Event {
	private final LivingEntity entity;
	private Entity projectile;
	private final float force;

	public EntityShootBowEvent(LivingEntity entity, Entity projectile, float force) {
		this.entity = entity;
		this.projectile = projectile;
		this.force = force;
	}

	public LivingEntity getEntity() {
		return entity;
	}

	public Entity getProjectile() {
		return projectile;
	}

	public void setProjectile(Entity projectile) {
		this.projectile = projectile;
	}

	public float getForce() {
		return force;
	}
}
