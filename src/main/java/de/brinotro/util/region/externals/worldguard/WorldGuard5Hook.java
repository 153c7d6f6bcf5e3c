/*
 * Answers region questions through the older WorldGuard API, taking a world's RegionManager and
 * its applicable regions at a location. isInRegion counts only the highest-priority region there,
 * while getRegionsByLocation lists every one.
 */
package de.brinotro.util.region.externals.worldguard;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import de.brinotro.util.region.externals.RegionHook;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Location;

public class WorldGuard5Hook implements RegionHook {

	@Override
	public boolean isInRegion(final Location location, final List<String> regionNames) {

		// Lowercases the caller's list in place, so it must support set; a read-only list throws.
		lowerCase(regionNames);
		ProtectedRegion highest = null;
		RegionManager manager = WorldGuardPlugin.inst().getRegionManager(location.getWorld());

		ApplicableRegionSet set = manager.getApplicableRegions(location);

		// only the region with the highest priority counts
		for (ProtectedRegion region : set) {
			if (highest == null) {
				highest = region;
			}
			// Replaced only on strictly higher priority, so ties keep the earlier region:
			// priorities 0, 10, 10 keep the first 10.
			if (highest.getPriority() < region.getPriority()) {
				highest = region;
			}
		}
		// No applicable region leaves highest null and gives false.
		if (highest != null && regionNames.contains(highest.getId())) return true;
		return false;
	}
	
	@Override
	public List<String> getRegionsByLocation(Location loc) {
		List<String> regions = new ArrayList<>();
		RegionManager manager = WorldGuardPlugin.inst().getRegionManager(loc.getWorld());
		ApplicableRegionSet set = manager.getApplicableRegions(loc);
		// Ids are added in the set's iteration order, regardless of priority and without
		// lowercasing.
		for (ProtectedRegion region : set) {
			regions.add(region.getId());
		}
		return regions;
	}

	public void lowerCase(List<String> strings) {
		
		final ListIterator<String> iterator = strings.listIterator();
		while (iterator.hasNext()) {
			iterator.set(iterator.next().toLowerCase());
		}
	}
	
}
