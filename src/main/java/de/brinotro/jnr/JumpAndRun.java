/*
 * Holds the single plugin-wide instance that owns the game manager, configuration, data, SQLite
 * database and registered command, and wires them into the server when created. load builds the
 * instance, and the constructor assigns the static reference first so that later steps, such as
 * registerListeners, can reach it through getInstance. Construction then creates the manager,
 * config, data and database in that order and registers listeners and the command. It also starts
 * the action bar and update-check schedulers and registers placeholders when PlaceholderAPI is
 * installed. Any exception during this is reported through the plugin instead of being thrown.
 */
package de.brinotro.jnr;

import de.brinotro.jnr.commands.JnRCommand;
import de.brinotro.jnr.config.JumpAndRunConfig;
import de.brinotro.jnr.config.JumpAndRunData;
import de.brinotro.jnr.listener.DoubleJumpListener;
import de.brinotro.jnr.listener.EffectListener;
import de.brinotro.jnr.listener.JumpAndRunListener;
import de.brinotro.jnr.listener.PushToSkyListener;
import de.brinotro.jnr.listener.TriggerListener;
import de.brinotro.jnr.listener.external.InfiniteJumpPlayerEndEventListener;
import de.brinotro.jnr.listener.external.InfiniteJumpPlayerStartEventListener;
import de.brinotro.jnr.util.ActionBarHelper;
import de.brinotro.jnr.util.AutoUpdateHelper;
import de.brinotro.jnr.util.database.SQLite3Database;
import de.brinotro.jnr.util.placeholders.PlaceHolderAPI;
import de.brinotro.util.exception.ExceptionUtil;

import java.lang.reflect.Field;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;

public class JumpAndRun {

	/**
	 * Null until load runs; each load replaces it.
	 */
	private static JumpAndRun instance;

	Main plugin;
	GameManager gameManager;
	Command jumpAndRunCommand;
	JumpAndRunConfig config;
	JumpAndRunData data;
	SQLite3Database database;

	public static void load(Main plugin) {
		new JumpAndRun(plugin);
	}

	public static JumpAndRun getInstance() {
		return instance;
	}

	private JumpAndRun(Main plugin) {
		try {
			// Assigned before anything else because registerListeners reads the config through
			// getInstance().
			instance = this;
			this.plugin = plugin;
			gameManager = new GameManager();
			// Config must exist before listener and command registration, which read
			// shouldLaunchonAir and the command fallback prefix from it.
			config = new JumpAndRunConfig();
			data = new JumpAndRunData();
			database = new SQLite3Database("data.db");
			registerListeners();
			registerCommands();
			ActionBarHelper.startScheduler();
			AutoUpdateHelper.startCheckScheduler();
			if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
				new PlaceHolderAPI(plugin).register();
			}
		} catch (Exception ex) {
			ExceptionUtil.reportException(ex, plugin);
		}
	}

	public JumpAndRunConfig getConfig() {
		return config;
	}

	public JumpAndRunData getData() {
		return data;
	}

	private void registerListeners() {
		try {
			Bukkit.getPluginManager().registerEvents(new JumpAndRunListener(), plugin);
			Bukkit.getPluginManager().registerEvents(new TriggerListener(), plugin);
			Bukkit.getPluginManager().registerEvents(new EffectListener(), plugin);
			Bukkit.getPluginManager().registerEvents(new DoubleJumpListener(), plugin);
			// Listeners for InfiniteJump's events are registered only when that plugin is present
			// on the server.
			if(Bukkit.getPluginManager().getPlugin("InfiniteJump") != null) {
				Bukkit.getPluginManager().registerEvents(new InfiniteJumpPlayerStartEventListener(), plugin);
				Bukkit.getPluginManager().registerEvents(new InfiniteJumpPlayerEndEventListener(), plugin);
			}
			// PushToSkyListener is registered only when launch-on-air is enabled, the same setting
			// that routes GameManager.add into its launch branch.
			if(getInstance().getConfig().shouldLaunchonAir) Bukkit.getPluginManager().registerEvents(new PushToSkyListener(), plugin);
		} catch (Exception ex) {
			ExceptionUtil.reportException(ex, plugin);
		}
	}

	private void registerCommands() {
		try {
			CommandMap cmap = getCommandMap();
			// Registers the command under the configured fallback prefix and keeps it in
			// jumpAndRunCommand for getJumpAndRunCommand.
			cmap.register(config.jumpAndRunCommandFallbackPrefix, jumpAndRunCommand = new JnRCommand());
		} catch (Exception ex) {
			ExceptionUtil.reportException(ex, plugin);
		}
	}

	/**
	 * Reads the commandMap field declared on the server's runtime class by reflection; on any of
	 * the listed failures the error is reported and null is returned.
	 */
	private CommandMap getCommandMap() {
		try {
			Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
			field.setAccessible(true);
			return (CommandMap) field.get(Bukkit.getServer());
		} catch (NoSuchFieldException | SecurityException e) {
			ExceptionUtil.reportException(e, plugin);
		} catch (IllegalArgumentException e) {
			ExceptionUtil.reportException(e, plugin);
		} catch (IllegalAccessException e) {
			ExceptionUtil.reportException(e, plugin);
		}
		return null;
	}

	public Main getPlugin() {
		return plugin;
	}

	public GameManager getGameManager() {
		return gameManager;
	}

	public Command getJumpAndRunCommand() {
		return jumpAndRunCommand;
	}
	public SQLite3Database getDatabase() {
		return database;
	}
}
