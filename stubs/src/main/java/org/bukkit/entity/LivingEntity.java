// Stand-in for the Minecraft 1.12.2 server, not the real one: an entity with health and potion effects.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private double health = 20;

	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	public PotionEffect getPotionEffect(PotionEffectType type) {
		return effects.get(type);
	}

	/** As in the server, an effect does not replace one of the same type. */
	public boolean addPotionEffect(PotionEffect effect) {
		return effects.putIfAbsent(effect.getType(), effect) == null;
	}

	public boolean addPotionEffects(Collection<PotionEffect> effects) {
		for (PotionEffect effect : effects) addPotionEffect(effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}

	/** One tick: each effect's duration counts down and an expired one is removed. */
	public void tickEffects() {
		effects.replaceAll((type, e) -> new PotionEffect(type, e.getDuration() - 1, e.getAmplifier(), e.isAmbient(), e.hasParticles()));
		effects.values().removeIf(e -> e.getDuration() <= 0);
	}

	public double getHealth() {
		return health;
	}

	/** At 0 the entity dies. */
	public void setHealth(double health) {
		this.health = health;
		if (health <= 0 && !dead) die();
	}

	public void damage(double amount, Entity source) {
		setHealth(Math.max(0, health - amount));
	}

	void die() {
		dead = true;
		effects.clear();
	}
}
