/*
 * Same region checks as the older hook, but through the region container's query, which finds the
 * applicable regions at a Bukkit location directly. isInRegion decides by the single
 * highest-priority region; getRegionsByLocation returns all ids.
 */
package de.brinotro.util.region.externals.worldguard;

import com.sk89q.worldguard.bukkit.RegionContainer;
import com.sk89q.worldguard.bukkit.RegionQuery;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import de.brinotro.util.region.externals.RegionHook;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Location;

public class WorldGuard6Hook implements RegionHook {

	@Override
	public boolean isInRegion(Location location, List<String> regionNames) {
		// Mutates the caller's list to lower case; it must allow set.
		lowerCase(regionNames);
		ProtectedRegion highest = null;
		RegionContainer container = WorldGuardPlugin.inst().getRegionContainer();
		RegionQuery query = container.createQuery();
		ApplicableRegionSet set = query.getApplicableRegions(location);

		// only the region with the highest priority counts
		for (ProtectedRegion region : set) {
			// The first region seeds highest; later ones replace it only on strictly higher
			// priority, so with priorities 5 and 5 the first stays.
			if (highest == null || highest.getPriority() < region.getPriority()) {
				highest = region;
			}
		}
		// An empty set gives false.
		return highest != null && regionNames.contains(highest.getId());
	}

	@Override
	public List<String> getRegionsByLocation(Location location) {
		List<String> regions = new ArrayList<>();
		RegionContainer container = WorldGuardPlugin.inst().getRegionContainer();
		// A new query is created on each call; ids keep the set's order.
		for (ProtectedRegion region : container.createQuery().getApplicableRegions(location)) {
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
