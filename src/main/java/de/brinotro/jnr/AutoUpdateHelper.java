/*
 * When enabled in the config, checks for plugin updates immediately and then every 24 hours.
 * Depending on shouldDownload, it either announces a newer version on the console or downloads it
 * and asks for a restart.
 */
package de.brinotro.jnr;

import de.brinotro.util.update.UpdateUtil;

import org.bukkit.Bukkit;

public class AutoUpdateHelper {

    public static void startCheckScheduler() {
        if (!JumpAndRun.getInstance().getConfig().shouldCheckForUpdates) return;
        Bukkit.getScheduler().scheduleSyncRepeatingTask(JumpAndRun.getInstance().getPlugin(),
                AutoUpdateHelper::checkForUpdates, 1728000L, 1728000L); //After 24H, then 24H
        // Runs once now, since the repeating task first fires only after a full day.
        checkForUpdates();
    }

    public static void checkForUpdates() {
        boolean download = JumpAndRun.getInstance().getConfig().shouldDownload;
        if (!download) {
            // A null result means no newer version was found.
            String newVersion = UpdateUtil.checkForNewVersion(JumpAndRun.getInstance().getPlugin());
            if (newVersion != null)
                Bukkit.getConsoleSender().sendMessage("§aA new JumpAndRun update is available! Version: " + newVersion);
        } else {
            // The restart message is printed only when updateVersion reports success.
            if (UpdateUtil.updateVersion(JumpAndRun.getInstance().getPlugin(),
                    JumpAndRun.getInstance().getPlugin().getFile()))
                Bukkit.getConsoleSender()
                        .sendMessage("§aA new JumpAndRun update has been downloaded. Please restart your server.");
        }
    }
}
