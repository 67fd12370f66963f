/*
 * Maps SyncTimeRecordModel objects to the SyncTimeRecordModel table, which has a text id as
 * primary key plus a time column and an intervalFlag column. Unlike an accessor-based adapter, it
 * reads and writes the model's fields directly. The bind methods fill the placeholders of the
 * insert, update and delete SQL strings in the order id, time, intervalFlag. Existence checks and
 * deletes match on id only.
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

public final class SyncTimeRecordModel_Table extends ModelAdapter<SyncTimeRecordModel> {
  /**
   * Primary Key
   */
  public static final Property<String> id = new Property<String>(SyncTimeRecordModel.class, "id");

  public static final Property<Long> time = new Property<Long>(SyncTimeRecordModel.class, "time");

  public static final Property<Integer> intervalFlag = new Property<Integer>(SyncTimeRecordModel.class, "intervalFlag");

  /**
   * This order matches the INSERT column list and the bind positions used below, so the three must
   * change together.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,time,intervalFlag};

  public SyncTimeRecordModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
  @Override
  public final Class<SyncTimeRecordModel> getModelClass() {
    return SyncTimeRecordModel.class;
  }

  @Override
  public final String getTableName() {
    return "`SyncTimeRecordModel`";
  }

  @Override
  public final SyncTimeRecordModel newInstance() {
    return new SyncTimeRecordModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // getProperty("time") is quoted to "`time`" before the switch, so bare and backticked names
    // both match. Unknown names throw IllegalArgumentException.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`": {
        return id;
      }
      case "`time`": {
        return time;
      }
      case "`intervalFlag`": {
        return intervalFlag;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, SyncTimeRecordModel model) {
    values.put("`id`", model.id);
    values.put("`time`", model.time);
    values.put("`intervalFlag`", model.intervalFlag);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SyncTimeRecordModel model,
      int start) {
    statement.bindStringOrNull(1 + start, model.id);
    statement.bindLong(2 + start, model.time);
    statement.bindLong(3 + start, model.intervalFlag);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SyncTimeRecordModel model) {
    statement.bindStringOrNull(1, model.id);
    statement.bindLong(2, model.time);
    statement.bindLong(3, model.intervalFlag);
    statement.bindStringOrNull(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SyncTimeRecordModel model) {
    statement.bindStringOrNull(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SyncTimeRecordModel`(`id`,`time`,`intervalFlag`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SyncTimeRecordModel` SET `id`=?,`time`=?,`intervalFlag`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SyncTimeRecordModel` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // The primary key is TEXT, so every WHERE `id`=? compares ids as strings.
    return "CREATE TABLE IF NOT EXISTS `SyncTimeRecordModel`(`id` TEXT, `time` INTEGER, `intervalFlag` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SyncTimeRecordModel model) {
    model.id = cursor.getStringOrDefault("id");
    model.time = cursor.getLongOrDefault("time");
    model.intervalFlag = cursor.getIntOrDefault("intervalFlag");
  }

  @Override
  public final boolean exists(SyncTimeRecordModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(SyncTimeRecordModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SyncTimeRecordModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
