/*
 * Builds Row objects from an in-memory SQLite result set and checks that each Row keeps the values
 * of the row that was current when it was built, keyed by column label, with every value as a
 * string.
 */
package de.brinotro.jnr.util.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class RowTest {

	@Test
	public void keepsTheCurrentRowsColumnsByLabelAsText() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite::memory:"); Statement st = conn.createStatement()) {
			st.executeUpdate("CREATE TABLE t (uuid TEXT, total INTEGER, empty TEXT)");
			st.executeUpdate("INSERT INTO t VALUES ('a', 5, NULL), ('b', 7, NULL)");
			// The alias games replaces the name total, and the null assertion below shows that
			// lookups go by label, not by the underlying column name.
			ResultSet rs = st.executeQuery("SELECT uuid, total AS games, empty FROM t ORDER BY uuid");
			rs.next();
			Row first = new Row(rs);
			rs.next();
			// The cursor has moved on, so the later checks on first show that Row copied its
			// values when it was constructed.
			Row second = new Row(rs);
			assertEquals("a", first.getValue("uuid"));
			// An INTEGER 5 comes back as the string "5".
			assertEquals("5", first.getValue("games"));
			assertEquals("7", second.getValue("games"));
			// SQL NULL gives null, not an empty string.
			assertNull(first.getValue("empty"));
			assertNull(first.getValue("total"));
		}
	}
}
