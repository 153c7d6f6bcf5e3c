/*
 * Bukkit entry point: enabling builds the JumpAndRun singleton, sets up bStats metrics and loads
 * material package names, and disabling resets every game's blocks and closes the database
 * connection.
 */
package de.brinotro.jnr;

import org.bstats.bukkit.Metrics;
import de.brinotro.util.material.MaterialUtil;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	@Override
	public void onEnable() {
		JumpAndRun.load(this);
		
		Metrics metrics = new Metrics(this, 7314);
		// The pie chart reports on only when both downloading and update checking are enabled in
		// the config.
		metrics.addCustomChart(new org.bstats.charts.SimplePie("auto_updater", () -> JumpAndRun.getInstance().getConfig().shouldDownload && JumpAndRun.getInstance().getConfig().shouldCheckForUpdates ? "on" : "off"));
		
		MaterialUtil.loadPackageName();
		
	}

	@Override
	public void onDisable() {
		JumpAndRun.getInstance().getGameManager().resetAllBlocks();
		JumpAndRun.getInstance().getDatabase().closeConnection();
	}
	
	@Override
	public File getFile() {
		
		return super.getFile();
	}
}
