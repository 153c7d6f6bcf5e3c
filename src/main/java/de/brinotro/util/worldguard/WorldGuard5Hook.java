/*
 * Answers region questions through the WorldGuard 5 plugin API. The plugin is looked up once when
 * the hook is built, and region IDs are taken from the block coordinates of a location.
 */
package de.brinotro.util.worldguard;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

public class WorldGuard5Hook implements WorldGuardHook {

	private WorldGuardPlugin wg = (WorldGuardPlugin)Bukkit.getPluginManager().getPlugin("WorldGuard");

	@Override
	public boolean isInRegion(Location loc, List<String> regionNames) {
		List<String> names = getRegionsByLocation(loc);
		// Only the IDs found at the location are lowercased, so names passed in must already be
		// lowercase to match.
		lowerCase(names);
		for (String region : regionNames) {
			if (names.contains(region))
				return true;
		}
		return false;
	}

	@Override
	public List<String> getRegionsByLocation(Location l) {
		Vector vector = new Vector(l.getBlockX(), l.getBlockY(), l.getBlockZ());
		List<String> regions = wg.getRegionManager(l.getWorld()).getApplicableRegionsIDs(vector);
		return regions;
	}

	/**
	 * Rewrites each element of the given list in place through set.
	 */
	public void lowerCase(List<String> list) {
		for (int i = 0; i < list.size(); i++) 
			list.set(i, list.get(i).toLowerCase());
	}

}
