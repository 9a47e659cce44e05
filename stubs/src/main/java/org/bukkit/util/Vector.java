// Stand-in for the Minecraft 1.12.2 server, not the real one: a velocity or direction.
package org.bukkit.util;

import java.util.Locale;

public class Vector {
	private double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public Vector setY(double y) {
		this.y = y;
		return this;
	}

	public Vector multiply(double m) {
		x *= m;
		y *= m;
		z *= m;
		return this;
	}

	/** "x,y,z" to two places; adding 0.0 turns -0.0 into 0.0. */
	@Override
	public String toString() {
		return String.format(Locale.ROOT, "%.2f,%.2f,%.2f", x + 0.0, y + 0.0, z + 0.0);
	}
}
