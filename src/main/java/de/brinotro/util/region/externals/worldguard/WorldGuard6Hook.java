package de.brinotro.util.region.externals.worldguard;

import de.brinotro.util.region.externals.RegionHook;

import java.util.List;
import java.util.ListIterator;

import org.bukkit.Location;

public class WorldGuard6Hook implements RegionHook {

	@Override
	public boolean isInRegion(Location location, List<String> regionNames) {
		throw new Error("Unresolved compilation problems: \n\tRegionContainer cannot be resolved to a type\n\tThe method getRegionContainer() is undefined for the type WorldGuardPlugin\n\tRegionQuery cannot be resolved to a type\n");
	}

	@Override
	public List<String> getRegionsByLocation(Location location) {
		throw new Error("Unresolved compilation problems: \n\tRegionContainer cannot be resolved to a type\n\tThe method getRegionContainer() is undefined for the type WorldGuardPlugin\n\tRegionQuery cannot be resolved to a type\n");
	}

	/**
	 * Lower-cases every entry in place through the list iterator; the list must support set.
	 */
	public void replace(List<String> strings) {
		
		final ListIterator<String> iterator = strings.listIterator();
		while (iterator.hasNext()) {
			iterator.set(iterator.next().toLowerCase());
		}
	}
	
}
