/*
 * Maps UploadCacheModel onto the `UploadCacheModel` SQLite table for DBFlow, with one Property per
 * column for building queries and the SQL text for create, insert, update and delete. Every
 * binding method fills its statement in the column order id, type, status, foreignKey, createtime,
 * recordJson, which is also the order of ALL_COLUMN_PROPERTIES and of the INSERT and UPDATE text,
 * and loadFromCursor reads the same columns back by name. id is the primary key, so updates,
 * deletes, existence checks and the primary condition clause all match on id alone.
 */
package com.calvovo.smarttool.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class UploadCacheModel_Table extends ModelAdapter<com.calvovo.smarttool.model.UploadCacheModel> {
  public static final Property<String> id = new Property<String>(com.calvovo.smarttool.model.UploadCacheModel.class, "id");

  public static final Property<Integer> type = new Property<Integer>(com.calvovo.smarttool.model.UploadCacheModel.class, "type");

  public static final Property<Integer> status = new Property<Integer>(com.calvovo.smarttool.model.UploadCacheModel.class, "status");

  public static final Property<String> foreignKey = new Property<String>(com.calvovo.smarttool.model.UploadCacheModel.class, "foreignKey");

  public static final Property<Long> createtime = new Property<Long>(com.calvovo.smarttool.model.UploadCacheModel.class, "createtime");

  public static final Property<String> recordJson = new Property<String>(com.calvovo.smarttool.model.UploadCacheModel.class, "recordJson");

  /**
   * Lists the six columns in the same order as the INSERT column list and the binding methods.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,type,status,foreignKey,createtime,recordJson};

  public UploadCacheModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<com.calvovo.smarttool.model.UploadCacheModel> getModelClass() {
    return com.calvovo.smarttool.model.UploadCacheModel.class;
  }

  @Override
  public final String getTableName() {
    return "`UploadCacheModel`";
  }

  @Override
  public final com.calvovo.smarttool.model.UploadCacheModel newInstance() {
    return new com.calvovo.smarttool.model.UploadCacheModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quotes a bare name first, so both "status" and "`status`" reach the same case; a name that
    // matches no column here, such as one from another table, throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`id`": {
        return id;
      }
      case "`type`": {
        return type;
      }
      case "`status`": {
        return status;
      }
      case "`foreignKey`": {
        return foreignKey;
      }
      case "`createtime`": {
        return createtime;
      }
      case "`recordJson`": {
        return recordJson;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }}
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, com.calvovo.smarttool.model.UploadCacheModel model) {
    values.put("`id`", model.id != null ? model.id : null);
    values.put("`type`", model.type);
    values.put("`status`", model.status);
    values.put("`foreignKey`", model.foreignKey != null ? model.foreignKey : null);
    values.put("`createtime`", model.getCreatetime());
    values.put("`recordJson`", model.getRecordJson() != null ? model.getRecordJson() : null);
  }

  /**
   * Positions are 1-based and shifted by start, so with start 0 id goes to parameter 1 and
   * recordJson to parameter 6; a non-zero start places the six values after other parameters in
   * the same statement.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, com.calvovo.smarttool.model.UploadCacheModel model, int start) {
    statement.bindStringOrNull(1 + start, model.id != null ? model.id : null);
    statement.bindLong(2 + start, model.type);
    statement.bindLong(3 + start, model.status);
    statement.bindStringOrNull(4 + start, model.foreignKey != null ? model.foreignKey : null);
    statement.bindLong(5 + start, model.getCreatetime());
    statement.bindStringOrNull(6 + start, model.getRecordJson() != null ? model.getRecordJson() : null);
  }

  /**
   * Binds seven parameters for getUpdateStatementQuery: the six SET values in column order, then
   * id again as the WHERE key in position 7. Because the SET id and the WHERE id both come from
   * the same model.id, an update never moves a row to a different id.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, com.calvovo.smarttool.model.UploadCacheModel model) {
    statement.bindStringOrNull(1, model.id != null ? model.id : null);
    statement.bindLong(2, model.type);
    statement.bindLong(3, model.status);
    statement.bindStringOrNull(4, model.foreignKey != null ? model.foreignKey : null);
    statement.bindLong(5, model.getCreatetime());
    statement.bindStringOrNull(6, model.getRecordJson() != null ? model.getRecordJson() : null);
    statement.bindStringOrNull(7, model.id != null ? model.id : null);
  }

  /**
   * Binds only the key, the single parameter of the DELETE text.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      com.calvovo.smarttool.model.UploadCacheModel model) {
    statement.bindStringOrNull(1, model.id != null ? model.id : null);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UploadCacheModel`(`id`,`type`,`status`,`foreignKey`,`createtime`,`recordJson`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `UploadCacheModel` SET `id`=?,`type`=?,`status`=?,`foreignKey`=?,`createtime`=?,`recordJson`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UploadCacheModel` WHERE `id`=?";
  }

  /**
   * id is a TEXT primary key with no NOT NULL constraint and the other columns carry no
   * constraints or defaults; IF NOT EXISTS leaves an existing table and its rows untouched.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `UploadCacheModel`(`id` TEXT, `type` INTEGER, `status` INTEGER, `foreignKey` TEXT, `createtime` INTEGER, `recordJson` TEXT, PRIMARY KEY(`id`))";
  }

  /**
   * Reads by column name rather than position, so the column order in the cursor does not matter;
   * the OrDefault reads fill in a default such as 0 or null when a column is absent or null.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, com.calvovo.smarttool.model.UploadCacheModel model) {
    model.id = cursor.getStringOrDefault("id");
    model.type = cursor.getIntOrDefault("type");
    model.status = cursor.getIntOrDefault("status");
    model.foreignKey = cursor.getStringOrDefault("foreignKey");
    model.setCreatetime(cursor.getLongOrDefault("createtime"));
    model.setRecordJson(cursor.getStringOrDefault("recordJson"));
  }

  /**
   * Runs a count query restricted by getPrimaryConditionClause, that is by id alone, against the
   * given database wrapper.
   */
  @Override
  public final boolean exists(com.calvovo.smarttool.model.UploadCacheModel model,
      DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(com.calvovo.smarttool.model.UploadCacheModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(
      com.calvovo.smarttool.model.UploadCacheModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id != null ? model.id : null));
    return clause;
  }
}
