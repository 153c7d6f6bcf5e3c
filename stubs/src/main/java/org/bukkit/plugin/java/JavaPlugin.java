/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plugin as the host loads it: init hands it its description, data folder and jar before it is enabled. */
public abstract class JavaPlugin implements Plugin {
	private PluginDescriptionFile description;
	private File dataFolder, file;
	private boolean enabled;

	public final void init(PluginDescriptionFile description, File dataFolder, File file) {
		this.description = description;
		this.dataFolder = dataFolder;
		this.file = file;
	}

	@Override
	public PluginDescriptionFile getDescription() { return description; }

	@Override
	public String getName() { return description.getName(); }

	@Override
	public File getDataFolder() { return dataFolder; }

	protected File getFile() { return file; }

	/**
	 * Bukkit's plugin logger prefixes each line with the plugin name, and this plain logger does
	 * not.
	 */
	@Override
	public Logger getLogger() { return Logger.getLogger(getName()); }

	@Override
	public final boolean isEnabled() { return enabled; }

	/** Called by the plugin manager: the flag is set before onEnable and cleared before onDisable. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
