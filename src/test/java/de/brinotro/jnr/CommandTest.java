/*
 * Checks the /jnr subcommands (stats, top, version, debug, help) and the permission settings by
 * playing games through TestServer.play and matching console text, where each player's messages
 * are printed behind "[name]". Every test starts a server in a fresh temporary folder. One test
 * restarts on the same folder so that stats must come back from the saved database.
 */
package de.brinotro.jnr;

import static de.brinotro.jnr.TestServer.NO_LAUNCH;
import static de.brinotro.jnr.TestServer.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandTest {


	/**
	 * Gives each test new folders, so no config or database carries over from another test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();


	@Test
	public void statsOfOneselfAndOfAnotherPlayer() throws Exception {
		// NO_LAUNCH is needed because play looks for the first glass block in the output of the
		// /jnr line itself.
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH), "")) {
			// Two blocks means the start block plus one step; play then ends the game by a fall
			// and bob quits, so his stats are read while he is offline.
			s.play("bob", 2);
			String bob = s.run("join alice", "alice /jnr stats bob");
			assertTrue(bob, bob.contains("[alice] --- JnR stats for bob ---"));
			// (?s) lets .* span lines; the last game must show a numeric date and time, a duration
			// under ten seconds and the 2 blocks.
			assertTrue(bob, bob.matches("(?s).*Last game:\n\\[alice\\]    Time: \\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d\n\\[alice\\]    Duration: 00:0\\d\n\\[alice\\]    Blocks: 2\n.*"));
			assertTrue(bob, bob.contains("Highscore:\n[alice]    Time: "));
			String own = s.run("alice /jnr stats");
			// Alice never played, so she must get zeros and no leftover placeholder text with a %.
			assertTrue(own, own.contains("JnR stats for alice") && own.contains("Blocks: 0") && !own.contains("%"));
		}
	}

	@Test
	public void topListsThePlayersByHighscore() throws Exception {
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH), "")) {
			s.play("bob", 2);
			s.play("carl", 1);
			s.play("dave", 3);
			String top = s.run("join alice", "alice /jnr top");
			// The list is ordered by highscore blocks, shown as "Jumps", and with no trailing .*
			// carl's line must be the last line printed.
			assertTrue(top, top.matches("(?s).*\\[alice\\] 1\\. dave \\(3 Jumps in 00:0\\d\\)\n\\[alice\\] 2\\. bob \\(2 Jumps in 00:0\\d\\)\n\\[alice\\] 3\\. carl \\(1 Jumps in 00:0\\d\\)\n"));
		}
	}

	@Test
	public void topAndStatsOfOfflinePlayersAfterARestart() throws Exception {
		// Both servers share this folder, which acts like a restart.
		File folder = config(tmp.newFolder(), NO_LAUNCH);
		try (TestServer s = new TestServer(folder, "")) {
			s.play("bob", 2);
			assertTrue(s.run("join alice", "alice /jnr stats nobody").contains("[alice] --- JnR stats for nobody ---"));
		}
		try (TestServer s = new TestServer(folder, "")) {
			String top = s.run("join alice", "alice /jnr top");
			// After bob, an entry with no name and 0 jumps follows; the test accepts either 2 or 3
			// as its rank.
			assertTrue(top, top.matches("(?s).*\\[alice\\] 1\\. bob \\(2 Jumps.*\n\\[alice\\] [23]\\. N/A \\(0 Jumps.*"));
			assertTrue(s.run("alice /jnr stats bob").contains("[alice] --- JnR stats for bob ---"));
		}
	}

	@Test
	public void versionDebugAndHelp() throws Exception {
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH), "")) {
			// Alice is op and floats at (0.5, 70, 0.5); carl is not op.
			s.run("join alice 0.5 70 0.5", "op alice", "join carl");
			assertTrue(s.run("alice /jnr version").contains("Running v1.0"));
			assertTrue(s.run("alice /jnr debug").contains("[alice] JnR debugging activated"));
			// With debugging on, the start checks blocks and reports the first one, the air under
			// alice.
			assertTrue(s.run("alice /jnr").contains("[alice] [JnR DEBUG] Material #1: AIR(0, 69, 0)"));
			assertTrue(s.run("alice /jnr debug").contains("[alice] JnR debugging deactivated"));
			assertFalse(s.run("alice /jnr").contains("DEBUG"));
			// The console has its own debug switch; alice's debug lines then reach the console,
			// tagged with her name.
			assertTrue(s.run("/jnr debug").contains("JnR debugging activated"));
			assertTrue(s.run("alice /jnr").contains("(alice) §fMaterial #1"));
			assertTrue(s.run("/jnr debug").contains("JnR debugging deactivated"));
			assertTrue(s.run("alice /jnr foo").contains("[alice] /jumpandrun Help page"));
			// An unknown subcommand gives an op the full help, while carl gets exactly the one
			// usage line.
			assertEquals("[carl] /jumpandrun (stats/top)\n", s.run("carl /jnr foo"));
		}
	}

	@Test
	public void permissionsWithDefaultAndTheNoneSwitch() throws Exception {
		// No config is written, so the defaults apply and a start shows the launch velocity.
		try (TestServer s = new TestServer(tmp.newFolder(), "")) {
			s.run("join carl");
			assertEquals("[carl] You don't have permission to do this!\n", s.run("carl /jnr"));
			assertEquals("[carl] You don't have permission to do this!\n", s.run("carl /jnr addtrigger"));
			// Granting the command permission alone is enough for carl to start.
			assertTrue(s.run("perm carl jumpandrun.use.command", "carl /jnr").contains("[carl|velocity]"));
		}
		// Sets the command permission to default and the refusal message to none.
		String open = "permission:\n  use:\n    command: default\nmessage:\n  noPermission: none\n";
		try (TestServer s = new TestServer(config(tmp.newFolder(), open), "")) {
			s.run("join carl");
			assertTrue(s.run("carl /jnr").contains("[carl|velocity]"));
			// Carl still may not list triggers, and with the message set to none the refusal
			// prints nothing.
			assertEquals("", s.run("carl /jnr listtriggers"));
		}
	}
}
