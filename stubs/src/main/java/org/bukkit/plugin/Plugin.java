/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
	PluginDescriptionFile getDescription();
	Logger getLogger();
	File getDataFolder();
	boolean isEnabled();
	String getName();
}
