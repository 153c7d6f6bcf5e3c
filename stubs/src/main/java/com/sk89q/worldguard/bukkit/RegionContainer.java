/* Stand-in for the WorldGuard plugin (not served here, versions 5, 6 and 7): called members only. */
package com.sk89q.worldguard.bukkit;

/** WorldGuard 6 */
public class RegionContainer {
	public RegionQuery createQuery() {
		return new RegionQuery();
	}
}
