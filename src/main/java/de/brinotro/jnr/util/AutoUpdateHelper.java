package de.brinotro.jnr.util;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.util.update.UpdateUtil;

import org.bukkit.Bukkit;

/**
 * This class provides methods to check for updates
 * (and if enabled, also download the new version). <br>
 * The result is reported as a message on the console.
 */
public class AutoUpdateHelper {
	
	/**
	 * Checks once right away, then repeats every 20 * 60 * 60 * 20 = 1,440,000 ticks, which is 20
	 * hours at 20 ticks per second. The checks run off the main thread, so a slow update server
	 * never stalls the ticks.
	 */
	public static void startCheckScheduler() {
		if (!JumpAndRun.getInstance().getConfig().shouldCheckForUpdates) return;
		
		Bukkit.getScheduler().runTaskTimerAsynchronously(JumpAndRun.getInstance().getPlugin(), AutoUpdateHelper::checkForUpdates,
				20L * 60 * 60 * 20, 20L * 60 * 60 * 20);
		Bukkit.getScheduler().runTaskAsynchronously(JumpAndRun.getInstance().getPlugin(), AutoUpdateHelper::checkForUpdates);
	}
	
	/**
	 * When downloading is off, only a newer version is announced; a null result means there is
	 * nothing to report.
	 */
	public static void checkForUpdates() {
		boolean download = JumpAndRun.getInstance().getConfig().shouldDownload;
		
		if (!download) {
			String newVersion = UpdateUtil.checkForNewVersion(JumpAndRun.getInstance().getPlugin());
			if (newVersion != null) {
				Bukkit.getConsoleSender().sendMessage("§aA new JumpAndRun update is available! Version: " + newVersion);
			}
		} else {
			// The plugin's own jar file is passed as the update target, so the new version only
			// takes effect after a restart.
			boolean success = UpdateUtil.updateVersion(JumpAndRun.getInstance().getPlugin(), JumpAndRun.getInstance().getPlugin().getFile());
			if (success) {
				Bukkit.getConsoleSender().sendMessage("§aA new JumpAndRun update has been downloaded. Please restart your server.");
			}
		}
	}

}
