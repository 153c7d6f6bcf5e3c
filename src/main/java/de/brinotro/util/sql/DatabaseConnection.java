package de.brinotro.util.sql;

import de.brinotro.util.sql.table.TableContent;
import de.brinotro.util.sql.table.TableProperty;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * Base for a database connection; subclasses supply table listing and structure, and all
 * statements run on the one shared Connection.
 */
public abstract class DatabaseConnection {


    Connection con;

    protected DatabaseConnection(Connection con){
        this.con = con;
    }


    public Table createTable(String table, String comment, TableContent... contents){
        // Only checked when assertions are enabled; otherwise an empty array fails at
        // sb.substring(2) with an exception.
        assert contents.length != 0 : "Unable to create table without content! (Table: " + table + ", Content: [])";
        StringBuilder sb = new StringBuilder();
        StringBuilder indexes = new StringBuilder();
        //Creates dynamic String for content
        for(TableContent content : contents){
            // Each column is written with a leading ", " so the whole list can be trimmed once
            // afterwards.
            sb.append(", ").append(content.getName()).append(" ").append(content.getType().toString());
            // -1 means no length, so no "(n)" is written; 0 is still written as "(0)".
            if(content.getLength() != -1){
                sb.append("(").append(content.getLength()).append(")");
            }
            for (TableProperty property : content.getProperties()) {
                // An index is no column constraint: it is written after the columns, e.g. ", INDEX (name)".
                if (property == TableProperty.INDEX) indexes.append(", ").append(property.getValue()).append(" (").append(content.getName()).append(")");
                else sb.append(" ").append(property.getValue());
            }
            if(content.getDefaultValue() != null){
                // The default is always quoted as a string literal, whatever type it has, and the
                // text is escaped first.
                sb.append(" DEFAULT '").append(Sanitizer.escape(content.getDefaultValue().toString())).append("'");
            }
        }
        sb.append(indexes);
        // substring(2) drops the first ", ", e.g. ", id INT, name VARCHAR(16)" becomes "id INT,
        // name VARCHAR(16)".
        String createTable = "CREATE TABLE IF NOT EXISTS " + Sanitizer.replaceAll(table) + " (" + sb.substring(2) + ")" +
        (comment == null ? "" : " COMMENT '" + Sanitizer.escape(comment) + "'");

        try(PreparedStatement st = con.prepareStatement(createTable)){
            st.executeUpdate();
        } catch (SQLException e) {
            // SQL errors are only printed; the Table is still returned even if creation failed.
            e.printStackTrace();
        }

        return getTable(table);
    }

    /**
     * Returns the Table for the given name, if that table doesn't exist, the returned
     * Table object will be lazy: not loaded yet, actually not existing. To make the table
     * defined (create a real table in the database), use {@link #createTable(String, String, TableContent...)}
     */
    public Table getTable(String name){
        return new Table(name, this.con);
    }

    /**
     * Failures are printed and not rethrown, so callers cannot tell whether the drop happened.
     */
    public void deleteTable(String tableName){
        String query = "DROP TABLE " + Sanitizer.replaceAll(tableName);
        try(PreparedStatement st = con.prepareStatement(query)){
            st.executeUpdate();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public abstract List<String> getAllTables();

    public abstract TableContent[] getTableStructure();

}
