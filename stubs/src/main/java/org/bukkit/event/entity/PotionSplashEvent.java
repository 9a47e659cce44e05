// Stand-in for the Minecraft 1.12.2 server, not the real one: a splash potion breaks, with the intensity for each entity it reaches.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;

public class PotionSplashEvent extends Event {
	private final ThrownPotion potion;
	private final Map<LivingEntity, Double> intensities;

	public PotionSplashEvent(ThrownPotion potion, Map<LivingEntity, Double> intensities) {
		this.potion = potion;
		this.intensities = intensities;
	}

	public ThrownPotion getPotion() {
		return potion;
	}

	public Collection<LivingEntity> getAffectedEntities() {
		return new ArrayList<>(intensities.keySet());
	}

	/** An intensity of 0 or less takes the entity out of the affected ones. */
	public void setIntensity(LivingEntity entity, double intensity) {
		if (intensity <= 0) intensities.remove(entity);
		else intensities.put(entity, intensity);
	}
}
