/*
 * Describes one column for createTable: its name, type, optional length and default, and a list of
 * properties, built by chaining addProperty and withDefaultValue.
 */
package de.brinotro.util.sql.table;

import java.util.ArrayList;
import java.util.List;

public class TableContent {

    String name;
    SQLDataType type;
    /**
     * -1 means no length, so createTable omits the parenthesised size; length 32 with VARCHAR
     * gives VARCHAR(32).
     */
    int length = -1;
    Object defaultValue;
    List<TableProperty> properties;

    public TableContent(String name, SQLDataType type){
        this(name, type, -1);
    }

    public TableContent(String name, SQLDataType type, int length){
        this.name = name;
        this.type = type;
        this.length = length;
        properties = new ArrayList<>();
    }

    /**
     * Duplicates are kept, so adding NOT_NULL twice writes it twice.
     */
    public TableContent addProperty(TableProperty property){
        properties.add(property);
        return this;
    }

    public TableContent withDefaultValue(Object defaultValue){
        this.defaultValue = defaultValue;
        return this;
    }

    public List<TableProperty> getProperties() {
        return properties;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public SQLDataType getType() {
        return type;
    }
}
