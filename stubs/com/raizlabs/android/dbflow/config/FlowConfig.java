// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served by any registry): FlowConfig.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FlowConfig {
    final Context context;
    final boolean openDatabasesOnInit;
    final Map<Class<?>, DatabaseConfig> databaseConfigs;

    private FlowConfig(Builder builder) {
        context = builder.context;
        openDatabasesOnInit = builder.openDatabasesOnInit;
        databaseConfigs = builder.databaseConfigs;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private boolean openDatabasesOnInit;
        /**
         * Insertion order is kept because FlowManager puts every table in the first database added
         * here, where DBFlow finds each table's database through its generated code.
         */
        private final Map<Class<?>, DatabaseConfig> databaseConfigs = new LinkedHashMap<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder openDatabasesOnInit(boolean open) {
            openDatabasesOnInit = open;
            return this;
        }

        public Builder addDatabaseConfig(DatabaseConfig config) {
            databaseConfigs.put(config.databaseClass, config);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
