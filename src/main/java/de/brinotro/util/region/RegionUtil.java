/*
 * Picks a RegionHook for region checks, either by a case-insensitive worker name or by whether the
 * Residence or WorldGuard plugin is loaded; unknown names and absent plugins get NoWorkerHook.
 */
package de.brinotro.util.region;

import de.brinotro.util.region.externals.NoWorkerHook;
import de.brinotro.util.region.externals.RegionHook;
import de.brinotro.util.region.externals.residence.ResidenceWorker;
import de.brinotro.util.region.externals.worldguard.WorldGuard;

import org.bukkit.Bukkit;

public class RegionUtil {

	/**
	 * worker must not be null, or equalsIgnoreCase throws.
	 */
	public static RegionHook getRegionHook(final String worker) {
		if (worker.equalsIgnoreCase("residence")) {
			return new ResidenceWorker();
		} else if (worker.equalsIgnoreCase("worldguard")) {
			return WorldGuard.getHook();
		} else return new NoWorkerHook();
	}

	public static RegionHook getWorldGuardWorker() {
		// Only checks that the plugin is loaded; the version-specific choice happens in
		// WorldGuard's static setup.
		if (Bukkit.getPluginManager().getPlugin("WorldGuard") == null) return new NoWorkerHook();
		return WorldGuard.getHook();
	}

	public static RegionHook getResidenceWorker() {
		if (Bukkit.getPluginManager().getPlugin("Residence") == null) return new NoWorkerHook();
		return new ResidenceWorker();
	}
	
}
