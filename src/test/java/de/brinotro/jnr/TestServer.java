package de.brinotro.jnr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.craftbukkit.Console;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

/**
 * The stand-in server started in a folder, as its program does, with the plugin from the test
 * classpath in a class loader of its own (so each start gets fresh static state, as on a
 * restart). Console lines return what the server printed meanwhile; ticks are given by hand.
 */
public class TestServer implements AutoCloseable {

	/** config.yml lines that start a game at once, without the launch. */
	public static final String NO_LAUNCH = "settings:\n  launchOnAir:\n    toggle: false\n";

	public final File folder;
	public final CraftServer server;
	private final Console console;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream original = System.out;

	public TestServer(File folder, String with) throws Exception {
		this.folder = folder;
		// Redirected before the start, so startup output is captured too.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = org.bukkit.craftbukkit.Main.start(folder, with);
		// A new loader on each start keeps static state from an earlier server apart.
		server.loadPlugin(new PluginLoader(), new File(folder, "plugins/JumpAndRun.jar"));
		server.enablePlugins();
		console = new Console(server);
	}

	/** Writes plugins/JumpAndRun/config.yml before a start; the plugin adds every key it lacks. */
	public static File config(File folder, String yaml) throws Exception {
		File data = new File(folder, "plugins/JumpAndRun");
		data.mkdirs();
		Files.write(new File(data, "config.yml").toPath(), yaml.getBytes(StandardCharsets.UTF_8));
		return folder;
	}

	/** The spot of the last glass block in the output: a game's next block. */
	public static int[] lastGlass(String output) {
		Matcher m = Pattern.compile("block (-?\\d+) (-?\\d+) (-?\\d+) STAINED_GLASS").matcher(output);
		int[] spot = null;
		while (m.find()) spot = new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))};
		return spot;
	}

	/** The console line that moves a player onto a block. */
	public static String onto(String player, int[] block) {
		// Centered on the block and standing on top of it. For example, (2, 69, -3) gives "move p
		// 2.5 70 -2.5".
		return "move " + player + " " + (block[0] + 0.5) + " " + (block[1] + 1) + " " + (block[2] + 0.5);
	}

	/** A game of the given number of blocks from (0.5, 70, 0.5), ended by a fall; then the player quits. */
	public void play(String player, int blocks) {
		String out = run("join " + player + " 0.5 70 0.5", "op " + player, player + " /jnr");
		// The start block counts, so there are blocks - 1 steps, each onto the block placed by the
		// step before.
		for (int i = 1; i < blocks; i++) out = run(onto(player, lastGlass(out)));
		// Far below and away from every block, which ends the game.
		run("move " + player + " 0.5 60 30", "quit " + player);
	}

	/** Runs console lines and returns all printed since the last call, async tasks finished. */
	public String run(String... lines) {
		for (String line : lines) console.run(line);
		// Awaiting async tasks first keeps their output in this call's result.
		server.getScheduler().awaitAsync();
		String printed = new String(out.toByteArray(), StandardCharsets.UTF_8);
		out.reset();
		// Echoed to the real output so test logs still show it.
		original.print(printed);
		return printed;
	}

	public String tick(int ticks) {
		for (int i = 0; i < ticks; i++) server.getScheduler().tick();
		return run();
	}

	@Override
	public void close() {
		try {
			run("stop");
		} finally {
			// Restored even if stop throws.
			System.setOut(original);
		}
	}

	/** Loads the plugin's own classes (de.brinotro.*) itself, all else from the test classpath. */
	static class PluginLoader extends URLClassLoader {
		PluginLoader() {
			super(new URL[] {Main.class.getProtectionDomain().getCodeSource().getLocation()}, PluginLoader.class.getClassLoader());
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			// Everything else comes from the parent, so server classes are the same for every
			// start.
			if (!name.startsWith("de.brinotro.")) return super.loadClass(name, resolve);
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				// Plugin classes are never delegated to the parent, which has them on its
				// classpath too.
				return c != null ? c : findClass(name);
			}
		}
	}
}
