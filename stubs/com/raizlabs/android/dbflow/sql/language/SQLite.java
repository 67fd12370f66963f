// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served by any registry): SQLite, the
// start of SELECT, DELETE and UPDATE queries.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public final class SQLite {
    private SQLite() {
    }

    public static Select select(IProperty... properties) {
        StringBuilder columns = new StringBuilder();
        for (IProperty property : properties) {
            columns.append(columns.length() > 0 ? "," : "").append(property.getQuery());
        }
        return new Select("SELECT " + (columns.length() > 0 ? columns : "*"));
    }

    /**
     * Takes no properties and always counts all rows, where DBFlow's selectCountOf takes the
     * properties to count.
     */
    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }

    public static Select delete() {
        return new Select("DELETE");
    }

    public static <T> Where<T> delete(Class<T> table) {
        return delete().from(table);
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }

    public static final class Select {
        private final String head;

        Select(String head) {
            this.head = head;
        }

        public <T> Where<T> from(Class<T> table) {
            return new Where<>(head, table, null);
        }
    }

    public static final class Update<T> {
        private final Class<T> table;

        Update(Class<T> table) {
            this.table = table;
        }

        public Where<T> set(SQLOperator... values) {
            return new Where<>("UPDATE", table, values);
        }
    }
}
