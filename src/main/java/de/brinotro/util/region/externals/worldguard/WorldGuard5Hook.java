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

		// Lower-cases the caller's list in place, so the passed list must be mutable.
		replace(regionNames);
		ProtectedRegion r = null;
		RegionManager container = WorldGuardPlugin.inst().getRegionManager(location.getWorld());

		ApplicableRegionSet set = container.getApplicableRegions(location);

		// only the region with the highest priority counts
		for (ProtectedRegion region : set) {
			if (r == null) {
				r = region;
			}
			// Strictly greater priority wins, so among equal priorities the first region iterated
			// stays selected.
			if (r.getPriority() < region.getPriority()) {
				r = region;
			}
		}
		// No region at the location means the check fails.
		if (r != null && regionNames.contains(r.getId())) return true;
		return false;
	}
	
	@Override
	public List<String> getRegionsByLocation(Location loc) {
		// Collects every applicable region id, not only the highest-priority one.
		List<String> end = new ArrayList<>();
		RegionManager container = WorldGuardPlugin.inst().getRegionManager(loc.getWorld());
		ApplicableRegionSet set = container.getApplicableRegions(loc);
		for (ProtectedRegion region : set) {
			end.add(region.getId());
		}
		return end;
	}

	/**
	 * Lower-cases every entry in place through the list iterator, so the list must support set.
	 */
	public void replace(List<String> strings) {
		
		final ListIterator<String> iterator = strings.listIterator();
		while (iterator.hasNext()) {
			iterator.set(iterator.next().toLowerCase());
		}
	}
	
}
