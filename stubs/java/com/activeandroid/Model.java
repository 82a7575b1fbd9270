// Stand-in for ActiveAndroid's Model: a row of the table named by @Table (or the class name),
// keyed by the "Id" column. Only @Column fields are stored; Lists are JSON text, Dates are
// millis and a Model field is stored by its row id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class Model {
    private static final Gson GSON = new Gson();

    private Long mId;

    public final Long getId() {
        return mId;
    }

    /**
     * Here save returns nothing, while ActiveAndroid's save returns the row id.
     */
    public final void save() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String table = tableOf(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = toSql(field.get(this));
                String name = field.getAnnotation(Column.class).name();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // If an object has an id but no row has it, the update changes nothing and the object is
        // inserted again under a new id; ActiveAndroid only runs the update in that case.
        if (mId != null && db.update(table, values, "Id = ?", new String[] {mId.toString()}) > 0) {
            return;
        }
        // insertOrThrow throws when the insert fails, whereas ActiveAndroid uses insert, which
        // returns -1.
        mId = db.insertOrThrow(table, null, values);
    }

    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }

    /**
     * Used by Select: the table of a model class, created from its annotations if it does not
     * exist (checked on every use, as a rolled-back transaction also drops a table made in it).
     */
    public static String tableOf(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        String name = table != null ? table.name() : type.getSimpleName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
                .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", \"").append(column.name()).append("\" ").append(sqlType(field.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE");
            }
        }
        ActiveAndroid.getDatabase().execSQL(sql.append(")").toString());
        return name;
    }

    /** Used by Select: runs sql with args bound as typed parameters. */
    public static Cursor query(String sql, final Object[] args) {
        SQLiteDatabase.CursorFactory binder = new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                for (int i = 0; i < args.length; i++) {
                    Object value = toSql(args[i]);
                    if (value == null) {
                        query.bindNull(i + 1);
                    } else if (value instanceof Long) {
                        query.bindLong(i + 1, (Long) value);
                    } else if (value instanceof Double) {
                        query.bindDouble(i + 1, (Double) value);
                    } else {
                        query.bindString(i + 1, (String) value);
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        };
        return ActiveAndroid.getDatabase().rawQueryWithFactory(binder, sql, null, null);
    }

    /** Used by Select: builds one object of type per row of cursor, and closes it. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> load(Class<?> type, Cursor cursor) {
        List<T> rows = new ArrayList<T>();
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = columns(type);
            while (cursor.moveToNext()) {
                T row = (T) constructor.newInstance();
                ((Model) row).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Field field : fields) {
                    int i = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    if (i >= 0 && !cursor.isNull(i)) {
                        field.set(row, fromSql(field, cursor, i));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class
                || t == Date.class || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        return "TEXT";
    }

    private static Object toSql(Object value) {
        if (value == null || value instanceof String) {
            return value;
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        } else if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Model) {
            return ((Model) value).getId();
        }
        return GSON.toJson(value);
    }

    private static Object fromSql(Field field, Cursor cursor, int i) {
        Class<?> t = field.getType();
        if (t == long.class || t == Long.class) {
            return cursor.getLong(i);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getLong(i) != 0;
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(i);
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(i);
        } else if (t == String.class) {
            return cursor.getString(i);
        } else if (t == Date.class) {
            return new Date(cursor.getLong(i));
        } else if (Model.class.isAssignableFrom(t)) {
            return new Select().from(t.asSubclass(Model.class)).where("Id = ?", cursor.getLong(i))
                    .executeSingle();
        }
        return GSON.fromJson(cursor.getString(i), field.getGenericType());
    }
}
