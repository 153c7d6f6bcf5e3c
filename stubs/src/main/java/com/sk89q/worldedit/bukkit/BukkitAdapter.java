/* Stand-in for WorldEdit (not served here), as WorldGuard 7 uses it: called members only. */
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;

public class BukkitAdapter {
	/**
	 * The Bukkit world is kept as is; WorldEdit wraps it in its own world type.
	 */
	public static Location adapt(org.bukkit.Location l) {
		return new Location(l.getWorld(), l.getX(), l.getY(), l.getZ());
	}
}
