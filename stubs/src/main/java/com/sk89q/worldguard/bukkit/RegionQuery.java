/* Stand-in for the WorldGuard plugin (not served here, versions 5, 6 and 7): called members only. */
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.ApplicableRegionSet;

import org.bukkit.Location;

/** WorldGuard 6 */
public class RegionQuery {
	public ApplicableRegionSet getApplicableRegions(Location location) {
		return WorldGuardPlugin.inst().getRegionManager(location.getWorld()).getApplicableRegions(location);
	}
}
