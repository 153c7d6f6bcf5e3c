/* Stand-in for the PlaceholderAPI plugin (not served here): called members only. */
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
	public abstract String getIdentifier();
	public abstract String getAuthor();
	public abstract String getVersion();

	public boolean persist() { return false; }
	/**
	 * This stub always returns true. PlaceholderAPI's default also requires any plugin named by
	 * getRequiredPlugin to be loaded.
	 */
	public boolean canRegister() { return true; }

	public String onRequest(OfflinePlayer player, String params) {
		return onPlaceholderRequest(player instanceof Player ? (Player) player : null, params);
	}

	public String onPlaceholderRequest(Player player, String params) { return null; }

	public boolean register() {
		return ((PlaceholderAPIPlugin) Bukkit.getPluginManager().getPlugin("PlaceholderAPI")).register(this);
	}
}
