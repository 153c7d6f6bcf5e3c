/* Stand-in for the WorldGuard plugin (not served here, versions 5, 6 and 7): called members only. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

/** WorldGuard 7 */
public class RegionQuery {
	public ApplicableRegionSet getApplicableRegions(Location location) {
		org.bukkit.Location l = new org.bukkit.Location(location.world, location.getX(), location.getY(), location.getZ());
		return WorldGuardPlugin.inst().getRegionManager(location.world).getApplicableRegions(l);
	}
}
