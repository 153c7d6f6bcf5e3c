/*
 * Picks one WorldGuard hook, once, by the installed plugin's version prefix; the static block runs
 * on first use of the class, after the field defaults are set.
 */
package de.brinotro.util.region.externals.worldguard;

import de.brinotro.util.region.externals.NoWorkerHook;
import de.brinotro.util.region.externals.RegionHook;

import org.bukkit.Bukkit;

public class WorldGuard {

	static RegionHook hook = new NoWorkerHook();
	private static String worldguardVersion = "";
	
	public static RegionHook getHook() {
		return hook;
	}
	
	static {
		if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) worldguardVersion = Bukkit.getPluginManager().getPlugin("WorldGuard").getDescription().getVersion();
		// A hook chosen by the 5 prefix stays because the 6 and 7 checks then fail; no plugin or
		// any other prefix keeps NoWorkerHook.
		if (worldguardVersion.startsWith("5")) hook = new WorldGuard5Hook();
		if (worldguardVersion.startsWith("6")) hook = new WorldGuard6Hook();
		else if (worldguardVersion.startsWith("7")) hook = new WorldGuard7Hook();
	}
	
}
