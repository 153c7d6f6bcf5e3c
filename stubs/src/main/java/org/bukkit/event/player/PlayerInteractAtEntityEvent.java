/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {
	public PlayerInteractAtEntityEvent(Player player, Entity clicked) {
		super(player, clicked);
	}
}
