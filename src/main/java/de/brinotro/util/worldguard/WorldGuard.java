/*
 * Picks one WorldGuardHook for the process, once, from the installed WorldGuard plugin's major
 * version. Any other version, or no plugin, keeps the no-op hook.
 */
package de.brinotro.util.worldguard;

import org.bukkit.Bukkit;

public class WorldGuard {

	static WorldGuardHook hook = new NoWorldGuardHook();
	private static String worldguardVersion = "";
	
	static {
		if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
			worldguardVersion = Bukkit.getPluginManager().getPlugin("WorldGuard").getDescription().getVersion();
		}
		if (worldguardVersion.startsWith("5")) {
			hook = new WorldGuard5Hook();
		}
		// A version starting with "5" fails both checks here, so the WorldGuard 5 hook chosen
		// above is kept.
		if (worldguardVersion.startsWith("6")) {
			hook = new WorldGuard6Hook();
		} else if (worldguardVersion.startsWith("7")) {
			hook = new WorldGuard7Hook();
		}
		
	}

	public static WorldGuardHook getHook() {
		return hook;
	}
}
