/*
 * Exercises SqlUtils against H2 in-memory databases: connecting with and without a driver class
 * name, running statements, querying rows with or without a header row, reading one column by
 * name, splitting a SQL file into statements, printing a table as a grid, and closing. Most tests
 * start from connectWithTable's two-row table, and captureOut collects what a call prints;
 * SqlsTest reuses captureOut.
 */
package io.github.quasanor.sql;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class SqlUtilsTest {

    /**
     * An unnamed H2 in-memory URL gives each connection its own empty database, so tests cannot
     * see each other's tables.
     */
    static final String URL = "jdbc:h2:mem:";

    /**
     * Builds table t holding (1, 'a') and (2, 'b'); the caller owns the returned connection and
     * must close it.
     */
    static Connection connectWithTable() {
        Connection conn = SqlUtils.getConnection(URL, "sa", "", "org.h2.Driver");
        SqlUtils.exec(conn, "create table t (id int, name varchar(10))");
        SqlUtils.exec(conn, "insert into t values (1, 'a'), (2, 'b')");
        return conn;
    }

    /**
     * Swaps System.out for an auto-flushing buffer and restores the old stream in finally, even if
     * the action throws, so later tests still print normally.
     */
    public static String captureOut(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void connectsExecsAndQueries() throws Exception {
        try (Connection conn = connectWithTable()) {
            // With the header flag, row 0 holds the column names as H2 reports them (unquoted
            // names come back upper-cased), followed by Integer and String cell values.
            assertEquals(Arrays.asList(Arrays.asList("ID", "NAME"), Arrays.asList(1, "a"), Arrays.asList(2, "b")),
                    SqlUtils.query(conn, "select * from t order by id", true));
            assertEquals(Arrays.asList(Arrays.asList(2, "b")), SqlUtils.query(conn, "select * from t where id = 2", false));
        }
        // The three-argument overload connects without naming a driver class.
        try (Connection conn = SqlUtils.getConnection(URL, "sa", "")) {
            assertEquals(1, SqlUtils.query(conn, "select 1", false).size());
        }
    }

    @Test
    void connectionAndStatementErrors() throws Exception {
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> SqlUtils.getConnection(URL, "sa", "", "no.such.Driver"));
        // The message is fixed text and does not name the failed driver.
        assertEquals("Error create connection", e.getMessage());
        try (Connection conn = connectWithTable()) {
            e = assertThrows(RuntimeException.class, () -> SqlUtils.exec(conn, "insert into missing values (1)"));
            assertEquals("Error exec sql: insert into missing values (1)", e.getMessage());
        }
    }

    @Test
    void readsOneColumn() throws Exception {
        try (Connection conn = connectWithTable()) {
            List<List<Object>> data = SqlUtils.query(conn, "select * from t order by id", true);
            assertEquals(Arrays.asList("a", "b"), SqlUtils.read(data, "NAME"));
            RuntimeException e = assertThrows(RuntimeException.class, () -> SqlUtils.read(data, "x"));
            assertEquals("column field [x] not exists in data.", e.getMessage());
        }
    }

    @Test
    void splitsSqlFileIntoRunnableStatements(@TempDir File dir) throws IOException {
        File file = new File(dir, "t.sql");
        // Four lines hold two statements: the expected result joins lines with newlines, splits at
        // semicolons and drops the semicolons and trailing blanks, e.g. "insert into t" and
        // "values (2, 'b'); " become "insert into t\nvalues (2, 'b')".
        Files.write(file.toPath(), Arrays.asList("create table t (id int,", " name varchar(10));",
                "insert into t", "values (2, 'b'); "));
        List<String> statements = SqlUtils.readSql(file);
        assertEquals(Arrays.asList("create table t (id int,\n name varchar(10))", "insert into t\nvalues (2, 'b')"),
                statements);
        // Running the split statements on a fresh database proves each piece is valid SQL on its
        // own.
        Connection conn = SqlUtils.getConnection(URL, "sa", "");
        statements.forEach(sql -> SqlUtils.exec(conn, sql));
        assertEquals(Arrays.asList(Arrays.asList(2, "b")), SqlUtils.query(conn, "select * from t", false));
        SqlUtils.close(conn);

        RuntimeException e = assertThrows(RuntimeException.class, () -> SqlUtils.readSql(new File(dir, "none.sql")));
        assertTrue(e.getMessage().startsWith("hive sql file not exists: "));
        // A directory is rejected as well as a missing file.
        assertThrows(RuntimeException.class, () -> SqlUtils.readSql(dir));
    }

    @Test
    void printsTableAsGrid() throws Exception {
        try (Connection conn = connectWithTable()) {
            String out = captureOut(() -> SqlUtils.printTable(conn, "t"));
            assertTrue(out.contains("ID") && out.contains("NAME") && out.contains("a") && out.contains("b"), out);
            // The box-drawing character shows the output comes from the grid renderer, not plain
            // text.
            assertTrue(out.contains("║"), out);
        }
    }

    @Test
    void closesQuietlyOrRethrows() throws Exception {
        // An exception from close must not escape, or this test would fail.
        SqlUtils.close((AutoCloseable) () -> {
            throw new Exception("close failed");
        });
        Connection conn = SqlUtils.getConnection(URL, "sa", "");
        SqlUtils.close(conn);
        assertTrue(conn.isClosed());
    }
}
