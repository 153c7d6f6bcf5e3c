package de.brinotro.util.worldguard;

import java.util.List;

import org.bukkit.Location;

/**
 * WorldGuard picks one implementation by the installed major version. NoWorldGuardHook answers
 * when no plugin is installed.
 */
public interface WorldGuardHook {
	
	/**
	 * Checks if the location is inside one of the provided regionNames
	 * @param loc location to check
	 * @param regionNames list of regionNames to check for
	 * @return true if it is in one of the regions, false if not
	 */
	public boolean isInRegion(Location loc, List<String> regionNames);
	
	/**
	 * Returns a list withe the id's of the regions a location is in
	 * @param loc location to check
	 * @return the generated list with the id's
	 */
	public List<String> getRegionsByLocation(Location loc);

}
