/*
 * Maps KeyCodeModel objects to and from the SQLite table `KeyCodeModel` through DBFlow's
 * ModelAdapter. The table has four TEXT columns, and id is its only primary key. The static
 * Property fields name the columns for query building. The bind methods copy model fields into
 * statement placeholders in the same order as the SQL strings returned by the query getters, and
 * loadFromCursor copies columns back into a model. Update, delete, exists and
 * getPrimaryConditionClause all find a row by id alone, so two models with equal id address the
 * same row.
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

public final class KeyCodeModel_Table extends ModelAdapter<KeyCodeModel> {
  public static final Property<String> id = new Property<String>(KeyCodeModel.class, "id");

  public static final Property<String> eventId = new Property<String>(KeyCodeModel.class, "eventId");

  public static final Property<String> deviceId = new Property<String>(KeyCodeModel.class, "deviceId");

  public static final Property<String> scheduleId = new Property<String>(KeyCodeModel.class, "scheduleId");

  /**
   * Keeps the columns in the same order as the column lists in the insert, update and creation SQL
   * below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,eventId,deviceId,scheduleId};

  public KeyCodeModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<KeyCodeModel> getModelClass() {
    return KeyCodeModel.class;
  }

  @Override
  public final String getTableName() {
    return "`KeyCodeModel`";
  }

  @Override
  public final KeyCodeModel newInstance() {
    return new KeyCodeModel();
  }

  @Override
  public final Property getProperty(String name) {
    // Every case label is backtick-quoted, so the name is quoted first; a bare name such as id and
    // a quoted one reach the same case.
    final String columnName = QueryBuilder.quoteIfNeeded(name);
    switch(columnName) {
      case "`id`":{
        return id;
      }
      case "`eventId`":{
        return eventId;
      }
      case "`deviceId`":{
        return deviceId;
      }
      case "`scheduleId`":{
        return scheduleId;
      }
      default:
        // Any name outside the four columns lands here, including one with different letter case,
        // since the string switch compares exactly.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, KeyCodeModel model) {
    values.put("`id`", model.id);
    values.put("`eventId`", model.eventId);
    values.put("`deviceId`", model.deviceId);
    values.put("`scheduleId`", model.scheduleId);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, KeyCodeModel model,
      int start) {
    // Placeholder numbers run from start plus one to start plus four; with start 0 they fill the
    // four ? of the INSERT query in column order, and a null field binds SQL NULL.
    statement.bindStringOrNull(start + 1, model.id);
    statement.bindStringOrNull(start + 2, model.eventId);
    statement.bindStringOrNull(start + 3, model.deviceId);
    statement.bindStringOrNull(start + 4, model.scheduleId);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, KeyCodeModel model) {
    statement.bindStringOrNull(1, model.id);
    statement.bindStringOrNull(2, model.eventId);
    statement.bindStringOrNull(3, model.deviceId);
    statement.bindStringOrNull(4, model.scheduleId);
    // Position 5 is the WHERE `id`=? placeholder and takes the same model.id as position 1, so an
    // update only reaches a row whose stored id already equals the model's id.
    statement.bindStringOrNull(5, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, KeyCodeModel model) {
    // Fills the single placeholder of the DELETE query, so deletion matches on id only.
    statement.bindStringOrNull(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `KeyCodeModel`(`id`,`eventId`,`deviceId`,`scheduleId`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `KeyCodeModel` SET `id`=?,`eventId`=?,`deviceId`=?,`scheduleId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `KeyCodeModel` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `KeyCodeModel`(`id` TEXT, `eventId` TEXT, `deviceId` TEXT, `scheduleId` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, KeyCodeModel model) {
    // Each column is read by name, so the cursor's column order need not match the table's.
    model.id = cursor.getStringOrDefault("id");
    model.eventId = cursor.getStringOrDefault("eventId");
    model.deviceId = cursor.getStringOrDefault("deviceId");
    model.scheduleId = cursor.getStringOrDefault("scheduleId");
  }

  @Override
  public final boolean exists(KeyCodeModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(KeyCodeModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(KeyCodeModel model) {
    // Wraps one equality on id, the table's only key column, so exists matches at most one row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
