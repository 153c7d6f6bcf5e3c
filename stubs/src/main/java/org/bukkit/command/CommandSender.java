/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
	boolean hasPermission(String permission);
	String getName();
}
