/*
 * Maps LocalCache objects to a DBFlow-managed SQLite table with an autoincrement id plus key and
 * json text columns. DBFlow pairs each query string here with the matching bind method. The insert
 * query leaves id out, so SQLite assigns it and AutoIncrementModelSaver writes it back through
 * updateAutoIncrement. Update and delete match rows by id, and loadFromCursor fills a model from a
 * result row. The slot numbers in every bind method must stay aligned with the placeholder order
 * of the query they serve.
 */
package com.calvovo.smarttool.model.common;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class LocalCache_Table extends ModelAdapter<LocalCache> {
  /**
   * Primary key column; exists treats an id of 0 or less as a row that was never saved.
   */
  public static final Property<Integer> id =
      new Property<Integer>(LocalCache.class, "id");

  public static final Property<String> key =
      new Property<String>(LocalCache.class, "key");

  public static final Property<String> json =
      new Property<String>(LocalCache.class, "json");

  /**
   * Order id, key, json matches the column order of the creation and compiled-insert queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,key,json};

  public LocalCache_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public Class<LocalCache> getModelClass() {
    return LocalCache.class;
  }

  @Override
  public String getTableName() {
    return "`LocalCache`";
  }

  @Override
  public final LocalCache newInstance() {
    return new LocalCache();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both "key" and "`key`" reach the same case; any other name, including
    // another table's column, ends in the IllegalArgumentException.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`" : {
        return id;
      }
      case "`key`" : {
        return key;
      }
      case "`json`" : {
        return json;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(LocalCache model, Number id) {
    // The database hands back the new row id as a Number; intValue narrows it to fit the int id
    // field.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(LocalCache model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<LocalCache> createSingleModelSaver() {
    return new AutoIncrementModelSaver<LocalCache>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, LocalCache model) {
    // id is left out here, so content-value inserts let SQLite pick the key.
    contentValues.put("`key`", model.getKey());
    contentValues.put("`json`", model.getJson());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, LocalCache model) {
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, LocalCache model,
      int start) {
    // start counts slots already used: 0 for the two-placeholder insert query gives slots 1 and 2,
    // and 1 from bindToStatement gives slots 2 and 3 after id.
    databaseStatement.bindStringOrNull(start + 1, model.getKey());
    databaseStatement.bindStringOrNull(start + 2, model.getJson());
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, LocalCache model) {
    databaseStatement.bindLong(1, model.getId());
    bindToInsertStatement(databaseStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement stmt, LocalCache model) {
    // id is bound twice, once in the SET list at slot 1 and once in the WHERE at slot 4, so the
    // row is found and keeps its id.
    stmt.bindLong(1, model.getId());
    stmt.bindStringOrNull(2, model.getKey());
    stmt.bindStringOrNull(3, model.getJson());
    stmt.bindLong(4, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement stmt, LocalCache model) {
    stmt.bindLong(1, model.getId());
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `LocalCache`(`key`,`json`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `LocalCache`(`id`,`key`,`json`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `LocalCache` SET `id`=?,`key`=?,`json`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LocalCache` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation harmless; AUTOINCREMENT keeps SQLite from reusing ids
    // of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `LocalCache`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `json` TEXT)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, LocalCache model) {
    // Columns are looked up by name, so the cursor's column order does not matter; a missing or
    // null value gives the cursor's default.
    model.setId(cursor.getIntOrDefault("id"));
    model.setKey(cursor.getStringOrDefault("key"));
    model.setJson(cursor.getStringOrDefault("json"));
  }

  @Override
  public final boolean exists(LocalCache model, DatabaseWrapper wrapper) {
    // The id check short-circuits, so an unsaved model with id 0 returns false without running the
    // count query.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(LocalCache.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LocalCache model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }
}
