// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served by any registry): Operator, one
// column compared with one value (bound as a parameter).
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    final String column;
    final String operation;
    final Object value;

    public static <T> Operator<T> of(String column, String operation, Object value) {
        return new Operator<>(column, operation, value);
    }

    Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(column);
        if (value == null) {
            query.append("<>".equals(operation) ? " IS NOT NULL" : " IS NULL");
        } else {
            query.append(operation).append('?');
            args.add(value);
        }
    }
}
