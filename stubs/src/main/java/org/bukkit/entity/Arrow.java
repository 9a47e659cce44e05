// Stand-in for the Minecraft 1.12.2 server, not the real one: an arrow.
package org.bukkit.entity;

public class Arrow extends Projectile {
}
