/*
 * Registers a PlaceholderAPI expansion under the identifier JnR that exposes a player's
 * jump-and-run statistics. Online and offline requests both reduce to a UUID and go through
 * getPlaceHolder, which loads that player's stats from the database on every request and picks a
 * value by placeholder name. Time and duration placeholders carry a SimpleDateFormat pattern in
 * parentheses after the name. Names that match no branch return null.
 */
package de.brinotro.jnr.util.placeholders;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.jnr.util.stats.PlayerStats;
import de.brinotro.jnr.util.stats.StatsManager;
import de.brinotro.util.exception.ExceptionUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceHolderAPI extends PlaceholderExpansion {

	private JavaPlugin plugin;

	public PlaceHolderAPI(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean persist() {
		return true;
	}

	@Override
	public boolean canRegister() {
		return true;
	}

	@Override
	public String getAuthor() {
		// The author list is rendered with List.toString, e.g. "[A, B]".
		return plugin.getDescription().getAuthors().toString();
	}

	@Override
	public String getIdentifier() {
		return "JnR";
	}

	@Override
	public String getVersion() {
		return plugin.getDescription().getVersion();
	}

	@Override
	public String onPlaceholderRequest(Player player, String identifier) {
		// A request without a player yields an empty string rather than null.
		if (player == null) {
			return "";
		}
		return getPlaceHolder(player.getUniqueId(), identifier);
	}

	@Override
	public String onRequest(OfflinePlayer offlinePlayer, String params) {
		if (offlinePlayer == null) {
			return "";
		}
		return getPlaceHolder(offlinePlayer.getUniqueId(), params);
	}

	private String getPlaceHolder(UUID uuid, String placeholder) {
		// Reads the row on each request and creates a zeroed row for a UUID not yet stored.
		PlayerStats stats = StatsManager.getPlayerStats(uuid);
		if (placeholder.equals("total_games")) {
			return String.valueOf(stats.getTotalGames());
		} else if (placeholder.equals("total_blocks")) {
			return String.valueOf(stats.getTotalBlocks());
		} else if (placeholder.startsWith("last_game_time(")) {
			// The pattern is the name with its prefix and every ")" removed, e.g.
			// "last_game_time(dd.MM.yyyy)" gives "dd.MM.yyyy"; the long is formatted as epoch
			// milliseconds in the server's time zone.
			SimpleDateFormat sdf = new SimpleDateFormat(placeholder.replace("last_game_time(", "").replace(")", ""));
			return sdf.format(stats.getLastGameTime());
		} else if (placeholder.startsWith("last_game_duration(")) {
			// Example: a duration of 125000 ms with "last_game_duration(mm:ss)" formats as
			// "02:05".
			SimpleDateFormat sdf = new SimpleDateFormat(
					placeholder.replace("last_game_duration(", "").replace(")", ""));
			// The duration in milliseconds is formatted as a date in UTC, so hour fields are not
			// shifted by the server's time zone.
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdf.format(stats.getLastGameDuration());
		} else if (placeholder.equals("last_game_blocks")) {
			return String.valueOf(stats.getLastGameBlocks());
		} else if (placeholder.equals("highscore_blocks")) {
			return String.valueOf(stats.getHighscoreBlocks());
		} else if (placeholder.startsWith("highscore_duration")) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					placeholder.replace("highscore_duration(", "").replace(")", ""));
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdf.format(stats.getHighscoreDuration());
		} else if (placeholder.startsWith("highscore_time")) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					placeholder.replace("highscore_time(", "").replace(")", ""));
			return sdf.format(stats.getHighscoreTime());
		} else if(placeholder.equals("rank")) {
			// Rank is one more than the number of players with a higher block highscore
			try (PreparedStatement ps = JumpAndRun.getInstance().getDatabase().getPreparedStatement("SELECT COUNT(*) FROM player_stats WHERE highscore_blocks > ?")) {
				// Players with equal highscores share a rank, e.g. with highscores 50, 40, 40 both
				// players at 40 get rank 2.
				ps.setInt(1, stats.getHighscoreBlocks());
				ResultSet rs = ps.executeQuery();
				rs.next();
				return String.valueOf(rs.getInt(1) + 1);
			} catch (SQLException e) {
				ExceptionUtil.reportException(e, plugin);
				return null;
			}
		}
		// A null result tells PlaceholderAPI that this expansion does not handle the placeholder.
		return null;
	}
}
