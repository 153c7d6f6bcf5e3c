/*
 * Tests Config's loading and saving through Sample, whose annotated fields each hold a path, a
 * description and optional older keys. The load helper writes YAML to config.yml in a temporary
 * folder and calls load(), and the tests then read the fields and the file that Config wrote back.
 * These tests show that the main path wins over older keys, that a value from an older key moves
 * to the main path, that a value of the wrong kind keeps the default, that lists and sets survive
 * a save, and that descriptions become # lines.
 */
package de.brinotro.util.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static class Sample extends Config {
		File file;

		@Override
		public File getFile() {
			return file;
		}

		/**
		 * The mappings are older keys that are read when the path is missing. The second one
		 * differs from the path only in case.
		 */
		@ConfigPath(path = "message.teleportNotAllowed", description = "Sent on teleport.\nSecond line.", mappings = {"old.first", "message.teleportnotallowed"})
		public String teleport = "default teleport";

		@ConfigPath(path = "message.other", description = "")
		public String other = "default other";

		@ConfigPath(path = "settings.height", description = "Height")
		public int height = 12;

		@ConfigPath(path = "settings.enabled", description = "On")
		public boolean on = true;

		@ConfigPath(path = "list", description = "A list")
		public List<String> list = Arrays.asList("a");

		/**
		 * Starts empty and is saved as [], as the last test checks.
		 */
		@ConfigPath(path = "set", description = "")
		public Set<String> set = new HashSet<>();
	}

	private Sample load(String yaml) throws Exception {
		Sample sample = new Sample();
		// getFile returns this field, so it must be set before load() runs.
		sample.file = new File(tmp.getRoot(), "config.yml");
		Files.write(sample.file.toPath(), yaml.getBytes("UTF-8"));
		sample.load();
		return sample;
	}

	private String file() throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), "config.yml").toPath()), "UTF-8");
	}

	@Test
	public void readsThePathBeforeAnyMapping() throws Exception {
		// Both the path and an older key are present, and the value under the path wins.
		Sample s = load("message:\n  teleportNotAllowed: new\n  teleportnotallowed: old\nsettings:\n  height: 3\n  enabled: false\n");
		assertEquals("new", s.teleport);
		assertEquals(3, s.height);
		assertEquals(false, s.on);
	}

	@Test
	public void readsTheFirstMappingTheFileHoldsAndRewritesItUnderThePath() throws Exception {
		// Only the older key exists, so its value is used. After load the file holds it under the
		// main path and the older key is gone.
		Sample s = load("message:\n  teleportnotallowed: Bye\n");
		assertEquals("Bye", s.teleport);
		// A key that is missing from the file leaves the field's default in place.
		assertEquals("default other", s.other);
		String file = file();
		assertTrue(file, file.contains("  teleportNotAllowed: Bye\n"));
		assertTrue(file, !file.contains("teleportnotallowed"));
	}

	@Test
	public void keepsTheDefaultForAValueOfAnotherKind() throws Exception {
		// Every value has the wrong kind: a map and a list for strings, text for an int, "maybe"
		// for a boolean, and plain text for a list. Each one leaves its default in place.
		Sample s = load("message:\n  teleportNotAllowed:\n    nested: x\n  other: [a, b]\nsettings:\n  height: high\n  enabled: maybe\nlist: text\n");
		assertEquals("default teleport", s.teleport);
		assertEquals("default other", s.other);
		assertEquals(12, s.height);
		assertEquals(true, s.on);
		assertEquals(Arrays.asList("a"), s.list);
	}

	@Test
	public void listsAndSetsRoundTrip() throws Exception {
		// The duplicate b collapses in the set, and the quoted 'y z' keeps its space.
		Sample s = load("list: [x, 'y z']\nset: [b, a, b]\n");
		assertEquals(Arrays.asList("x", "y z"), s.list);
		assertEquals(new HashSet<>(Arrays.asList("a", "b")), s.set);
		s.set.add("c");
		s.save();
		// Feeding the saved text back through load shows that the set, which grew by c, was
		// written out.
		Sample again = load(file());
		assertEquals(Arrays.asList("x", "y z"), again.list);
		assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), again.set);
	}

	@Test
	public void writesDescriptionsAsCommentsAboveTheirKeys() throws Exception {
		load("");
		String file = file();
		// A description with two lines becomes two # lines at the key's indent, while the empty
		// description of other adds no comment line.
		assertTrue(file, file.startsWith("message:\n  # Sent on teleport.\n  # Second line.\n  teleportNotAllowed: default teleport\n  other: default other\n"));
		// The list is written in block style as "- a", and the empty set is written as [].
		assertTrue(file, file.contains("settings:\n  # Height\n  height: 12\n  # On\n  enabled: true\n# A list\nlist:\n- a\nset: []\n"));
	}
}
