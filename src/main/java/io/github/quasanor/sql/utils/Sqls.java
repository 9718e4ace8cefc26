/*
 * Wraps one connection and runs SQL checks that throw RuntimeException on any mismatch. The core
 * expect either just executes the statement or, when output or assertions are requested, loads the
 * full result with its header through SqlUtils.query. It can print that result, then applies each
 * AssertsVal to the row count and to one column's values. An expected error text reverses the
 * check: the statement must fail with a SQLException whose message contains that text. The other
 * overloads only fill in defaults.
 */
package io.github.quasanor.sql.utils;

import io.github.quasanor.sql.SqlUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Sqls implements AutoCloseable {

    /**
     * Owned by this object; close() closes it.
     */
    private Connection connection;

    public Sqls(Connection connection) {
        this.connection = connection;
    }

    public void expect(String sql, boolean show, AssertsVal[] asserts, String exception) {
        // ps is executed only on the plain path. The query path prepares and runs the same SQL
        // again through SqlUtils.query, while ps stays open until the try ends.
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // A null or empty assertion array without show takes the plain path, so no result is
            // read.
            if (!show && (asserts == null || asserts.length <= 0)) {
                ps.execute();
            } else {
                List<List<Object>> query = SqlUtils.query(connection, sql, true);
                if (show) {
                    System.out.println("++++++++++++++++++++++++ Running SQL: " + sql + " ++++++++++++++++++++++++++++++++++++++");
                    System.out.println(FlipTable.of(query));
                }

                if (asserts != null) {
                    for (AssertsVal anAssert : asserts) {
                        // Subtracts the header row: a header plus three data rows gives 4 - 1 = 3.
                        int rowSize = query.size() - 1;
                        // A negative rows value, such as the default -1, skips the count check.
                        if (anAssert.rows > -1 && anAssert.rows != rowSize)
                            throw new RuntimeException("current row count [" + rowSize + "] not match expect: " + anAssert.rows + ", sql: " + sql);

                        // An empty column skips the value check, so an AssertsVal that only counts
                        // rows stops here.
                        if (!anAssert.column.isEmpty()) {
                            List<Object> columns = query.get(0);
                            int index = columns.indexOf(anAssert.column);
                            if (index < 0)
                                throw new RuntimeException("result can not find column : " + anAssert.column + ", sql: " + sql);

                            // Copied into an ArrayList because the Arrays.asList view is
                            // fixed-size and would reject remove.
                            List<String> values = new ArrayList<>(Arrays.asList(anAssert.values));
                            for (int i = 1; i < query.size(); i++) {
                                Object o = query.get(i).get(index);
                                String value = o == null ? null : o.toString();
                                // Cells are compared by their toString text, and null cells never
                                // match. With expect true, each match removes one occurrence, so
                                // values {"a","a"} need two "a" cells. With expect false, any
                                // listed value fails at once.
                                if (value != null && values.contains(value)) {
                                    if (anAssert.expect)
                                        values.remove(value);
                                    else
                                        throw new RuntimeException("result column[" + anAssert.column + "] find unexpect value: " + value + ", sql: " + sql);
                                }
                            }
                            // Any value still left means an expected value never appeared in the
                            // column.
                            if (anAssert.expect && values.size() > 0)
                                throw new RuntimeException("result column[" + anAssert.column + "] can not find expect value: " + String.join(", ", values) + ", sql: " + sql);
                        }
                    }
                }
            }

            // Reaching here means no SQLException occurred. This RuntimeException has no cause, so
            // the RuntimeException handler below rethrows it.
            if (exception != null && !exception.isEmpty())
                throw new RuntimeException("Not happen expect sql excepion: " + exception + " when run sql: " + sql);
        } catch (SQLException e) {
            // A SQLException from prepare or execute is swallowed only when its message contains
            // the expected text; otherwise it is wrapped and rethrown.
            if (exception == null || exception.isEmpty() || !e.getMessage().contains(exception))
                throw new RuntimeException("can not exec sql: " + sql, e);

        } catch (RuntimeException e) {
            // query wraps the statement's SQLException, which may be the expected one.
            if (!(e.getCause() instanceof SQLException) || exception == null || exception.isEmpty() || !e.getCause().getMessage().contains(exception))
                throw e;
        }

    }

    /**
     * The statement must fail with a message containing error; nothing is printed and no
     * assertions are run.
     */
    public void expectError(String sql, String error) {
        expect(sql, false, null, error);
    }

    public void expect(String sql, boolean show) {
        expect(sql, show, null, null);
    }

    public void expect(String sql) {
        expect(sql, false, null, null);
    }

    public void expect(String sql, AssertsVal[] assertsVals) {
        expect(sql, false, assertsVals, null);
    }

    public void expect(String sql, boolean show, AssertsVal[] assertsVals) {
        expect(sql, show, assertsVals, null);
    }

    /**
     * Wraps the single assertion in a one-element array.
     */
    public void expect(String sql, AssertsVal assertsVal) {
        expect(sql, false, new AssertsVal[]{assertsVal}, null);
    }

    public void expect(String sql, boolean show, AssertsVal assertsVal) {
        expect(sql, show, new AssertsVal[]{assertsVal}, null);
    }

    @Override
    public void close() {
        // Resolves to SqlUtils.close(Connection), so a failed close is rethrown instead of logged.
        SqlUtils.close(connection);
    }
}
