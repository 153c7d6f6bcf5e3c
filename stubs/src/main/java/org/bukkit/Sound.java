/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit;

/** The 1.8 sound names the plugin plays. */
public enum Sound {
	ITEM_PICKUP, ITEM_BREAK
}
