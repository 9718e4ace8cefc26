/*
 * Enum of numeric column type names, marked by TableFieldType.
 */
package io.github.quasanor.sql.utils;

public enum NumberType implements TableFieldType {
    _int,
    bigint,
    numberic,
    _float,
    _doubles,
}
