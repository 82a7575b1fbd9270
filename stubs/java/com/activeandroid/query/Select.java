// Stand-in for ActiveAndroid's Select: builds SELECT ... FROM table [WHERE] [ORDER BY] [LIMIT]
// with the where arguments bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;

import java.util.List;

/**
 * In this stub from, where, orderBy and limit are all methods of Select; in ActiveAndroid, from
 * returns a From object that holds the other methods.
 */
public class Select {
    private Class<? extends Model> type;
    private String where;
    private Object[] args = new Object[0];
    private String orderBy;
    private Integer limit;

    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    public Select orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public Select limit(int limit) {
        this.limit = limit;
        return this;
    }

    public <T extends Model> List<T> execute() {
        String sql = "SELECT * FROM " + body();
        if (orderBy != null) {
            sql += " ORDER BY " + orderBy;
        }
        if (limit != null) {
            sql += " LIMIT " + limit;
        }
        return Model.load(type, Model.query(sql, args));
    }

    public <T extends Model> T executeSingle() {
        limit = 1;
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        Cursor cursor = Model.query("SELECT COUNT(*) FROM " + body(), args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String body() {
        String sql = "\"" + Model.tableOf(type) + "\"";
        return where == null ? sql : sql + " WHERE " + where;
    }
}
