/*
 * Empty marker interface implemented by NumberType and StringType.
 */
package io.github.quasanor.sql.utils;

public interface TableFieldType {
}
