/*
 * Checks that the plugin starts and stops without errors, writes its config and data files,
 * answers its command and aliases, and that a stop resets a running game while keeping its stats
 * for the next start.
 */
package de.brinotro.jnr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnableTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void enablesAnswersAndDisables() throws Exception {
		File folder = tmp.newFolder();
		File data = new File(folder, "plugins/JumpAndRun");
		try (TestServer s = new TestServer(folder, "")) {
			String started = s.run();
			assertFalse(started, started.contains("An error has occurred"));
			String config = new String(Files.readAllBytes(new File(data, "config.yml").toPath()), "UTF-8");
			// The config must hold nested keys with their descriptions as comment lines above
			// them.
			assertTrue(config, config.contains("    # The name of the command that starts a jump and run\n    name: jumpandrun\n"));
			assertTrue(new File(data, "data.yml").exists() && new File(data, "data.db").exists());

			assertTrue(s.run("join alice", "alice /jnr version").contains("[alice] [JnR] Running v1.0"));
			// The console is refused because the command needs a player.
			assertTrue(s.run("/jumpandrun").contains("You must be a player to do that!"));
			// The command must also answer under its plugin-prefixed name.
			assertTrue(s.run("alice /jnr:jnr version").contains("Running v1.0"));
			String stopped = s.run("stop");
			assertTrue(stopped.contains("Disabling JumpAndRun"));
			assertFalse(stopped, stopped.contains("An error has occurred"));
		}
	}

	@Test
	public void stopResetsRunningGamesAndSavesTheirStats() throws Exception {
		File folder = TestServer.config(tmp.newFolder(), TestServer.NO_LAUNCH);
		try (TestServer s = new TestServer(folder, "")) {
			// Alice starts a game in the air, which places a block at (0, 69, 0).
			s.run("join alice 0.5 70 0.5", "op alice", "alice /jnr");
			String stopped = s.run("stop");
			// Stopping the server removes the running game's block.
			assertTrue(stopped, stopped.contains("block 0 69 0 AIR"));
		}
		try (TestServer s = new TestServer(folder, "")) {
			// A new server on the same folder must show the interrupted game's single block.
			String stats = s.run("join alice", "alice /jnr stats");
			assertTrue(stats, stats.contains("Blocks: 1"));
		}
	}
}
