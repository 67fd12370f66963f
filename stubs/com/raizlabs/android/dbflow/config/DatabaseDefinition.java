// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served by any registry):
// DatabaseDefinition. Opens the database file with Android's SQLite; a table is created
// (CREATE TABLE IF NOT EXISTS from its adapter) when its adapter is first used; on an upgrade the
// @Migration classes nested in the database class run in version order.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseDefinition {
    private final Class<?> databaseClass;
    private final SQLiteOpenHelper helper;
    private final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();
    private DatabaseWrapper wrapper;

    DatabaseDefinition(Context context, Class<?> databaseClass, DatabaseConfig config) {
        this.databaseClass = databaseClass;
        Database database = databaseClass.getAnnotation(Database.class);
        String name = config != null && config.databaseName != null ? config.databaseName : database.name();
        String extension = config != null && config.extensionName != null ? config.extensionName : ".db";
        helper = new SQLiteOpenHelper(context, name + extension, null, database.version()) {
            // No tables are created here, where DBFlow's helper creates every table of the
            // database when the file is first made.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                runMigrations(new DatabaseWrapper(db), oldVersion, newVersion);
            }
        };
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return wrapper;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(table);
        if (adapter == null) {
            try {
                adapter = (ModelAdapter<T>) Class.forName(table.getName() + "_Table")
                        .getConstructor(DatabaseDefinition.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No table adapter for " + table.getName(), e);
            }
            getWritableDatabase().execSQL(adapter.getCreationQuery());
            adapters.put(table, adapter);
        }
        return adapter;
    }

    synchronized void close() {
        helper.close();
        wrapper = null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runMigrations(DatabaseWrapper db, int oldVersion, int newVersion) {
        List<Class<?>> migrations = new ArrayList<>();
        // Only @Migration classes nested in the database class are found here, and database() is
        // never read, where DBFlow collects annotated migrations from anywhere for the database
        // they name.
        for (Class<?> nested : databaseClass.getDeclaredClasses()) {
            Migration migration = nested.getAnnotation(Migration.class);
            if (migration != null && migration.version() > oldVersion && migration.version() <= newVersion) {
                migrations.add(nested);
            }
        }
        Collections.sort(migrations, new Comparator<Class<?>>() {
            @Override
            public int compare(Class<?> a, Class<?> b) {
                Migration ma = a.getAnnotation(Migration.class);
                Migration mb = b.getAnnotation(Migration.class);
                return ma.version() != mb.version() ? ma.version() - mb.version() : mb.priority() - ma.priority();
            }
        });
        for (Class<?> nested : migrations) {
            try {
                Class<?> table = (Class<?>) ((ParameterizedType) nested.getGenericSuperclass()).getActualTypeArguments()[0];
                // Only AlterTableMigration subclasses with a Class constructor can run here, where
                // DBFlow runs any Migration.
                AlterTableMigration migration = (AlterTableMigration) nested.getConstructor(Class.class).newInstance(table);
                migration.onPreMigrate();
                // onPostMigrate is never called here, unlike DBFlow, which calls it after migrate.
                migration.migrate(db);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot run migration " + nested.getName(), e);
            }
        }
    }
}
