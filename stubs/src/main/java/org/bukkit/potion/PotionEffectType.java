// Stand-in for the Minecraft 1.12.2 server, not the real one: the potion effect types, in the order of their vanilla ids 1 to 27.
package org.bukkit.potion;

public enum PotionEffectType {
	SPEED, SLOW, FAST_DIGGING, SLOW_DIGGING, INCREASE_DAMAGE, HEAL, HARM, JUMP, CONFUSION, REGENERATION, DAMAGE_RESISTANCE,
	FIRE_RESISTANCE, WATER_BREATHING, INVISIBILITY, BLINDNESS, NIGHT_VISION, HUNGER, WEAKNESS, POISON, WITHER,
	HEALTH_BOOST, ABSORPTION, SATURATION, GLOWING, LEVITATION, LUCK, UNLUCK;

	public static PotionEffectType getById(int id) {
		return id >= 1 && id <= values().length ? values()[id - 1] : null;
	}
}
