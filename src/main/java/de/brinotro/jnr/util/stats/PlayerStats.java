/*
 * Holds an in-memory copy of one player_stats row, parsed from the string values of a Row. Setters
 * change only this object; nothing reaches the database until saveStats writes all eight counters
 * back in one UPDATE keyed by uuid. Getters and setters share these fields, so a caller typically
 * reads a value, sets a new one and then saves.
 */
package de.brinotro.jnr.util.stats;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.jnr.util.database.Row;

import java.util.UUID;

public class PlayerStats {

	private UUID uuid;
	private int total_games;
	/**
	 * The accumulated block count and all time and duration fields are long; times and durations
	 * are milliseconds, as the placeholder expansion formats them.
	 */
	private long total_blocks;
	private long last_game_time;
	private long last_game_duration;
	private int last_game_blocks;
	private int highscore_blocks;
	private long highscore_duration;
	private long highscore_time;

	public PlayerStats(Row row) {
		// Every column arrives as a string and is parsed here, so a missing or non-numeric value
		// throws from the constructor instead of defaulting.
		this.uuid = UUID.fromString(row.getValue("uuid"));
		this.total_games = Integer.parseInt(row.getValue("total_games"));
		this.total_blocks = Long.parseLong(row.getValue("total_blocks"));
		this.last_game_time = Long.parseLong(row.getValue("last_game_time"));
		this.last_game_duration = Long.parseLong(row.getValue("last_game_duration"));
		this.last_game_blocks = Integer.parseInt(row.getValue("last_game_blocks"));
		this.highscore_blocks = Integer.parseInt(row.getValue("highscore_blocks"));
		this.highscore_duration = Long.parseLong(row.getValue("highscore_duration"));
		this.highscore_time = Long.parseLong(row.getValue("highscore_time"));
	}

	public UUID getUUID() {
		return uuid;
	}

	public long getTotalBlocks() {
		return total_blocks;
	}

	public int getTotalGames() {
		return total_games;
	}

	public long getLastGameTime() {
		return last_game_time;
	}

	public long getLastGameDuration() {
		return last_game_duration;
	}

	public int getLastGameBlocks() {
		return last_game_blocks;
	}

	public int getHighscoreBlocks() {
		return highscore_blocks;
	}

	public long getHighscoreTime() {
		return highscore_time;
	}

	public long getHighscoreDuration() {
		return highscore_duration;
	}

	public void setTotalGames(int total_games) {
		this.total_games = total_games;
	}

	public void setLastGameTime(long last_game_time) {
		this.last_game_time = last_game_time;
	}

	public void setLastGameDuration(long last_game_duration) {
		this.last_game_duration = last_game_duration;
	}

	public void setLastGameBlocks(int blocks) {
		this.last_game_blocks = blocks;
	}

	public void setHighscoreBlocks(int highscore_blocks) {
		this.highscore_blocks = highscore_blocks;
	}

	public void setHighscoreTime(long highscore_time) {
		this.highscore_time = highscore_time;
	}

	public void setHighscoreDuration(long highscore_duration) {
		this.highscore_duration = highscore_duration;
	}

	public void setTotalBlocks(long total_blocks) {
		this.total_blocks = total_blocks;
	}

	/**
	 * Keys and values are listed in the same order and count, which update requires or it returns
	 * -1. The uuid is used only in the WHERE clause, so the row must already exist, otherwise zero
	 * rows change. The update's return value is not checked here.
	 */
	public void saveStats() {
		JumpAndRun.getInstance().getDatabase().update("player_stats", "uuid", uuid.toString(),
				new String[] { "total_games", "total_blocks", "last_game_time", "last_game_duration",
						"last_game_blocks", "highscore_blocks", "highscore_time", "highscore_duration" },
				new String[] { String.valueOf(total_games), String.valueOf(total_blocks),
						String.valueOf(last_game_time), String.valueOf(last_game_duration),
						String.valueOf(last_game_blocks), String.valueOf(highscore_blocks),
						String.valueOf(highscore_time), String.valueOf(highscore_duration) });
	}
}
