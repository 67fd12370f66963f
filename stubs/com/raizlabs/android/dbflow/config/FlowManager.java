// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served by any registry): FlowManager.
// The app's models name no database (no @Table), so their tables live in the first database that
// FlowConfig configures. Its adapter is the
// generated <Model>_Table class next to it.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {
    private static FlowConfig config;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        close();
        config = flowConfig;
        if (config.openDatabasesOnInit) {
            for (Class<?> dbClass : config.databaseConfigs.keySet()) {
                getDatabase(dbClass).getWritableDatabase();
            }
        }
    }

    public static synchronized void close() {
        for (DatabaseDefinition definition : databases.values()) {
            definition.close();
        }
        databases.clear();
        config = null;
    }

    public static synchronized Context getContext() {
        if (config == null) {
            throw new IllegalStateException("FlowManager has not been initialized");
        }
        return config.context;
    }

    /**
     * Any class is accepted here and its definition is built on the first request, where DBFlow
     * only knows the databases registered by its generated holder and throws for any other.
     */
    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) {
            definition = new DatabaseDefinition(getContext(), databaseClass, config.databaseConfigs.get(databaseClass));
            databases.put(databaseClass, definition);
        }
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        synchronized (FlowManager.class) {
            getContext();
            if (config.databaseConfigs.isEmpty()) {
                throw new IllegalArgumentException(table.getName() + " has no database");
            }
            return getDatabase(config.databaseConfigs.keySet().iterator().next());
        }
    }

    public static DatabaseWrapper getWritableDatabase(Class<?> databaseClass) {
        return getDatabase(databaseClass).getWritableDatabase();
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapter(table);
    }
}
