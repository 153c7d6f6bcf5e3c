/* Stand-in for the WorldGuard plugin (not served here, versions 5, 6 and 7): called members only. */
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.regions.RegionContainer;

/** WorldGuard 7 */
public class WorldGuard {
	/**
	 * A new instance on each call here; WorldGuard returns one shared instance.
	 */
	public static WorldGuard getInstance() {
		return new WorldGuard();
	}

	public WorldGuardPlatform getPlatform() {
		return RegionContainer::new;
	}
}
