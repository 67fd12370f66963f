// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served by any registry): DatabaseConfig.
package com.raizlabs.android.dbflow.config;

public final class DatabaseConfig {
    final Class<?> databaseClass;
    final String databaseName;
    final String extensionName;

    private DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        databaseName = builder.databaseName;
        extensionName = builder.extensionName;
    }

    /**
     * This builder keeps only the class, name and extension, where DBFlow's builder also takes an
     * open helper, a transaction manager and more.
     */
    public static Builder builder(Class<?> databaseClass) {
        return new Builder(databaseClass);
    }

    public static final class Builder {
        private final Class<?> databaseClass;
        private String databaseName;
        private String extensionName;

        Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder databaseName(String name) {
            databaseName = name;
            return this;
        }

        public Builder extensionName(String name) {
            extensionName = name;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
