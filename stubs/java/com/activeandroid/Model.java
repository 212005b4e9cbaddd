/*
 * Stand-in for the ActiveAndroid ORM, which no registry serves: a row of a model's table.
 */
package com.activeandroid;

import android.content.ContentValues;

public abstract class Model {

    Long mId;

    /**
     * Inserts the row the first time, updates it afterwards; returns its id.
     */
    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        ContentValues values;
        try {
            values = table.values(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insertOrThrow(table.name(), TableInfo.ID, values);
        } else {
            ActiveAndroid.getDatabase().update(table.name(), values, TableInfo.ID + " = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(TableInfo.of(getClass()).name(), TableInfo.ID + " = ?", new String[]{String.valueOf(mId)});
        mId = null;
    }
}
