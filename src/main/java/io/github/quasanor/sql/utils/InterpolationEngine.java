/*
 * Declares a contract for building SQL from a template and a key lookup.
 */
package io.github.quasanor.sql.utils;

public interface InterpolationEngine {
    String combine(String sqlTemplate, Bindings context);

    interface Bindings {
        Object get(String key);
    }
}
