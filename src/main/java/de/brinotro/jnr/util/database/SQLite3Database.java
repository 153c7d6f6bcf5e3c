/*
 * Opens a SQLite connection to data.db in the plugin's data folder, creates the player_stats table
 * if needed, and prepares the top-ten query. The remaining methods are generic helpers that build
 * SQL by joining the given table and column names into the text and binding the compared value as
 * a string parameter. All of them share the one connection, so the constructor must have opened it
 * before any helper is called. Errors never propagate from the helpers that catch them: each
 * reports through ExceptionUtil and returns null, false or -1 instead.
 */
package de.brinotro.jnr.util.database;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.util.exception.ExceptionUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public class SQLite3Database {

	/**
	 * Opened in the constructor and shared by every query helper; after closeConnection it is
	 * unusable, so later calls land in their catch blocks.
	 */
	private Connection conn;
	private boolean isQuerying = false;

	/**
	 * Prepared once and executed again on every getTopTen call rather than being built per call.
	 */
	private PreparedStatement retrieveHighScoreStatement;

	public SQLite3Database(String filename) {
		try {
			File database = new File(JumpAndRun.getInstance().getPlugin().getDataFolder(), "data.db");
			// Loads the SQLite JDBC driver so DriverManager can resolve the jdbc:sqlite: URL
			// below.
			Class.forName("org.sqlite.JDBC");
			conn = DriverManager.getConnection("jdbc:sqlite:" + database.getAbsolutePath());
			// Tables are created before statements are prepared because SQLite rejects preparing a
			// select on a table that does not exist yet.
			initTables();
			initPrepareStatements();
		} catch (Exception e) {
			// If opening fails here, conn can stay null and the high score statement unset.
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
		}
		// Periodically re-prepares the high score statement while a query is flagged as running
		Bukkit.getScheduler().runTaskTimer(JumpAndRun.getInstance().getPlugin(), () -> {
			while (isQuerying) {
				initPrepareStatements();
			}
		}, 100000L, 100000L);
	}

	private void initPrepareStatements() {
		try {
			retrieveHighScoreStatement = conn
					.prepareStatement("select * from player_stats order by highscore_blocks desc limit 10;");
		} catch (SQLException e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
		}
	}

	private void initTables() {
		try {
			Statement statement = conn.createStatement();
			// uuid is the primary key and every counter defaults to 0, so inserting only a uuid
			// yields a row of zeros that PlayerStats can parse.
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS \"player_stats\" (" + "\t\"uuid\"\tTEXT,"
					+ "\t\"total_games\"\tINTEGER DEFAULT 0," + "\t\"total_blocks\"\tINTEGER DEFAULT 0,"
					+ "\t\"last_game_time\"\tINTEGER DEFAULT 0," + "\t\"last_game_duration\"\tINTEGER DEFAULT 0,"
					+ "\t\"last_game_blocks\"\tINTEGER DEFAULT 0," + "\t\"highscore_blocks\"\tINTEGER DEFAULT 0,"
					+ "\t\"highscore_time\"\tINTEGER DEFAULT 0," + "\t\"highscore_duration\"\tINTEGER DEFAULT 0,"
					+ "\tPRIMARY KEY(\"uuid\")" + ");");
		} catch (Exception e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
		}
	}

	public void closeConnection() {
		try {
			conn.close();
		} catch (SQLException e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
		}
	}

	public Row getRow(String table, String whereKey, String whereValue) {
		try (PreparedStatement statement = conn
					.prepareStatement("SELECT * FROM " + table + " WHERE " + whereKey + "=?;")) {
			statement.setString(1, whereValue);
			ResultSet rs = statement.executeQuery();
			// Row reads the first row; closing the statement afterwards also closes the result set.
			rs.next();
			return new Row(rs);
		} catch (Exception e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
			return null;
		}
	}

	/**
	 * Returns up to ten rows with the highest highscore_blocks first, an empty list for an empty
	 * table, and null on error.
	 */
	public List<Row> getTopTen() {
		try {
			ResultSet rs = retrieveHighScoreStatement.executeQuery();
			List<Row> rows = new ArrayList<Row>();
			while (rs.next()) {
				rows.add(new Row(rs));
			}
			return rows;
		} catch (Exception e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
			return null;
		}
	}

	/**
	 * Returns one column of the first matching row; searched must be a plain column name because
	 * it also serves as the label passed to getString.
	 */
	public String select(String table, String searched, String whereKey, String whereValue) {
		try (PreparedStatement statement = conn.prepareStatement("SELECT " + searched + " FROM " + table + " WHERE "
					+ whereKey + "=?;")) {
			statement.setString(1, whereValue);
			ResultSet rs = statement.executeQuery();
			rs.next();
			return rs.getString(searched);
		} catch (Exception e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
			return null;
		}
	}

	/**
	 * Builds a column list and one placeholder per value, e.g. keys {"uuid"} and values {"abc"}
	 * give INSERT INTO t (uuid) VALUES (?). The two arrays must have the same length or preparing
	 * or binding fails and false is returned.
	 */
	public boolean insert(String table, String[] keys, String[] values) {
		try {
			StringBuilder key = new StringBuilder();
			StringBuilder value = new StringBuilder();
			for (String keyPart : keys) {
				// A separator is added only once the builder is non-empty, so the first item gets
				// no leading comma.
				if (!key.toString().equals("")) {
					key.append(", ");  
				}
				key.append(keyPart);
			}
			for (String valuePart : values) {
				if (!value.toString().equals("")) {
					value.append(", ");  
				}
				value.append("?");
			}
			PreparedStatement statement = conn.prepareStatement("INSERT INTO " + table + " (" + key.toString()
					+ ") VALUES (" + value.toString() + ");");
			for (int i = 0; i < values.length; i++) {
				statement.setString(i + 1, values[i]);
			}
			// execute() reports whether a result set came back, which an INSERT does not produce,
			// so this is false on success as well.
			boolean result = statement.execute();
			statement.close();
			return result;
		} catch (Exception e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
			return false;
		}
	}

	/**
	 * Returns the number of rows changed, 0 when nothing matches whereValue, and -1 on error.
	 */
	public int update(String table, String whereKey, String whereValue, String key, String value) {
		try (PreparedStatement statement = conn
					.prepareStatement("UPDATE " + table + " SET " + key + "=? WHERE " + whereKey + "=?;")) {
			statement.setString(1, value);
			statement.setString(2, whereValue);
			return statement.executeUpdate();
		} catch (Exception e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
			return -1;
		}
	} 

	public int update(String table, String whereKey, String whereValue, String[] keys, String[] values) {
		try {
			// Mismatched lengths return -1 before anything is sent to the database.
			if (!(keys.length == values.length)) {
				return -1;
			}
			StringBuilder setBuilder = new StringBuilder();
			for (int i = 0; i < keys.length; i++) {
				if (!setBuilder.toString().equals("")) {
					setBuilder.append(", ");  
				}
				// For keys {"a","b"} this produces "a=?, b=?", so values bind to parameters 1 and
				// 2.
				setBuilder.append(keys[i]).append("=").append("?");
			}
			PreparedStatement statement = conn.prepareStatement("UPDATE " + table + " SET " + setBuilder.toString()
					+ " WHERE " + whereKey + "=?;");
			for (int i = 0; i < values.length; i++) {
				statement.setString(i + 1, values[i]);
			}
			// The WHERE placeholder comes after all SET placeholders, so its index is
			// values.length + 1, e.g. 3 for two keys.
			statement.setString(values.length + 1, whereValue);
			int result = statement.executeUpdate();
			statement.close();
			return result;
		} catch (Exception e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
			return -1;
		}
	} 

	/**
	 * The caller owns the returned statement and must close it; null is returned if preparing
	 * fails.
	 */
	public PreparedStatement getPreparedStatement(String sql) {
		try {
			return conn.prepareStatement(sql);
		} catch (Exception e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
			return null;
		}
	}

	/**
	 * The EXISTS query always yields one row holding 1 or 0; the boxed Boolean lets a failed query
	 * return null.
	 */
	public Boolean exists(String table, String wherekey, String wherevalue) {
		try (PreparedStatement statement = conn.prepareStatement("SELECT EXISTS(SELECT 1 FROM " + table + " WHERE "
					+ wherekey + "=?);")) {
			statement.setString(1, wherevalue);
			ResultSet rs = statement.executeQuery();
			rs.next();
			boolean exists = rs.getInt(1) == 1;
			rs.close();
			return exists;
		} catch (Exception e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
			return null;
		}
	}
}
