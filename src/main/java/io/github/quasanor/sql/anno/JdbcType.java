/*
 * Column types that TableField.jdbcType can select; that element defaults to AUTO.
 */
package io.github.quasanor.sql.anno;

public enum JdbcType {
    CHAR,
    VARCHAR,
    DATE,
    DATETIME,
    TIMESTAMP,
    BIT,
    INT,
    BIGINT,
    NUMERIC,
    DOUBLE,
    TEXT,
    BINARY,
    AUTO
}
