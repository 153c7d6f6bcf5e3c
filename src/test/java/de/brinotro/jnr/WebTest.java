/*
 * Runs the plugin on a TestServer over a temporary folder and checks the text that run returns for
 * update notices and error reports. withUpdates writes a config and one small jar per version
 * under updates/. start opens a server, returns what one run() gives and closes it again, so each
 * call is a separate start. The download test depends on this: it starts twice over the same
 * folder and expects the second start to leave plugins/update/JumpAndRun.jar alone.
 */
package de.brinotro.jnr;

import static de.brinotro.jnr.TestServer.config;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The update check and download, and the error reports, against the host's web stand-ins. */
public class WebTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File withUpdates(String config, String... versions) throws Exception {
		File folder = config(tmp.newFolder(), config);
		new File(folder, "updates").mkdirs();
		// Each jar holds the bytes "jar <version>", so the download test can tell from the content
		// which version was copied.
		for (String v : versions) Files.write(new File(folder, "updates/JumpAndRun-" + v + ".jar").toPath(), ("jar " + v).getBytes("UTF-8"));
		return folder;
	}

	private static String start(File folder) throws Exception {
		// The server is closed on return, so a later start over the same folder begins again.
		try (TestServer s = new TestServer(folder, "")) {
			return s.run();
		}
	}

	@Test
	public void aNewerVersionIsAnnounced() throws Exception {
		// The versions are out of order, and 99.0 must win over both 10.2 and 0.9, so the test
		// expects the highest version to be announced, not the first or last one listed.
		String started = start(withUpdates("", "0.9", "99.0", "10.2"));
		assertTrue(started, started.contains("A new JumpAndRun update is available! Version: 99.0"));
	}

	@Test
	public void anEqualOrOlderVersionOrNoCheckGivesNoNotice() throws Exception {
		// The test expects neither 1.0 nor 1.0.0 to count as newer, and the next line shows that
		// with checkForUpdates false even 99.0 gives no notice.
		assertFalse(start(withUpdates("", "0.9", "1.0", "1.0.0")).contains("update"));
		assertFalse(start(withUpdates("settings:\n  autoUpdate:\n    checkForUpdates: false\n", "99.0")).contains("update"));
	}

	@Test
	public void theNewerJarIsDownloadedOnceIntoTheUpdateFolder() throws Exception {
		File folder = withUpdates("settings:\n  autoUpdate:\n    autoDownload: true\n", "99.0", "2.1");
		assertTrue(start(folder).contains("A new JumpAndRun update has been downloaded. Please restart your server."));
		File update = new File(folder, "plugins/update/JumpAndRun.jar");
		assertArrayEquals(Files.readAllBytes(new File(folder, "updates/JumpAndRun-99.0.jar").toPath()), Files.readAllBytes(update.toPath()));
		// Overwriting the downloaded jar with "kept" proves that the second start does not
		// download again over an existing update file.
		Files.write(update.toPath(), "kept".getBytes("UTF-8"));
		assertFalse(start(folder).contains("downloaded"));
		assertEquals("kept", new String(Files.readAllBytes(update.toPath()), "UTF-8"));
	}

	@Test
	public void anErrorIsLoggedAndReportedOnce() throws Exception {
		// The letter q is not a valid SimpleDateFormat pattern letter, so rendering this stats
		// line throws IllegalArgumentException on each call.
		File folder = config(tmp.newFolder(), "message:\n  stats: ['%last_game_time(qq)%']\n");
		try (TestServer s = new TestServer(folder, "")) {
			s.run("join alice");
			// the same stack trace twice: both from one call site
			String[] out = new String[2];
			for (int i = 0; i < 2; i++) out[i] = s.run("alice /jnr stats");
			String first = out[0], again = out[1];
			assertTrue(first, first.contains("An error has occurred.\nSaved log file to: '"));
			assertTrue(first, first.contains("Response: 'We have received your report and will get to it as soon as possible'"));
			File[] logs = new File(folder, "plugins/JumpAndRun/exceptions").listFiles();
			// Two errors must produce only one log file, and the second run points at that same
			// file rather than writing a new one.
			assertEquals(1, logs.length);
			assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("IllegalArgumentException: Illegal pattern character 'q'"));
			assertTrue(again, again.contains("Detailed logs are available under: '" + logs[0].getAbsolutePath() + "'"));
			assertTrue(again, again.contains("Response: 'This exception is already in our database."));
			// Only one report is stored, while the second run gets the duplicate answer.
			assertEquals(1, new File(folder, "reports").listFiles().length);
		}
	}
}
