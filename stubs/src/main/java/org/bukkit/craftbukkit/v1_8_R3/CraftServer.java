/* Stand-in for the CraftBukkit 1.8.8 server (no Spigot server is served here): the host behind the Bukkit API. */
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.scheduler.CraftScheduler;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/** The server of one folder: its worlds, players, plugins (data under plugins/NAME) and tasks. */
public class CraftServer implements Server {
	private final SimpleCommandMap commandMap = new SimpleCommandMap();
	private final SimplePluginManager pluginManager = new SimplePluginManager();
	private final CraftScheduler scheduler = new CraftScheduler();
	private final Map<String, CraftWorld> worlds = new LinkedHashMap<>();
	private final Map<UUID, CraftPlayer> players = new LinkedHashMap<>();
	/** The names of all who ever joined, kept in usercache.txt (a real server's user cache), and of those looked up by name. */
	private final Map<UUID, String> seen = new HashMap<>();
	private final File folder;
	private final File userCache;
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		@Override
		public void sendMessage(String message) {
			for (String line : message.split("\n")) System.out.println(line.replaceAll("§.", ""));
		}

		@Override
		public boolean hasPermission(String permission) { return true; }

		@Override
		public String getName() { return "CONSOLE"; }
	};

	public CraftServer(File folder) {
		this.folder = folder;
		this.userCache = new File(folder, "usercache.txt");
		try {
			if (userCache.exists()) for (String line : Files.readAllLines(userCache.toPath(), StandardCharsets.UTF_8))
				seen.put(UUID.fromString(line.split(" ")[0]), line.split(" ")[1]);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Bukkit.setServer(this);
		createWorld("world");
	}

	public File getFolder() { return folder; }
	public SimpleCommandMap getCommandMap() { return commandMap; }

	public CraftWorld createWorld(String name) {
		return worlds.computeIfAbsent(name, CraftWorld::new);
	}

	/** Loads a plugin jar by its plugin.yml in a class loader of its own. */
	public Plugin loadPlugin(File jar) throws Exception {
		return loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()), jar);
	}

	/** Creates the main class named by the loader's plugin.yml and hands it its folders. */
	public Plugin loadPlugin(ClassLoader loader, File jar) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		return addPlugin(plugin, description, jar);
	}

	public Plugin addPlugin(JavaPlugin plugin, PluginDescriptionFile description, File jar) {
		plugin.init(description, new File(folder, "plugins/" + description.getName()), jar);
		pluginManager.addPlugin(plugin);
		return plugin;
	}

	public void enablePlugins() {
		for (Plugin p : pluginManager.getPlugins()) {
			System.out.println("Enabling " + p.getName() + " v" + p.getDescription().getVersion());
			pluginManager.enablePlugin(p);
		}
	}

	/** Disables the plugins in reverse order and waits for their async tasks. */
	public void shutdown() {
		List<Plugin> plugins = pluginManager.getPlugins();
		for (int i = plugins.size() - 1; i >= 0; i--) {
			System.out.println("Disabling " + plugins.get(i).getName());
			pluginManager.disablePlugin(plugins.get(i));
			scheduler.cancelTasks(plugins.get(i));
		}
		scheduler.awaitAsync();
	}

	public CraftPlayer join(String name, org.bukkit.Location location) {
		CraftPlayer player = new CraftPlayer(name, location);
		players.put(player.getUniqueId(), player);
		seen.put(player.getUniqueId(), name);
		String entry = player.getUniqueId() + " " + name;
		try {
			List<String> cache = userCache.exists() ? Files.readAllLines(userCache.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
			if (!cache.contains(entry)) Files.write(userCache.toPath(), Collections.singletonList(entry), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return player;
	}

	public void quit(Player player) {
		players.remove(player.getUniqueId());
	}

	@Override
	public String getName() { return "CraftBukkit"; }

	@Override
	public String getVersion() { return "stand-in (MC: 1.8.8)"; }

	@Override
	public String getBukkitVersion() { return "1.8.8-R0.1-SNAPSHOT"; }

	/**
	 * A fixed value here, where a real server reads its online-mode setting, which is true by
	 * default.
	 */
	@Override
	public boolean getOnlineMode() { return false; }

	/**
	 * A fixed value here, where a real server returns the port from its server properties.
	 */
	@Override
	public int getPort() { return 25565; }

	/**
	 * A fresh, modifiable copy on each call, where the real server hands out an unmodifiable live
	 * view, so a list kept here does not follow later joins or quits.
	 */
	@Override
	public Collection<CraftPlayer> getOnlinePlayers() { return new ArrayList<>(players.values()); }

	@Override
	public SimplePluginManager getPluginManager() { return pluginManager; }

	@Override
	public CraftScheduler getScheduler() { return scheduler; }

	@Override
	public ConsoleCommandSender getConsoleSender() { return console; }

	/** The online player of that name, in any case. */
	public CraftPlayer getPlayerExact(String name) {
		for (CraftPlayer p : players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	/** The exact name, else the online player with the shortest name that starts with it. */
	@Override
	public CraftPlayer getPlayer(String name) {
		CraftPlayer found = getPlayerExact(name);
		if (found != null) return found;
		for (CraftPlayer p : players.values())
			if (p.getName().toLowerCase().startsWith(name.toLowerCase()) && (found == null || p.getName().length() < found.getName().length())) found = p;
		return found;
	}

	@Override
	public CraftPlayer getPlayer(UUID id) { return players.get(id); }

	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		Player online = getPlayerExact(name);
		if (online != null) return online;
		seen.putIfAbsent(CraftPlayer.offlineId(name), name);
		return offline(CraftPlayer.offlineId(name), name);
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		Player online = getPlayer(id);
		return online != null ? online : offline(id, seen.get(id));
	}

	private static OfflinePlayer offline(UUID id, String name) {
		return new OfflinePlayer() {
			@Override
			public UUID getUniqueId() { return id; }

			@Override
			public String getName() { return name; }
		};
	}

	@Override
	public CraftWorld getWorld(String name) { return worlds.get(name); }

	@Override
	public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

	@Override
	public File getUpdateFolderFile() { return new File(folder, "plugins/update"); }
}
