/*
 * Fallback used without a region plugin: every location counts as inside any named regions, and
 * region lookup returns null.
 */
package de.brinotro.util.region.externals;

import java.util.List;

import org.bukkit.Location;

public class NoWorkerHook implements RegionHook {

	@Override
	public boolean isInRegion(Location location, List<String> regionNames) {
		return true;
	}

	@Override
	public List<String> getRegionsByLocation(Location loc) {
		return null;
	}
}
