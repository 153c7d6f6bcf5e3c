/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.scheduler;

public interface BukkitTask {
	int getTaskId();
	void cancel();
}
