/*
 * Plays games with console moves and checks block placement, scoring, what ends a game, the saved
 * stats and block protection, reading the printed block changes ("block x y z MATERIAL") and
 * messages. The start helper puts a player in the air at (0.5, 70, 0.5) so the first block lands
 * at (0, 69, 0). Tests then step onto the next glass block, found with lastGlass, by a move built
 * with onto.
 */
package de.brinotro.jnr;

import static de.brinotro.jnr.TestServer.NO_LAUNCH;
import static de.brinotro.jnr.TestServer.config;
import static de.brinotro.jnr.TestServer.lastGlass;
import static de.brinotro.jnr.TestServer.onto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Starts a game in the air at (0.5, 70, 0.5) without the launch; returns the next block. */
	private static int[] start(TestServer s, String player) {
		String out = s.run("join " + player + " 0.5 70 0.5", "op " + player, player + " /jnr");
		// The start block goes right under the player's feet.
		assertTrue(out, out.contains("block 0 69 0 STAINED_GLASS"));
		return lastGlass(out);
	}

	@Test
	public void launchPushesUpAndTheGameStartsOnTheFall() throws Exception {
		try (TestServer s = new TestServer(tmp.newFolder(), "")) {
			s.run("join alice", "op alice");
			// With the default launch, /jnr only pushes alice up at 1.56.
			assertTrue(s.run("alice /jnr").contains("[alice|velocity] 0.0 1.56 0.0"));
			// Rising to y 75 places nothing.
			assertFalse(s.run("move alice 0.5 75 0.5").contains("STAINED_GLASS"));
			String fall = s.run("move alice 0.5 74.5 0.5");
			// The first downward move starts the game, with the block under her at y 74.
			assertTrue(fall, fall.contains("block 0 74 0 STAINED_GLASS"));
			assertTrue(s.run("damage alice FALL").contains("EntityDamageEvent cancelled"));
			// Only the first fall damage after the launch is cancelled; the second goes through.
			assertTrue(s.run("damage alice FALL").contains("alice takes FALL damage"));
		}
	}

	@Test
	public void withoutLaunchTheGameStartsAtOnce() throws Exception {
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH), "")) {
			int[] next = start(s, "alice");
			// The next block lies at most 4 blocks away in x and z and at the start height of 69
			// or one above.
			assertTrue(Math.abs(next[0]) <= 4 && Math.abs(next[2]) <= 4 && next[1] >= 69 && next[1] <= 70);
		}
	}

	@Test
	public void aStepOntoTheNextBlockScores() throws Exception {
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH), "")) {
			int[] next = start(s, "alice");
			String step = s.run(onto("alice", next));
			assertTrue(step, step.contains("[alice|actionbar] Score: 2") && step.contains("[alice|sound] ITEM_PICKUP"));
			// The block left behind is removed, so only the current and the next block remain.
			assertTrue(step, step.contains("block 0 69 0 AIR"));
			int[] third = lastGlass(step);
			// The new block is within 4 of the previous one in x and z and at most one higher.
			assertTrue(Math.abs(third[0] - next[0]) <= 4 && Math.abs(third[2] - next[2]) <= 4 && third[1] - next[1] <= 1);
			// The score is shown again in the action bar while ticks pass.
			assertTrue(s.tick(20).contains("[alice|actionbar] Score: 2"));
			assertTrue(s.run(onto("alice", third)).contains("Score: 3"));
		}
	}

	@Test
	public void fallingAwayEndsTheGameAndSavesItsStats() throws Exception {
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH), "")) {
			int[] next = start(s, "alice");
			int[] third = lastGlass(s.run(onto("alice", next)));
			// Dropping below and away from the blocks ends the game.
			String end = s.run("move alice 0.5 60 20");
			// The player is sent back to the start spot with a break sound.
			assertTrue(end, end.contains("[alice|sound] ITEM_BREAK") && end.contains("[alice|teleport] 0.5 70.0 0.5 world"));
			assertTrue(end, end.contains("block " + next[0] + " " + next[1] + " " + next[2] + " AIR"));
			assertTrue(end, end.contains("block " + third[0] + " " + third[1] + " " + third[2] + " AIR"));
			String stats = s.run("alice /jnr stats");
			// The start block plus one step gives 2 blocks in the saved stats.
			assertTrue(stats, stats.contains("Blocks: 2"));
			assertTrue(stats, stats.contains("Duration: 00:0"));
		}
	}

	@Test
	public void flyingTeleportWorldChangeEffectAndQuitEndTheGame() throws Exception {
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH), "")) {
			// A second world is needed for the world change case.
			s.run("world nether");
			start(s, "alice");
			String fly = s.run("fly alice on");
			// Turning on flight removes the block and ends the game.
			assertTrue(fly, fly.contains("block 0 69 0 AIR") && fly.contains("[alice] Flying is not allowed"));
			// Each case quits alice so the next start is a fresh join.
			s.run("fly alice off", "quit alice");
			start(s, "alice");
			String tp = s.run("alice /jnr tp 10 64 10 world");
			assertTrue(tp, tp.contains("block 0 69 0 AIR") && tp.contains("[alice] Teleportation is not allowed"));
			s.run("quit alice");
			start(s, "alice");
			String world = s.run("changeworld alice nether");
			// A world change cancels the game without a teleport back.
			assertTrue(world, world.contains("block 0 69 0 AIR") && world.contains("[alice] The game was cancelled"));
			assertFalse(world, world.contains("|teleport]"));
			s.run("quit alice");
			start(s, "alice");
			s.run("effect alice SPEED");
			String effect = s.tick(1);
			// An effect is noticed on the next tick, which ends the game.
			assertTrue(effect, effect.contains("block 0 69 0 AIR") && effect.contains("[alice] Speed and jump effects are not allowed"));
			// Bob starts at the same spot, which is free again since alice's game has ended.
			start(s, "bob");
			String quit = s.run("quit bob");
			assertTrue(quit, quit.contains("block 0 69 0 AIR"));
			// Quitting removes the block without a message to bob.
			assertFalse(quit, quit.contains("[bob] "));
		}
	}

	@Test
	public void aSpeedOrJumpPotionIsRefusedOnlyInAGame() throws Exception {
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH), "")) {
			start(s, "alice");
			String drink = s.run("drink alice JUMP");
			// Drinking a jump potion in a game is cancelled and reported.
			assertTrue(drink, drink.contains("PlayerItemConsumeEvent cancelled") && drink.contains("[alice] Speed and jump effects are not allowed"));
			// The game goes on, since its start block stays on the next tick.
			assertFalse(s.tick(1).contains("block 0 69 0 AIR"));
			// Outside a game, drinking prints nothing at all.
			assertEquals("", s.run("join bob", "drink bob SPEED").replace("bob joined\n", ""));
		}
	}

	@Test
	public void anEffectEndsOnlyItsOwnGameOfSeveral() throws Exception {
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH), "")) {
			start(s, "alice");
			// Bob's game runs 20 blocks away from alice's.
			int[] next = lastGlass(s.run("join bob 20.5 70 0.5", "op bob", "bob /jnr"));
			// Two effects on alice are checked in the same tick.
			String effect = s.run("effect alice SPEED", "effect alice JUMP") + s.tick(1);
			assertFalse(effect, effect.contains("exception"));
			// Splitting with -1 keeps trailing pieces, so the piece count minus one counts the
			// message; it must appear exactly once.
			assertEquals(effect, 1, effect.split("\\[alice\\] Speed and jump effects are not allowed", -1).length - 1);
			// Bob's game keeps going and scores.
			assertTrue(s.run(onto("bob", next)).contains("[bob|actionbar] Score: 2"));
		}
	}

	@Test
	public void aWalledInStartGetsNotEnoughSpaceAndNoGame() throws Exception {
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH), "")) {
			// Two layers of stone around (0, 0) up to 5 blocks out leave dave a one-block shaft.
			for (int x = -5; x <= 5; x++)
				for (int z = -5; z <= 5; z++)
					if (x != 0 || z != 0) s.run("setblock " + x + " 64 " + z + " STONE", "setblock " + x + " 65 " + z + " STONE");
			String out = s.run("join dave 0.5 65 0.5", "op dave", "dave /jnr");
			assertTrue(out, out.contains("[dave] Unfortunately, we couldn't find any possible location"));
			// No free spot is found, so no block is placed.
			assertFalse(out, out.contains("STAINED_GLASS"));
			// No game was started, so falling gives no break sound.
			assertFalse(s.run("move dave 0.5 65 20").contains("ITEM_BREAK"));
			// A stone two blocks above erin's start is enough to block the start there.
			String ceiling = s.run("setblock 30 72 0 STONE", "join erin 30.5 70 0.5", "op erin", "erin /jnr");
			assertTrue(ceiling, ceiling.contains("[erin] Unfortunately, we couldn't find any possible location"));
		}
	}

	@Test
	public void onlyAStrictlyHigherCountReplacesTheHighscore() throws Exception {
		// Overrides the stats message with one line of both times to the millisecond and the
		// highscore blocks.
		String stats = "message:\n  stats:\n  - 'H %highscore_time(HH:mm:ss.SSS)% L %last_game_time(HH:mm:ss.SSS)% B %highscore_blocks%'\n";
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH + stats), "")) {
			Pattern line = Pattern.compile("H (\\S+) L (\\S+) B (\\d+)");
			start(s, "alice");
			// A 1-block game, ended by a fall.
			s.run("move alice 0.5 60 20", "quit alice");
			// The pause makes the next game's time differ in milliseconds.
			Thread.sleep(5);
			start(s, "alice");
			s.run("move alice 0.5 60 20");
			Matcher tie = line.matcher(s.run("alice /jnr stats"));
			assertTrue(tie.find());
			assertEquals("1", tie.group(3));
			// A second 1-block game ties, so the highscore keeps the first game's time.
			assertFalse(tie.group(1).equals(tie.group(2)));
			s.run("quit alice");
			// A 2-block game: start, step once, then fall.
			s.run(onto("alice", start(s, "alice")), "move alice 0.5 60 20");
			Matcher higher = line.matcher(s.run("alice /jnr stats"));
			assertTrue(higher.find());
			assertEquals("2", higher.group(3));
			// A higher count replaces the highscore, so its time equals the last game's.
			assertEquals(higher.group(1), higher.group(2));
		}
	}

	@Test
	public void aGameBlockCannotBeBrokenWhileOthersCan() throws Exception {
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH), "")) {
			int[] next = start(s, "alice");
			assertTrue(s.run("break alice 0 69 0").contains("BlockBreakEvent cancelled"));
			// Both the current and the next block of a running game are protected.
			assertTrue(s.run("break alice " + next[0] + " " + next[1] + " " + next[2]).contains("BlockBreakEvent cancelled"));
			assertTrue(s.run("block 0 69 0").contains("STAINED_GLASS"));
			// An ordinary block elsewhere still breaks.
			assertTrue(s.run("break alice 5 60 5").contains("block 5 60 5 AIR"));
		}
	}
}
