/*
 * Stand-in for the ActiveAndroid ORM, which no registry serves: maps a model class to its table,
 * named by @Table or else by the class, and its @Column fields, creating both when missing.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class TableInfo {

    static final String ID = "Id";

    private final String name;
    private final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    /**
     * The table of the model, created with its indexes if it does not exist yet. It is checked on
     * every use, so a table whose creation a failed transaction rolled back comes back.
     */
    public static TableInfo of(Class<?> type) {
        TableInfo info = new TableInfo(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + info.name + " (" + ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : info.fields) {
            sql.append(", ").append(column(field)).append(' ').append(sqlType(field.getType()));
        }
        ActiveAndroid.getDatabase().execSQL(sql.append(')').toString());
        for (Field field : info.fields) {
            if (field.getAnnotation(Column.class).index()) {
                ActiveAndroid.getDatabase().execSQL("CREATE INDEX IF NOT EXISTS index_" + info.name + "_"
                        + column(field) + " ON " + info.name + " (" + column(field) + ")");
            }
        }
        return info;
    }

    static String column(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    /**
     * The models hold strings, integers and booleans.
     */
    private static String sqlType(Class<?> type) {
        return type == String.class ? "TEXT" : "INTEGER";
    }

    public String name() {
        return name;
    }

    ContentValues values(Model model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            Object value = field.get(model);
            String column = column(field);
            if (value == null) values.putNull(column);
            else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
            else values.put(column, value.toString());
        }
        return values;
    }

    public void load(Model model, Cursor cursor) throws IllegalAccessException {
        model.mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
        for (Field field : fields) {
            int index = cursor.getColumnIndexOrThrow(column(field));
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) field.set(model, null);
            } else if (type == String.class) field.set(model, cursor.getString(index));
            else if (type == int.class || type == Integer.class) field.set(model, cursor.getInt(index));
            else if (type == boolean.class || type == Boolean.class) field.set(model, cursor.getInt(index) != 0);
        }
    }
}
