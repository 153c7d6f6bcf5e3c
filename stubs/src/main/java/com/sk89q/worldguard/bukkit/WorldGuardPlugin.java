/* Stand-in for the WorldGuard plugin (not served here, versions 5, 6 and 7): called members only. */
package com.sk89q.worldguard.bukkit;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.managers.RegionManager;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
	private final Map<String, RegionManager> managers = new HashMap<>();

	public static WorldGuardPlugin inst() {
		return (WorldGuardPlugin) Bukkit.getPluginManager().getPlugin("WorldGuard");
	}

	public RegionManager getRegionManager(World world) {
		return managers.computeIfAbsent(world.getName(), w -> new RegionManager());
	}

	/** WorldGuard 6 */
	public RegionContainer getRegionContainer() {
		return new RegionContainer();
	}
}
