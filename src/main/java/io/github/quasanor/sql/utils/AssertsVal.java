/*
 * Holds one check for Sqls.expect: an expected row count, a column name, and values that must all
 * appear in that column or, when expect is false, must none appear. Each constructor sets some of
 * the fields, and fields left at their defaults disable their own check.
 */
package io.github.quasanor.sql.utils;

public class AssertsVal {

    public int rows = -1;
    public String column = "";
    public String[] values = {};
    public boolean expect = true;

    public AssertsVal(int rows) {
        this.rows = rows;
    }

    public AssertsVal(int rows, String column, String[] values) {
        this.rows = rows;
        this.column = column;
        this.values = values;
    }

    public AssertsVal(String column, String[] values) {
        this.column = column;
        this.values = values;
    }

    public AssertsVal(String column, String[] values, boolean expect) {
        this.column = column;
        this.values = values;
        this.expect = expect;
    }

    public AssertsVal(int rows, String column, String[] values, boolean expect) {
        this.rows = rows;
        this.column = column;
        this.values = values;
        this.expect = expect;
    }
}
