// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served by any registry): SQLiteType.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB
}
