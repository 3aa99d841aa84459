package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** Replacement for xUtils 2 (not served here): SQL text with its bind arguments. */
public class SqlInfo {
    private String sql;
    private final List<Object> bindArgs = new ArrayList<>();

    public SqlInfo() {
    }

    public SqlInfo(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void addBindArg(Object arg) {
        bindArgs.add(arg);
    }

    public List<Object> getBindArgs() {
        return bindArgs;
    }
}
