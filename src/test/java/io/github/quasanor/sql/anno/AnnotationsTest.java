/*
 * Checks that Table and TableField can be read by reflection at runtime and return the table name,
 * column name and JdbcType set on Book.
 */
package io.github.quasanor.sql.anno;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AnnotationsTest {

    @Table("book")
    static class Book {
        @TableField(value = "book_id", jdbcType = JdbcType.INT)
        int id;
    }

    @Test
    void mappingIsReadableByReflection() throws Exception {
        assertEquals("book", Book.class.getAnnotation(Table.class).value());
        TableField field = Book.class.getDeclaredField("id").getAnnotation(TableField.class);
        assertEquals("book_id", field.value());
        assertEquals(JdbcType.INT, field.jdbcType());
    }
}
