/*
 * createTable writes each constant's name verbatim as a column's SQL type.
 */
package de.brinotro.util.sql.table;

public enum SQLDataType {

    VARCHAR,
    CHAR,
    TEXT,
    BLOB,
    TINYTEXT,
    MEDIUMTEXT,
    LONGTEXT,
    BIGINT,
    INT,
    TINYINT,
    BOOL;

}
