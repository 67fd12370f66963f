// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served by any registry): FlowCursor,
// whose ...OrDefault getters give null/0 for a missing or NULL column.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {
    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private int index(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public String getStringOrDefault(String columnName) {
        int index = index(columnName);
        return index != -1 ? getString(index) : null;
    }

    public int getIntOrDefault(String columnName) {
        int index = index(columnName);
        return index != -1 ? getInt(index) : 0;
    }

    public long getLongOrDefault(String columnName) {
        int index = index(columnName);
        return index != -1 ? getLong(index) : 0L;
    }

    public double getDoubleOrDefault(String columnName) {
        int index = index(columnName);
        return index != -1 ? getDouble(index) : 0d;
    }
}
