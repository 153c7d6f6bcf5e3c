package de.brinotro.jnr.util.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The columns of the result set's current row, by label, read when the row is built.
 */
public class Row {

	private Map<String, String> values = new HashMap<String, String>();

	public Row(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			// Column indexes start at 1. A later column with the same label replaces an earlier
			// one, and getString gives null for an SQL NULL.
			values.put(meta.getColumnLabel(i), rs.getString(i));
		}
	}

	/**
	 * Returns the column's value as text, or null for an unknown column or an SQL NULL.
	 */
	public String getValue(String column) {
		return values.get(column);
	}
}
