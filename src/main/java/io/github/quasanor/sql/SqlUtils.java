/*
 * Static JDBC helpers that open connections through DriverManager, split a SQL file into
 * statements, execute statements, and load query results into lists of rows. query can put a
 * header row of column names at index 0, and read and printTable depend on that header. Failures
 * are wrapped in RuntimeException, except in close(AutoCloseable), which only logs them.
 */
package io.github.quasanor.sql;

import io.github.quasanor.sql.utils.FlipTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(SqlUtils.class);

    /**
     * Loads the driver class by name first so it can register with DriverManager before the
     * lookup. A missing class or a failed connect becomes a RuntimeException.
     */
    public static Connection getConnection(String url, String user, String pwd, String driver) {
        try {
            Class.forName(driver);
            return DriverManager.getConnection(url, user, pwd);
        } catch (SQLException | ClassNotFoundException throwables) {
            throw new RuntimeException("Error create connection", throwables);
        }
    }

    /**
     * Relies on a driver that DriverManager already knows.
     */
    public static Connection getConnection(String url, String user, String pwd) {
        try {
            return DriverManager.getConnection(url, user, pwd);
        } catch (SQLException throwables) {
            throw new RuntimeException("Error create connection", throwables);
        }
    }

    /**
     * A failed close is logged as a warning and swallowed, so it never propagates to the caller.
     */
    public static void close(AutoCloseable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            LOGGER.warn("close sql reference failed.", e);
        }
    }

    /**
     * Splits a file into statements. The lines of one statement are joined with line breaks, so
     * "select *" and "from t;" give "select *\nfrom t". Text after the last ';' is dropped.
     */
    public static List<String> readSql(File f) {
        // Missing paths and directories are rejected before anything is read.
        if (!f.exists() || f.isDirectory()) {
            throw new RuntimeException("hive sql file not exists: " + f.getAbsolutePath());
        } else {
            List<String> sqlList = new ArrayList<>();
            StringBuilder builder = new StringBuilder();

            try (BufferedReader reader = Files.newBufferedReader(f.toPath())) {
                // Lines are joined until one ends with ';', which closes the current statement
                reader.lines().forEach(line -> {
                    // Because of trim, spaces after the ';' are tolerated, and substring cuts at
                    // the last ';'. A line holding only ";" closes the statement with whatever is
                    // buffered, which can be an empty string.
                    if (line.trim().endsWith(";")) {
                        builder.append(line.substring(0, line.lastIndexOf(';')));
                        sqlList.add(builder.toString());
                        builder.setLength(0);
                    } else {
                        // Lines that do not close a statement keep their newline, and blank lines
                        // are buffered too. Only the closing line of a statement gets no trailing
                        // '\n'.
                        builder.append(line).append('\n');
                    }

                });
                return sqlList;
            } catch (IOException e) {
                throw new RuntimeException("Error to read sql from file", e);
            }
        }
    }

    /**
     * Unlike close(AutoCloseable), a failed close is rethrown. Java picks this overload for any
     * argument typed as Connection.
     */
    public static void close(Connection con) {
        try {
            con.close();
        } catch (SQLException throwables) {
            throw new RuntimeException("Error close jdbc connection", throwables);
        }
    }

    /**
     * Runs one statement without reading any result. The statement is closed in finally through
     * close(AutoCloseable), so a failure to close it is only logged.
     */
    public static void exec(Connection conn, String sql) {
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(sql);
            ps.execute();
        } catch (SQLException throwables) {
            throw new RuntimeException("Error exec sql: " + sql, throwables);
        } finally {
            close(ps);
        }
    }


    /**
     * try-with-resources closes both the statement and the result set. JDBC column indexes run
     * from 1 to columnCount.
     */
    public static List<List<Object>> query(Connection conn, String sql, boolean withHeader) {
        List<List<Object>> data = new ArrayList<>();
        try (PreparedStatement ps = conn.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            int columnCount = rs.getMetaData().getColumnCount();

            // The header takes column names from the metadata, so read and Sqls can find a column
            // by name in row 0.
            if (withHeader) {
                List<Object> row = new ArrayList<>();
                for (int i = 1; i <= columnCount; i++) {
                    row.add(rs.getMetaData().getColumnName(i));
                }
                data.add(row);
            }

            while (rs.next()) {
                List<Object> row = new ArrayList<>();
                for (int i = 1; i <= columnCount; i++) {
                    // getObject keeps whatever Java type the driver chooses, and SQL NULL becomes
                    // a null element.
                    row.add(rs.getObject(i));
                }
                data.add(row);
            }

            return data;
        } catch (SQLException e) {
            throw new RuntimeException("Error exec sql: " + sql, e);
        }
    }

    /**
     * Expects data as query returns it with withHeader true: row 0 is treated as the header, so an
     * empty list fails at get(0) with IndexOutOfBoundsException. For example,
     * [[id,name],[1,a],[2,b]] with "name" gives index 1 and returns [a,b].
     */
    public static List<Object> read(List<List<Object>> data, String columnName) {
        List<Object> line = new ArrayList<>();
        List<Object> headers = data.get(0);
        // indexOf compares with equals, so the lookup is case-sensitive, and if a name appears
        // twice the first one wins.
        int index = headers.indexOf(columnName);
        if (index < 0) {
            throw new RuntimeException("column field [" + columnName + "] not exists in data.");
        }

        for (int i = 0; i < data.size(); i++) {
            if (i != 0) {
                line.add(data.get(i).get(index));
            }
        }

        return line;

    }

    /**
     * Builds "select * from " plus the name and prints the string form of FlipTable.of for the
     * header and rows.
     */
    public static void printTable(Connection con, String tableName) {
        List<List<Object>> data = query(con, "select * from " + tableName, true);
        System.out.println(FlipTable.of(data));
    }
}
