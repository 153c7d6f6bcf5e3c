/*
 * Fallback hook for servers without WorldGuard: every location counts as inside any requested
 * region, and no region IDs are reported.
 */
package de.brinotro.util.worldguard;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class NoWorldGuardHook implements WorldGuardHook {

	@Override
	public boolean isInRegion(Location loc, List<String> regions) {
		return true;
	}

	@Override
	public List getRegionsByLocation(Location loc) {
		// without WorldGuard there are no regions
		return new ArrayList<String>();
	}

}
