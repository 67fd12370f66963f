// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served by any registry): ModelSaver,
// which runs a table adapter's given INSERT/UPDATE/DELETE statements for one model.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Unlike DBFlow, no model-change notification is sent after a successful save, insert, update or
 * delete here.
 */
public class ModelSaver<T> {
    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    public synchronized boolean save(T model, DatabaseWrapper wrapper) {
        boolean exists = modelAdapter.exists(model, wrapper);
        if (exists) {
            exists = update(model, wrapper);
        }
        if (!exists) {
            exists = insert(model, wrapper) > -1;
        }
        return exists;
    }

    public synchronized long insert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getInsertStatementQuery());
        try {
            modelAdapter.bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1) {
                modelAdapter.updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public synchronized boolean update(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    public synchronized boolean delete(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getDeleteStatementQuery());
        try {
            modelAdapter.bindToDeleteStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }
}
