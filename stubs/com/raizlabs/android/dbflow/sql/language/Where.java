// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served by any registry): Where (here
// also From and Set), which builds the statement with ? placeholders and runs it on the table's
// database, or on the DatabaseWrapper it is given.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final String head;
    private final Class<T> table;
    private final SQLOperator[] sets;
    private final OperatorGroup conditions = OperatorGroup.nonGroupingClause();
    private final List<String> orderBy = new ArrayList<>();

    Where(String head, Class<T> table, SQLOperator[] sets) {
        this.head = head;
        this.table = table;
        this.sets = sets;
    }

    public Where<T> where(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            conditions.and(operator);
        }
        return this;
    }

    public Where<T> and(SQLOperator operator) {
        conditions.and(operator);
        return this;
    }

    public Where<T> or(SQLOperator operator) {
        conditions.or(operator);
        return this;
    }

    /**
     * Ordering is the only clause offered after WHERE here, where DBFlow's Where also has groupBy,
     * having, limit and offset.
     */
    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    private String build(List<Object> args, boolean single) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        StringBuilder query = new StringBuilder();
        if (sets != null) {
            query.append("UPDATE ").append(adapter.getTableName()).append(" SET ");
            for (int i = 0; i < sets.length; i++) {
                if (i > 0) {
                    query.append(',');
                }
                sets[i].appendConditionToQuery(query, args);
            }
        } else {
            query.append(head).append(" FROM ").append(adapter.getTableName());
        }
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        if (!orderBy.isEmpty()) {
            query.append(" ORDER BY ").append(android.text.TextUtils.join(",", orderBy));
        }
        if (single) {
            query.append(" LIMIT 1");
        }
        return query.toString();
    }

    private DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(table);
    }

    private FlowCursor query(DatabaseWrapper wrapper, boolean single) {
        List<Object> args = new ArrayList<>();
        String sql = build(args, single);
        String[] values = new String[args.size()];
        for (int i = 0; i < values.length; i++) {
            Object value = args.get(i);
            values[i] = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
        }
        // Values reach SQLite as bound string arguments (booleans as 1 and 0), where DBFlow writes
        // them into the SQL text and passes no arguments.
        return wrapper.rawQuery(sql, values);
    }

    public List<T> queryList() {
        return queryList(database());
    }

    public List<T> queryList(DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> list = new ArrayList<>();
        FlowCursor cursor = query(wrapper, false);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public T querySingle() {
        return querySingle(database());
    }

    public T querySingle(DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        FlowCursor cursor = query(wrapper, true);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        Cursor cursor = query(wrapper, false);
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public void execute() {
        executeUpdateDelete(database());
    }

    public void execute(DatabaseWrapper wrapper) {
        executeUpdateDelete(wrapper);
    }

    public long executeUpdateDelete() {
        return executeUpdateDelete(database());
    }

    public long executeUpdateDelete(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        DatabaseStatement statement = wrapper.compileStatement(build(args, false));
        try {
            for (int i = 0; i < args.size(); i++) {
                statement.bindObject(i + 1, args.get(i));
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
