package io.github.quasanor.sql.utils;

import java.util.List;

/**
 * Renders query results as a text grid. Row 0 holds the column names, as query with withHeader
 * true gives them; the grid itself is drawn by the fliptables library.
 */
public class FlipTable {

    public static String of(List<List<Object>> data) {
        String[] headers = toStrings(data.get(0));
        String[][] rows = new String[data.size() - 1][];
        for (int i = 1; i < data.size(); i++) {
            rows[i - 1] = toStrings(data.get(i));
        }
        return com.jakewharton.fliptables.FlipTable.of(headers, rows);
    }

    private static String[] toStrings(List<Object> row) {
        String[] cells = new String[row.size()];
        for (int i = 0; i < row.size(); i++) {
            cells[i] = String.valueOf(row.get(i));
        }
        return cells;
    }
}
