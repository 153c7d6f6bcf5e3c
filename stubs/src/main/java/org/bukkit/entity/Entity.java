/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public interface Entity {
	UUID getUniqueId();
	EntityType getType();
	Location getLocation();
}
