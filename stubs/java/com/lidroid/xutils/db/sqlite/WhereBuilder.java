package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for xUtils 2 (not served here): a WHERE clause; values become bind arguments. "in"
 * takes an array or an Iterable.
 */
public class WhereBuilder {
    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    private WhereBuilder append(String join, String columnName, String op, Object value) {
        if (join != null && clause.length() > 0) {
            clause.append(' ').append(join).append(' ');
        }
        clause.append(columnName).append(' ');
        String operator = op.trim().toUpperCase();
        if (operator.equals("IN") || operator.equals("NOT IN")) {
            List<Object> values = new ArrayList<>();
            if (value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            } else if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    values.add(item);
                }
            } else {
                throw new IllegalArgumentException("value must be an Array or an Iterable.");
            }
            clause.append(operator).append(" (");
            for (int i = 0; i < values.size(); i++) {
                clause.append(i == 0 ? "?" : ",?");
                args.add(values.get(i));
            }
            clause.append(')');
        } else if (value == null) {
            clause.append(operator.equals("=") ? "IS NULL" : "IS NOT NULL");
        } else {
            clause.append(operator).append(" ?");
            args.add(value);
        }
        return this;
    }

    @Override
    public String toString() {
        return clause.toString();
    }

    public List<Object> getArgs() {
        return args;
    }
}
