/*
 * Turns a player, a player name or a UUID into a PlayerStats loaded from the database. The UUID
 * overload does the work: it checks whether a row exists, inserts a zeroed one if not, then reads
 * it, so a lookup never finds an absent row. getTopTen wraps the database's ranked rows in
 * PlayerStats objects.
 */
package de.brinotro.jnr.util.stats;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.jnr.util.database.Row;
import de.brinotro.util.exception.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class StatsManager {
	
	public static PlayerStats getPlayerStats(Player player) {
		return getPlayerStats(player.getUniqueId());
	} 
	
	public static PlayerStats getPlayerStats(String playerName) {
		// An online player is looked up first, and only then is the offline player record
		// consulted.
		if(Bukkit.getPlayer(playerName) != null) {
			return getPlayerStats(Bukkit.getPlayer(playerName).getUniqueId());
		} else if(Bukkit.getOfflinePlayer(playerName) != null) {
			return getPlayerStats(Bukkit.getOfflinePlayer(playerName).getUniqueId());
		} else {
			return null;
		}
	}
	
	public static PlayerStats getPlayerStats(UUID uuid) {
		// Creating the row first guarantees getRow below finds one; a new player's stats are all
		// zero.
		if(!hasPlayerStats(uuid)) {
			createPlayerStats(uuid);
		}
		return new PlayerStats(JumpAndRun.getInstance().getDatabase().getRow("player_stats", "uuid", uuid.toString()));
	} 
	
	public static boolean hasPlayerStats(UUID uuid) {
		return JumpAndRun.getInstance().getDatabase().exists("player_stats", "uuid", uuid.toString());
	}
	
	public static void createPlayerStats(UUID uuid) {
		JumpAndRun.getInstance().getDatabase().insert("player_stats", new String[] {"uuid"}, new String[] {uuid.toString()});
	}
	
	public static List<PlayerStats> getTopTen() {
		try {
			List<PlayerStats> stats = new ArrayList<PlayerStats>();
			// If the database returns null, iterating it throws, which the catch reports before
			// returning null.
			for(Row row : JumpAndRun.getInstance().getDatabase().getTopTen()) {
				stats.add(new PlayerStats(row));
			}
			return stats;
		} catch (Exception ex) {
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
			return null;
		}
	}
}
