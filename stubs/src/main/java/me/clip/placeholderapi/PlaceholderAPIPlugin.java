/* Stand-in for the PlaceholderAPI plugin (not served here): called members only. */
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.plugin.java.JavaPlugin;

/** The plugin, holding the registered expansions by lowercased identifier. */
public class PlaceholderAPIPlugin extends JavaPlugin {
	final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

	public boolean register(PlaceholderExpansion expansion) {
		if (!expansion.canRegister()) return false;
		expansions.put(expansion.getIdentifier().toLowerCase(), expansion);
		getLogger().info("Successfully registered expansion: " + expansion.getIdentifier());
		return true;
	}
}
