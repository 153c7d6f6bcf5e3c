/*
 * Pairs a table name with the connection that produced it; runs no SQL itself.
 */
package de.brinotro.util.sql;

import java.sql.Connection;

public class Table {



    String tableName;
    Connection con;

    public Table(String tableName, Connection con){
        this.tableName = tableName;
        this.con = con;
    }

    public String getTableName(){
        return tableName;
    }

}
