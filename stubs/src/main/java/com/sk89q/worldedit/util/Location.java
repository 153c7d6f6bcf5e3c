/* Stand-in for WorldEdit (not served here), as WorldGuard 7 uses it: called members only. */
package com.sk89q.worldedit.util;

import org.bukkit.World;

public class Location {
	public final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
}
