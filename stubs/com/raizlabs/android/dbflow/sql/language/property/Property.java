// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served by any registry): Property, a
// column of a table, which makes the conditions on it.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty<Property<T>> {
    private final String columnName;

    /**
     * The table argument is dropped in this stub, unlike DBFlow, whose Property keeps the table it
     * belongs to.
     */
    public Property(Class<?> table, String columnName) {
        this.columnName = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return columnName;
    }

    public Operator<T> eq(T value) {
        return Operator.of(columnName, "=", value);
    }

    public Operator<T> notEq(T value) {
        return Operator.of(columnName, "<>", value);
    }

    public Operator<T> greaterThan(T value) {
        return Operator.of(columnName, ">", value);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return Operator.of(columnName, ">=", value);
    }

    public Operator<T> lessThan(T value) {
        return Operator.of(columnName, "<", value);
    }

    public Operator<T> lessThanOrEq(T value) {
        return Operator.of(columnName, "<=", value);
    }

    public Operator<T> like(String pattern) {
        return Operator.of(columnName, " LIKE ", pattern);
    }

    /**
     * This passes "=" and a null value to Operator.of, whereas DBFlow's isNull builds an IS NULL
     * condition.
     */
    public Operator<T> isNull() {
        return Operator.of(columnName, "=", null);
    }

    @Override
    public String toString() {
        return columnName;
    }
}
