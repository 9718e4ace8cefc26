/*
 * Tests Sqls, which wraps one connection, runs statements through expect and checks results
 * against AssertsVal rules: row count, values that must or must not appear in a column, expected
 * errors, and printing. Each test starts from a fresh table with three rows, the third with a null
 * NAME.
 */
package io.github.quasanor.sql.utils;

import io.github.quasanor.sql.SqlUtils;
import io.github.quasanor.sql.SqlUtilsTest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.sql.Connection;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SqlsTest {

    private Connection conn;
    private Sqls sqls;

    @BeforeEach
    void setUp() {
        conn = SqlUtils.getConnection("jdbc:h2:mem:", "sa", "");
        sqls = new Sqls(conn);
        sqls.expect("create table t (id int, name varchar(10))");
        sqls.expect("insert into t values (1, 'a'), (2, 'b'), (3, null)");
    }

    @AfterEach
    void tearDown() {
        sqls.close();
    }

    /**
     * Passes only if expect throws and its message contains the given text.
     */
    private void fails(String sql, AssertsVal check, String message) {
        RuntimeException e = assertThrows(RuntimeException.class, () -> sqls.expect(sql, check));
        assertTrue(e.getMessage().contains(message), e.getMessage());
    }

    @Test
    void checksRowCount() {
        sqls.expect("select * from t", new AssertsVal(3));
        // The message gives the actual count first, then the expected one.
        fails("select * from t", new AssertsVal(2), "current row count [3] not match expect: 2");
    }

    @Test
    void checksExpectedValues() {
        sqls.expect("select * from t", new AssertsVal(3, "NAME", new String[]{"a", "b"}));
        // Each expected entry needs its own matching row: two "a" entries fail while one row holds
        // 'a', then pass once row 4 adds a second.
        fails("select * from t", new AssertsVal("NAME", new String[]{"a", "a"}), "can not find expect value: a");
        sqls.expect("insert into t values (4, 'a')");
        sqls.expect("select * from t", new AssertsVal("NAME", new String[]{"a", "a"}));
    }

    @Test
    void checksUnexpectedValuesAndMissingColumn() {
        // With the flag false the listed values must be absent; row 3's null NAME does not count
        // as the string "null".
        sqls.expect("select * from t", new AssertsVal("NAME", new String[]{"c", "null"}, false));
        fails("select * from t", new AssertsVal("NAME", new String[]{"b"}, false), "find unexpect value: b");
        fails("select * from t", new AssertsVal("X", new String[]{"a"}), "result can not find column : X");
    }

    @Test
    void expectsErrors() {
        sqls.expectError("select * from missing", "MISSING");
        // A statement that succeeds fails expectError, while one that fails with other text is
        // reported as unable to run.
        RuntimeException e = assertThrows(RuntimeException.class, () -> sqls.expectError("select * from t", "MISSING"));
        assertTrue(e.getMessage().startsWith("Not happen expect sql excepion: MISSING"), e.getMessage());
        e = assertThrows(RuntimeException.class, () -> sqls.expectError("select * from missing", "other text"));
        assertTrue(e.getMessage().startsWith("can not exec sql: "), e.getMessage());
    }

    @Test
    void showPrintsStatementAndGrid() {
        // Passing true prints the statement after "Running SQL: ", then the result grid.
        String out = SqlUtilsTest.captureOut(() -> sqls.expect("select * from t where id = 1", true));
        assertTrue(out.contains("Running SQL: select * from t where id = 1") && out.contains("NAME") && out.contains("a"), out);
    }

    @Test
    void closeClosesConnection() throws Exception {
        // tearDown closes Sqls again after this, so a second close must not throw.
        sqls.close();
        assertTrue(conn.isClosed());
    }
}
