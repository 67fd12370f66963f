/*
 * Declares the DBFlow main database with its name and version 10. It also holds a migration that
 * adds the TEXT column recordJson to the UploadCacheModel table when the database is upgraded to
 * version 10.
 */
package com.calvovo.smarttool.database;

import com.calvovo.smarttool.model.UploadCacheModel;
import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

@Database(name = MainDatabase.DATABASE_NAME, version = MainDatabase.DATABASE_VERSION)
public class MainDatabase {

    public static final String DATABASE_NAME = "smartTool_main_db";

    public static final int DATABASE_VERSION = 10;

    @Migration(version = 10, database = MainDatabase.class)
    public static class UploadCacheMigration extends AlterTableMigration<UploadCacheModel> {

        public UploadCacheMigration(Class<UploadCacheModel> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // The switch reads the constant DATABASE_VERSION, not the version being upgraded from,
            // so with the value 10 only case 10 runs; every case adds the same column.
            switch (DATABASE_VERSION) {
                case 7:
                    addColumn(SQLiteType.TEXT, "recordJson");
                    break;
                case 8:
                    addColumn(SQLiteType.TEXT, "recordJson");
                    break;
                case 9:
                    addColumn(SQLiteType.TEXT, "recordJson");
                    break;
                case 10:
                    addColumn(SQLiteType.TEXT, "recordJson");
                    break;
                default:
                    break;
            }
        }
    }

}
