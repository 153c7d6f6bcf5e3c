/*
 * Keeps a list of player UUIDs that receive debug messages in chat, plus a switch that echoes each
 * message to standard output. log checks the two independently, so one message can reach the
 * player, the console, both or neither.
 */
package de.brinotro.jnr.util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;

public class Debugger {

	/**
	 * Duplicates are allowed: adding a player twice and removing once leaves one entry, so that
	 * player still gets messages.
	 */
	private static List<UUID> players = new ArrayList<>();

	private static boolean logConsole;

	public static void log(UUID player, String message) {
		if (isPlayerInDebug(player)) {
			Bukkit.getPlayer(player).sendMessage("§7[§3JnR §cDEBUG§7] §f" + message);
		}
		if (logConsole) {
			System.out.println("§7[§3JnR §cDEBUG§7] §8(" + Bukkit.getPlayer(player).getName()
					+ ") §f" + message);
		}
	}

	public static void removePlayer(UUID uuid) {
		players.remove(uuid);
	}

	public static void addPlayer(UUID uuid) {
		players.add(uuid);
	}

	public static boolean isPlayerInDebug(UUID uuid) {
		return players.contains(uuid);
	}

	public static boolean isConsoleLoggingEnabled() {
		return logConsole;
	}

	public static void setLogConsole(boolean b) {
		Debugger.logConsole = b;
	}
	
}
