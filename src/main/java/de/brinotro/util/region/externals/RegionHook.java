/*
 * Contract each region backend implements: a membership test for named regions, and a list of the
 * regions covering a location.
 */
package de.brinotro.util.region.externals;

import java.util.List;

import org.bukkit.Location;

public interface RegionHook {

	public boolean isInRegion(Location location, List<String> regionNames);
	
	public List<String> getRegionsByLocation(Location loc);
}
