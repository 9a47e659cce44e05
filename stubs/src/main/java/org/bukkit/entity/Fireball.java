// Stand-in for the Minecraft 1.12.2 server, not the real one: a fireball.
package org.bukkit.entity;

public class Fireball extends Projectile {
}
