/*
 * Keeps one instance per database path over Android's SQLiteDatabase. Entity fields are mapped to
 * columns through Table, and saves, updates, deletes and selector reads become SQL with bound
 * arguments, with booleans stored as 1 or 0.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for xUtils 2 (not served here): entities stored in SQLite. A table is made by the
 * first save; reading a missing table gives null, raw SQL on it throws DbException. onUpgrade runs
 * when a database that has a version is opened with another one.
 */
public class DbUtils {
    private static final Map<String, DbUtils> DAOS = new HashMap<>();
    private final SQLiteDatabase database;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils dao = DAOS.get(path);
        if (dao == null) {
            dao = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            DAOS.put(path, dao);
        }
        int oldVersion = dao.database.getVersion();
        if (oldVersion != dbVersion) {
            // With no listener, a database with an older version only gets the new version number
            // and keeps its tables, unlike xUtils 2, which drops every table when the version
            // changes and no upgrade listener is given.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dao, oldVersion, dbVersion);
            }
            dao.database.setVersion(dbVersion);
        }
        return dao;
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try (Cursor cursor = query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                Arrays.<Object>asList(Table.get(this, entityType).tableName))) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Table table = Table.get(this, entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table.tableName + "\" (\"" + Table.ID + "\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            sql.append(", \"").append(column.getKey()).append("\" ").append(Table.columnType(column.getValue().getType()));
        }
        execNonQuery(sql.append(')').toString());
    }

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        Table table = Table.get(this, entity.getClass());
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            Object value = get(column.getValue(), entity);
            if (value != null) {
                names.add("\"" + column.getKey() + "\"");
                values.add(value);
            }
        }
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        String sql = names.isEmpty() ? "INSERT INTO \"" + table.tableName + "\" DEFAULT VALUES"
                : "INSERT INTO \"" + table.tableName + "\" (" + String.join(",", names) + ") VALUES (" + marks + ")";
        exec(sql, values);
    }

    /** Updates the row with the entity's id; only the named columns, or all of them when none are named. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        Table table = Table.get(this, entity.getClass());
        update(entity, WhereBuilder.b(Table.ID, "=", get(table.id, entity)), updateColumnNames);
    }

    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        Table table = Table.get(this, entity.getClass());
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        List<String> names = updateColumnNames.length > 0 ? Arrays.asList(updateColumnNames) : new ArrayList<>(table.columns.keySet());
        List<Object> values = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE \"" + table.tableName + "\" SET ");
        for (int i = 0; i < names.size(); i++) {
            Field field = column(table, names.get(i));
            sql.append(i == 0 ? "" : ", ").append('"').append(names.get(i)).append("\" = ?");
            values.add(get(field, entity));
        }
        sql.append(" WHERE ").append(whereBuilder);
        values.addAll(whereBuilder.getArgs());
        exec(sql.toString(), values);
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        List<Object> values = new ArrayList<>(whereBuilder.getArgs());
        exec("DELETE FROM \"" + Table.get(this, entityType).tableName + "\" WHERE " + whereBuilder, values);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = find(selector, " LIMIT 1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return find(selector, "");
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> find(Selector selector, String limit) throws DbException {
        Class<?> entityType = selector.getEntityType();
        if (!tableIsExist(entityType)) {
            return null;
        }
        Table table = Table.get(this, entityType);
        String sql = "SELECT * FROM \"" + table.tableName + "\"";
        List<Object> args = new ArrayList<>();
        // Only the selector's where clause is used, so any order, limit or offset set on it is
        // ignored, unlike xUtils 2, which runs the whole SQL the selector builds.
        if (selector.getWhere() != null) {
            sql += " WHERE " + selector.getWhere();
            args.addAll(selector.getWhere().getArgs());
        }
        List<T> result = new ArrayList<>();
        try (Cursor cursor = query(sql + limit, args)) {
            while (cursor.moveToNext()) {
                Object entity = entityType.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    Field field = Table.ID.equals(name) ? table.id : table.columns.get(name);
                    if (field != null && !cursor.isNull(i)) {
                        field.set(entity, read(cursor, i, field.getType()));
                    }
                }
                result.add((T) entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return result;
    }

    public DbModel findDbModelFirst(SqlInfo sqlInfo) throws DbException {
        List<DbModel> list = findDbModelAll(sqlInfo);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
        List<DbModel> result = new ArrayList<>();
        try (Cursor cursor = query(sqlInfo.getSql(), sqlInfo.getBindArgs())) {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.add(cursor.getColumnName(i), cursor.getString(i));
                }
                result.add(model);
            }
        }
        return result;
    }

    public Cursor execQuery(String sql) throws DbException {
        return query(sql, new ArrayList<>());
    }

    public void execNonQuery(String sql) throws DbException {
        exec(sql, new ArrayList<>());
    }

    private Field column(Table table, String name) throws DbException {
        Field field = table.columns.get(name);
        if (field == null) {
            throw new DbException("no column " + name + " in " + table.tableName);
        }
        return field;
    }

    private void exec(String sql, List<Object> args) throws DbException {
        try {
            database.execSQL(sql, args.stream().map(DbUtils::sqlValue).toArray());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Runs a query with each argument bound as its own type. */
    private Cursor query(String sql, final List<Object> args) throws DbException {
        try {
            return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                    for (int i = 0; i < args.size(); i++) {
                        Object value = sqlValue(args.get(i));
                        if (value == null) {
                            query.bindNull(i + 1);
                        } else if (value instanceof Double || value instanceof Float) {
                            query.bindDouble(i + 1, ((Number) value).doubleValue());
                        } else if (value instanceof Number) {
                            query.bindLong(i + 1, ((Number) value).longValue());
                        } else {
                            query.bindString(i + 1, value.toString());
                        }
                    }
                    return new SQLiteCursor(driver, editTable, query);
                }
            }, sql, null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static Object sqlValue(Object value) {
        return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return sqlValue(field.get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        // Any other field type is read as text, unlike xUtils 2, whose column converters also turn
        // stored values back into Date, byte[], byte and char fields.
        return cursor.getString(index);
    }
}
