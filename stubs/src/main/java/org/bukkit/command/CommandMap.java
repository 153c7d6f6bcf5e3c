/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.command;

public interface CommandMap {
	boolean register(String fallbackPrefix, Command command);
}
