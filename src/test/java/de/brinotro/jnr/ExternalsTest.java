/*
 * Runs the plugin together with other plugins, named in TestServer's second argument with a
 * version after the colon where needed, and with world lists. The WorldGuard and world settings
 * are appended to NO_LAUNCH indented by two spaces, so they land inside its settings section. Most
 * tests start games by console moves and judge them by the refusal message or the glass blocks
 * printed.
 */
package de.brinotro.jnr;

import static de.brinotro.jnr.TestServer.NO_LAUNCH;
import static de.brinotro.jnr.TestServer.config;
import static de.brinotro.jnr.TestServer.lastGlass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.clip.placeholderapi.PlaceholderAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** PlaceholderAPI, WorldGuard 5, 6 and 7, world lists and InfiniteJump. */
public class ExternalsTest {

	/**
	 * The refusal text shared by the whitelist tests.
	 */
	private static final String REFUSED_WHITELIST = "Could not start the game cause you're not in a whitelisted WorldGuard region.";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();


	@Test
	public void placeholdersAnswerThroughPlaceholderAPI() throws Exception {
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH), "PlaceholderAPI")) {
			s.play("alice", 2);
			// Two games of 2 and 1 blocks: 2 games, 3 blocks in total, 1 in the last game, 2 as
			// highscore.
			s.play("alice", 1);
			s.run("join alice");
			String year = new SimpleDateFormat("yyyy").format(new Date());
			// The year comes from the clock; both durations are under a minute, so "mm" gives 00;
			// the single player ranks 1 and an unknown placeholder is left as it is.
			assertEquals("2 3 1 2 " + year + " " + year + " 00 00 1 %JnR_unknown%\n", s.run("papi alice %JnR_total_games% %JnR_total_blocks% %JnR_last_game_blocks% "
					+ "%JnR_highscore_blocks% %JnR_last_game_time(yyyy)% %JnR_highscore_time(yyyy)% %JnR_last_game_duration(mm)% %JnR_highscore_duration(mm)% %JnR_rank% %JnR_unknown%"));
			// Without a player the placeholder resolves to an empty string.
			assertEquals("", PlaceholderAPI.setPlaceholders(null, "%JnR_total_games%"));
		}
	}

	@Test
	public void rankCountsTheHigherHighscoresSoTiesShareARank() throws Exception {
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH), "PlaceholderAPI")) {
			s.play("alice", 3);
			s.play("bob", 2);
			// Alice has 3 blocks while bob and carl tie at 2.
			s.play("carl", 2);
			s.run("join alice", "join bob", "join carl");
			// The tied players share rank 2 and nobody gets rank 3.
			assertEquals("1 2 2\n", s.run("papi alice %JnR_rank%").trim() + " " + s.run("papi bob %JnR_rank%").trim() + " " + s.run("papi carl %JnR_rank%"));
			// the lookups leave no statement open, so another program can write the database
			try (Connection other = DriverManager.getConnection("jdbc:sqlite:" + new File(s.folder, "plugins/JumpAndRun/data.db"))) {
				// One row per player who played, so the update must touch exactly 3 rows.
				assertEquals(3, other.createStatement().executeUpdate("UPDATE player_stats SET total_games = 7"));
			}
		}
	}

	@Test
	public void worldGuard5WhitelistMatchesRegionsWhateverTheirCase() throws Exception {
		// The whitelist name differs in case from the region created below.
		String wg = "  worldguard:\n    mode: whitelist\n    whitelist: [SpawnArea]\n";
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH + wg), "WorldGuard:5")) {
			s.run("region spawnArea 0 -3 60 -3 3 80 3");
			// Bob stands outside the region; after his join line the refusal must be the only
			// output, so no block was placed.
			assertEquals("[bob] " + REFUSED_WHITELIST + "\n", s.run("join bob 20.5 70 20.5", "op bob", "bob /jnr").replace("bob joined\n", ""));
			String inside = s.run("join alice 2.5 70 2.5", "op alice", "alice /jnr");
			int[] next = lastGlass(inside);
			// Every placed block must stay within the region's x and z range of -3 to 3.
			assertTrue(inside, Math.abs(next[0]) <= 3 && Math.abs(next[2]) <= 3);
		}
	}

	@Test
	public void worldGuard6BlacklistRefusesInsideTheRegion() throws Exception {
		String wg = "  worldguard:\n    mode: blacklist\n    blacklist: [arena]\n";
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH + wg), "WorldGuard:6")) {
			s.run("region Arena 0 -3 60 -3 3 80 3");
			// Region "Arena" matches the lowercase blacklist entry, so bob is refused inside it.
			assertTrue(s.run("join bob 0.5 70 0.5", "op bob", "bob /jnr").contains("[bob] Could not start the game cause you're in a blacklsited WorldGuard region."));
			String outside = s.run("join alice 20.5 70 20.5", "op alice", "alice /jnr");
			// Outside the region the game starts with a block under alice.
			assertTrue(outside, outside.contains("block 20 69 20 STAINED_GLASS"));
		}
	}

	@Test
	public void worldGuard7HighestPriorityRegionDecidesAndEachBlockMustFit() throws Exception {
		String wg = "  worldguard:\n    mode: whitelist\n    whitelist: [spawnarea, tiny]\n";
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH + wg), "WorldGuard:7")) {
			// spawnarea and tiny are whitelisted; inner, inside spawnarea, is not; tiny spans a
			// single column at x and z 20.
			s.run("region spawnarea 0 -3 60 -3 3 80 3", "region inner 5 -1 60 -1 1 80 1", "region tiny 0 20 60 20 20 80 20");
			// Alice stands in inner and is refused although spawnarea also covers her spot.
			assertTrue(s.run("join alice 0.5 70 0.5", "op alice", "alice /jnr").contains(REFUSED_WHITELIST));
			// Bob stands beyond inner's bounds, inside spawnarea only, so his game starts.
			assertTrue(s.run("join bob 2.5 70 2.5", "op bob", "bob /jnr").contains("block 2 69 2 STAINED_GLASS"));
			String tiny = s.run("join carl 20.5 70 20.5", "op carl", "carl /jnr");
			// Carl's spot is whitelisted, but no next block fits in tiny, so he is refused before
			// any glass is placed.
			assertTrue(tiny, tiny.contains(REFUSED_WHITELIST) && !tiny.contains("STAINED_GLASS"));
		}
	}

	@Test
	public void worldListsRefuseTheirWorlds() throws Exception {
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH + "  world:\n    mode: whitelist\n    whitelist: [world]\n"), "")) {
			s.run("world nether", "join alice 0.5 70 0.5 nether", "op alice");
			assertTrue(s.run("alice /jnr").contains("[alice] Could not start the game cause you're not in a whitelisted world."));
			// Moving alice to the whitelisted world lets her start.
			assertTrue(s.run("changeworld alice world", "alice /jnr").contains("STAINED_GLASS"));
		}
		try (TestServer s = new TestServer(config(tmp.newFolder(), NO_LAUNCH + "  world:\n    mode: blacklist\n    blacklist: [nether]\n"), "")) {
			s.run("world nether", "join alice 0.5 70 0.5 nether", "op alice");
			assertTrue(s.run("alice /jnr").contains("[alice] Could not start the game cause you're in a blacklsited world."));
			// Outside the blacklisted world the game starts.
			assertTrue(s.run("changeworld alice world", "alice /jnr").contains("STAINED_GLASS"));
		}
	}

	@Test
	public void infiniteJumpEventsAreLoggedInDebugMode() throws Exception {
		// Without NO_LAUNCH, since only the event logging is tested here.
		try (TestServer s = new TestServer(tmp.newFolder(), "InfiniteJump")) {
			s.run("join alice", "op alice", "alice /jnr debug");
			// With debugging on, the InfiniteJump start event is reported to alice as a debug
			// line.
			assertEquals("[alice] [JnR DEBUG] InfiniteJumpPlayerStartEvent\n", s.run("infinitejump alice start"));
			// While that game runs, turning flight on shows an upward velocity and the flight
			// cancelled.
			assertEquals("[alice|velocity] 0.0 0.9 0.0\nfly cancelled\n", s.run("fly alice on"));
			assertEquals("[alice] [JnR DEBUG] InfiniteJumpPlayerEndEvent\n", s.run("infinitejump alice end"));
		}
	}
}
