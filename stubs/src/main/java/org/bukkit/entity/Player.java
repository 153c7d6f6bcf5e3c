/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.entity;

import java.util.Collection;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public interface Player extends LivingEntity, CommandSender, OfflinePlayer {
	boolean teleport(Location location);
	boolean isFlying();
	void setVelocity(Vector velocity);
	void setFallDistance(float distance);
	Collection<PotionEffect> getActivePotionEffects();
	void playSound(Location location, Sound sound, float volume, float pitch);
	Spigot spigot();

	/**
	 * Abstract in this stub; in the Spigot API this class has bodies that throw
	 * UnsupportedOperationException.
	 */
	abstract class Spigot {
		public abstract void sendMessage(BaseComponent... components);
	}
}
