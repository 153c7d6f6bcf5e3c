/* Stand-in for the WorldGuard plugin (not served here, versions 5, 6 and 7): called members only. */
package com.sk89q.worldguard.protection.managers;

import java.util.ArrayList;
import java.util.List;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Location;

/** The regions of one world. */
public class RegionManager {
	private final List<ProtectedRegion> regions = new ArrayList<>();

	public void addRegion(ProtectedRegion region) {
		regions.removeIf(r -> r.getId().equals(region.getId()));
		regions.add(region);
	}

	public ApplicableRegionSet getApplicableRegions(Location l) {
		List<ProtectedRegion> found = new ArrayList<>();
		for (ProtectedRegion r : regions) if (r.contains(l.getBlockX(), l.getBlockY(), l.getBlockZ())) found.add(r);
		return new ApplicableRegionSet(found);
	}
}
