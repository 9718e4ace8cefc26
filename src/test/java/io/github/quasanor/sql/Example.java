package io.github.quasanor.sql;

import java.io.File;
import java.sql.Connection;

/**
 * Runs every statement of a SQL file on an H2 in-memory database, then prints one table.
 * Arguments: the SQL file and the table name.
 */
public class Example {

    public static void main(String[] args) {
        Connection conn = SqlUtils.getConnection("jdbc:h2:mem:example", "sa", "", "org.h2.Driver");
        try {
            for (String sql : SqlUtils.readSql(new File(args[0]))) {
                SqlUtils.exec(conn, sql);
            }
            SqlUtils.printTable(conn, args[1]);
        } finally {
            SqlUtils.close(conn);
        }
    }
}
