/*
 * Enum of text column type names, marked by TableFieldType.
 */
package io.github.quasanor.sql.utils;

public enum StringType implements TableFieldType {
    text,
    long_text,
    varchar,
    _char
}
