/* Stand-in host (no Spigot server is served here): the server program. */
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import fr.mrmicky.infinitejump.InfiniteJump;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs a server in the current folder: the --with stand-in plugins, then each plugins/*.jar, the
 * console lines from standard input and 20 ticks a second, until "stop" or the end of the input.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		CraftServer server = start(new File("."), args.length == 2 && args[0].equals("--with") ? args[1] : "");
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		// Jars load in listFiles order, without Bukkit's depend and softdepend ordering, and jars
		// in plugins/update are not copied over them first.
		if (jars != null) for (File jar : jars) server.loadPlugin(jar);
		server.enablePlugins();
		System.out.println("Done. Type a console line:");

		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) lines.add(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		Console console = new Console(server);
		while (true) {
			long next = System.nanoTime() + 50_000_000L;
			server.getScheduler().tick();
			for (String line; (line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS)) != null;)
				if (!line.trim().isEmpty() && !console.run(line)) System.exit(0);
		}
	}

	/** A server in the folder with the stand-in plugins of a "NAME[:VERSION],..." list added first. */
	public static CraftServer start(File folder, String with) {
		CraftServer server = new CraftServer(folder);
		WebStandIns.start(server);
		for (String entry : with.split(",")) {
			if (entry.isEmpty()) continue;
			String name = entry.split(":")[0];
			JavaPlugin plugin = name.equals("WorldGuard") ? new WorldGuardPlugin() : name.equals("PlaceholderAPI") ? new PlaceholderAPIPlugin()
					: name.equals("InfiniteJump") ? new InfiniteJump() : null;
			if (plugin == null) throw new IllegalArgumentException("No stand-in for " + name);
			server.addPlugin(plugin, new PluginDescriptionFile(name, entry.contains(":") ? entry.split(":")[1] : "1.0", plugin.getClass().getName()), null);
		}
		return server;
	}
}
