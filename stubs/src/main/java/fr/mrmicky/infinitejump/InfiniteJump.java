/* Stand-in for the InfiniteJump plugin (not served here): its events, fired from the console. */
package fr.mrmicky.infinitejump;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import fr.mrmicky.infinitejump.events.InfiniteJumpPlayerEndEvent;
import fr.mrmicky.infinitejump.events.InfiniteJumpPlayerStartEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/** While a player's infinite jump runs, a flight toggle becomes a double jump: cancelled, and a push up. */
public class InfiniteJump extends JavaPlugin implements Listener {
	private final Set<UUID> jumping = new HashSet<>();

	@Override
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	public void setJumping(Player player, boolean on) {
		if (on ? jumping.add(player.getUniqueId()) : jumping.remove(player.getUniqueId()))
			Bukkit.getPluginManager().callEvent(on ? new InfiniteJumpPlayerStartEvent(player) : new InfiniteJumpPlayerEndEvent(player));
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onToggleFlight(PlayerToggleFlightEvent e) {
		if (!jumping.contains(e.getPlayer().getUniqueId())) return;
		e.setCancelled(true);
		e.getPlayer().setVelocity(new Vector(0, 0.9, 0));
	}
}
