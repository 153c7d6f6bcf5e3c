package de.brinotro.util.sql.table;

/**
 * getValue gives the exact SQL keyword text appended after the column type; INDEX is written as
 * its own clause after the columns.
 */
public enum TableProperty {
    INDEX("INDEX"),

    PRIMARY_KEY("PRIMARY KEY"),
    NOT_NULL("NOT NULL");

    String value;

    TableProperty(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
