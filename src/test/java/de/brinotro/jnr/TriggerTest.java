/*
 * Tests jump and run triggers: buttons, pressure plates and entities registered by /jnr addtrigger
 * followed by a click or interaction, then used to start a game, listed, removed by command, by
 * breaking or by killing. The saved data.yml is checked after each change, and a restart on the
 * same folder shows what is kept.
 */
package de.brinotro.jnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TriggerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String spawn(TestServer s, String line) {
		// The console prints "spawned" with the type and then the entity's id, which the interact
		// and kill lines take.
		Matcher m = Pattern.compile("spawned \\S+ (\\S+)").matcher(s.run(line));
		assertTrue(m.find());
		return m.group(1);
	}

	private static String data(TestServer s) throws Exception {
		// Reads data.yml as the plugin last wrote it.
		return new String(Files.readAllBytes(new File(s.folder, "plugins/JumpAndRun/data.yml").toPath()), "UTF-8");
	}

	@Test
	public void aButtonTriggerIsAddedUsedAndRemoved() throws Exception {
		try (TestServer s = new TestServer(tmp.newFolder(), "")) {
			// Bob holds only the trigger permission.
			s.run("join alice", "op alice", "join bob", "perm bob jumpandrun.use.trigger", "setblock 3 64 3 STONE_BUTTON");
			// The command arms alice's next click to register the clicked block.
			assertTrue(s.run("alice /jnr addtrigger", "rightclick alice 3 64 3").contains("[alice] Trigger: \"BUTTON\" successfully added"));
			// A button is stored as its world and coordinates.
			assertTrue(data(s).contains("buttons:\n  - world _ 3.0 _ 64.0 _ 3.0\n"));
			assertTrue(s.run("alice /jnr addtrigger", "rightclick alice 3 64 3").contains("[alice] \"BUTTON\" already registered as trigger."));
			// Bob's click on the button launches him.
			assertTrue(s.run("rightclick bob 3 64 3").contains("[bob|velocity]"));
			s.run("alice /jnr removetrigger", "rightclick alice 3 64 3");
			assertTrue(data(s).contains("buttons: []"));
			assertTrue(s.run("alice /jnr removetrigger", "rightclick alice 3 64 3").contains("[alice] \"BUTTON\" not registered as trigger."));
			// After removal, another player's click does nothing.
			assertFalse(s.run("join carl", "perm carl jumpandrun.use.trigger", "rightclick carl 3 64 3").contains("velocity"));
		}
	}

	@Test
	public void entityTriggersAreAddedUsedAndRemoved() throws Exception {
		try (TestServer s = new TestServer(tmp.newFolder(), "")) {
			// Bob holds only the command permission here.
			s.run("join alice", "op alice", "join bob", "perm bob jumpandrun.use.command");
			String villager = spawn(s, "spawn VILLAGER 8 64 8");
			String stand = spawn(s, "spawn ARMOR_STAND 9 64 9");
			assertTrue(s.run("alice /jnr addtrigger", "interact alice " + villager).contains("[alice] Trigger: \"Entity: VILLAGER\" successfully added"));
			assertTrue(s.run("alice /jnr addtrigger", "interact alice " + stand).contains("[alice] Trigger: \"Entity: ARMOR_STAND\" successfully added"));
			// Armor stands and other entities are stored in separate lists by id.
			assertTrue(data(s).contains("armorStands:\n  - " + stand + "\n  entities:\n  - " + villager + "\n"));
			assertTrue(s.run("interact bob " + villager).contains("[bob|velocity]"));
			assertTrue(s.run("interact bob " + stand).contains("[bob|velocity]"));
			assertTrue(s.run("alice /jnr removetrigger", "interact alice " + villager).contains("[alice] Trigger: \"Entity: VILLAGER\" successfully removed"));
			assertTrue(s.run("alice /jnr removetrigger", "interact alice " + villager).contains("[alice] \"Entity: VILLAGER\" not registered as trigger."));
			assertFalse(s.run("interact bob " + villager).contains("velocity"));
		}
	}

	@Test
	public void listTriggersWithTeleportAndKeptAcrossARestart() throws Exception {
		File folder = tmp.newFolder();
		String villager;
		try (TestServer s = new TestServer(folder, "")) {
			s.run("join alice", "op alice", "setblock 3 64 3 STONE_BUTTON", "setblock 6 64 6 STONE_PRESSURE_PLATE");
			villager = spawn(s, "spawn VILLAGER 8 64 -8");
			// Each addtrigger arms one click, so the three registrations run in turn.
			s.run("alice /jnr addtrigger", "rightclick alice 3 64 3", "alice /jnr addtrigger", "rightclick alice 6 64 6", "alice /jnr addtrigger", "interact alice " + villager);
			String list = s.run("alice /jnr listtriggers");
			// Each trigger is listed with a teleport command to its spot.
			assertTrue(list, list.contains("[alice] Jump and run triggers:\n[alice] BUTTON 3 64 3 (world) [/jumpandrun tp 3.0 64.0 3.0 world]\n"
					+ "[alice] PLATE 6 64 6 (world) [/jumpandrun tp 6.0 64.0 6.0 world]\n[alice] ENTITY (VILLAGER) 8 64 -8 (world) [/jumpandrun tp 8.0 64.0 -8.0 world]\n"));
			assertTrue(s.run("alice /jnr tp 6.0 64.0 6.0 world").contains("[alice|teleport] 6.0 64.0 6.0 world"));
			// A bad number or an unknown world makes the teleport print nothing.
			assertEquals("", s.run("alice /jnr tp 3 x 3 world", "alice /jnr tp 3 64 3 nowhere"));
		}
		try (TestServer s = new TestServer(folder, "")) {
			String list = s.run("join alice", "op alice", "alice /jnr listtriggers");
			// After the restart the villager is unknown to the new server, so it is listed by id
			// without type or location.
			assertTrue(list, list.contains("BUTTON 3 64 3") && list.contains("PLATE 6 64 6") && list.contains("ENTITY (N/A) Unknown location! UUID: " + villager));
		}
	}

	@Test
	public void breakingOrKillingATriggerUnregistersIt() throws Exception {
		try (TestServer s = new TestServer(tmp.newFolder(), "")) {
			s.run("join alice", "op alice", "setblock 3 64 3 STONE_BUTTON", "setblock 6 64 6 STONE_PRESSURE_PLATE");
			String villager = spawn(s, "spawn VILLAGER 8 64 8");
			s.run("alice /jnr addtrigger", "rightclick alice 3 64 3", "alice /jnr addtrigger", "rightclick alice 6 64 6", "alice /jnr addtrigger", "interact alice " + villager);
			// Breaking a trigger block unregisters it and tells the breaker.
			assertTrue(s.run("break alice 3 64 3").contains("[alice] Trigger: \"STONE_BUTTON\" successfully removed"));
			assertTrue(s.run("break alice 6 64 6").contains("[alice] Trigger: \"STONE_PRESSURE_PLATE\" successfully removed"));
			// Killing a trigger entity unregisters it and tells the killer.
			assertTrue(s.run("kill " + villager + " alice").contains("[alice] Trigger: \"VILLAGER\" successfully removed"));
			// All four trigger lists end up empty.
			assertTrue(data(s).contains("plates: []\n  buttons: []\n  armorStands: []\n  entities: []\n"));
		}
	}

	@Test
	public void onlyTriggerVillagersTakeNoDamage() throws Exception {
		try (TestServer s = new TestServer(tmp.newFolder(), "")) {
			s.run("join alice", "op alice");
			String trigger = spawn(s, "spawn VILLAGER 8 64 8");
			String other = spawn(s, "spawn VILLAGER 9 64 9");
			s.run("alice /jnr addtrigger", "interact alice " + trigger);
			assertTrue(s.run("damage " + trigger + " ENTITY_ATTACK").contains("EntityDamageEvent cancelled"));
			// A villager that is no trigger takes damage as usual.
			assertTrue(s.run("damage " + other + " ENTITY_ATTACK").contains(other + " takes ENTITY_ATTACK damage"));
		}
	}

	@Test
	public void theFirstTriggerUseAfterAGameIsSkipped() throws Exception {
		try (TestServer s = new TestServer(TestServer.config(tmp.newFolder(), TestServer.NO_LAUNCH), "")) {
			// The button is registered while alice floats at the start spot, with NO_LAUNCH.
			s.run("join alice 0.5 70 0.5", "op alice", "setblock 3 64 3 STONE_BUTTON", "alice /jnr addtrigger", "rightclick alice 3 64 3");
			// A game is played and ended by a fall.
			s.run("alice /jnr", "move alice 0.5 60 30");
			// The first click after that game starts nothing.
			assertFalse(s.run("rightclick alice 3 64 3").contains("STAINED_GLASS"));
			// The next click starts a game.
			assertTrue(s.run("rightclick alice 3 64 3").contains("STAINED_GLASS"));
		}
	}
}
