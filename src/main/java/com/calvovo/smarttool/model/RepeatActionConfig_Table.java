/*
 * Maps RepeatActionConfig objects to and from the `RepeatActionConfig` SQLite table through
 * DBFlow's ModelAdapter. The Property constants name the twelve columns, and the query strings
 * give the insert, update, delete and create SQL. The bind methods fill those statements'
 * placeholders in the same column order, and loadFromCursor turns a read row back into a model.
 * localId is the only primary key, and update, delete and exists all find rows by it. Any column
 * change has to be made in every one of these lists at once, or values land in the wrong column.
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

public final class RepeatActionConfig_Table extends ModelAdapter<RepeatActionConfig> {

  /**
   * Primary Key
   */
  public static final Property<String> localId = new Property<>(RepeatActionConfig.class, "localId");

  public static final Property<String> id = new Property<>(RepeatActionConfig.class, "id");

  public static final Property<String> todoid = new Property<>(RepeatActionConfig.class, "todoid");

  public static final Property<String> type = new Property<>(RepeatActionConfig.class, "type");

  public static final Property<String> repeattype = new Property<>(RepeatActionConfig.class, "repeattype");

  public static final Property<String> config = new Property<>(RepeatActionConfig.class, "config");

  public static final Property<Long> startdate = new Property<>(RepeatActionConfig.class, "startdate");

  public static final Property<Long> enddate = new Property<>(RepeatActionConfig.class, "enddate");

  public static final Property<Long> aheadtime = new Property<>(RepeatActionConfig.class, "aheadtime");

  public static final Property<String> isend = new Property<>(RepeatActionConfig.class, "isend");

  public static final Property<String> todoLocalId = new Property<>(RepeatActionConfig.class, "todoLocalId");

  public static final Property<Integer> state = new Property<>(RepeatActionConfig.class, "state");

  /**
   * Kept in the same order as the column lists of the insert and update SQL.
   * getAllColumnProperties returns this shared array itself, so anything written into it is seen
   * by every later caller.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{localId, id, todoid, type, repeattype, config, startdate, enddate, aheadtime, isend, todoLocalId, state};

  public RepeatActionConfig_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<RepeatActionConfig> getModelClass() {
    return RepeatActionConfig.class;
  }

  @Override
  public final String getTableName() {
    return "`RepeatActionConfig`";
  }

  @Override
  public final RepeatActionConfig newInstance() {
    return new RepeatActionConfig();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Wraps a bare name in backticks so that both quoted and unquoted names match the cases below,
    // e.g. "state" becomes "`state`" and returns the state property.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`localId`": {
        return localId;
      }
      case "`id`": {
        return id;
      }
      case "`todoid`": {
        return todoid;
      }
      case "`type`": {
        return type;
      }
      case "`repeattype`": {
        return repeattype;
      }
      case "`config`": {
        return config;
      }
      case "`startdate`": {
        return startdate;
      }
      case "`enddate`": {
        return enddate;
      }
      case "`aheadtime`": {
        return aheadtime;
      }
      case "`isend`": {
        return isend;
      }
      case "`todoLocalId`": {
        return todoLocalId;
      }
      case "`state`": {
        return state;
      }
      // Any name that is not one of the twelve columns ends up here, including a column of another
      // table.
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
  public final void bindToInsertValues(ContentValues values, RepeatActionConfig model) {
    // Keys carry the same backtick quoting as the SQL strings; a null String getter result is
    // stored as a null value.
    values.put("`localId`", model.getLocalId());
    values.put("`id`", model.getId());
    values.put("`todoid`", model.getTodoid());
    values.put("`type`", model.getType());
    values.put("`repeattype`", model.getRepeattype());
    values.put("`config`", model.getConfig());
    values.put("`startdate`", model.getStartdate());
    values.put("`enddate`", model.getEnddate());
    values.put("`aheadtime`", model.getAheadtime());
    values.put("`isend`", model.getIsend());
    values.put("`todoLocalId`", model.getTodoLocalId());
    values.put("`state`", model.getState());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, RepeatActionConfig model, int start) {
    // start shifts every index so these twelve values can follow other parameters. With start 0,
    // localId goes to placeholder 1 and state to 12, which matches the twelve "?" of
    // getCompiledStatementQuery.
    statement.bindStringOrNull(start + 1, model.getLocalId());
    statement.bindStringOrNull(start + 2, model.getId());
    statement.bindStringOrNull(start + 3, model.getTodoid());
    statement.bindStringOrNull(start + 4, model.getType());
    statement.bindStringOrNull(start + 5, model.getRepeattype());
    statement.bindStringOrNull(start + 6, model.getConfig());
    statement.bindLong(start + 7, model.getStartdate());
    statement.bindLong(start + 8, model.getEnddate());
    statement.bindLong(start + 9, model.getAheadtime());
    statement.bindStringOrNull(start + 10, model.getIsend());
    statement.bindStringOrNull(start + 11, model.getTodoLocalId());
    statement.bindLong(start + 12, model.getState());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, RepeatActionConfig model) {
    // Indices 1 to 12 fill the SET list of getUpdateStatementQuery in its column order.
    statement.bindStringOrNull(1, model.getLocalId());
    statement.bindStringOrNull(2, model.getId());
    statement.bindStringOrNull(3, model.getTodoid());
    statement.bindStringOrNull(4, model.getType());
    statement.bindStringOrNull(5, model.getRepeattype());
    statement.bindStringOrNull(6, model.getConfig());
    statement.bindLong(7, model.getStartdate());
    statement.bindLong(8, model.getEnddate());
    statement.bindLong(9, model.getAheadtime());
    statement.bindStringOrNull(10, model.getIsend());
    statement.bindStringOrNull(11, model.getTodoLocalId());
    statement.bindLong(12, model.getState());
    // Parameter 13 is the WHERE `localId`=? placeholder, so the row to update is chosen by the
    // model's current localId.
    statement.bindStringOrNull(13, model.getLocalId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, RepeatActionConfig model) {
    // The delete query has a single placeholder, the primary key.
    statement.bindStringOrNull(1, model.getLocalId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `RepeatActionConfig`(`localId`,`id`,`todoid`,`type`,`repeattype`,`config`,`startdate`,`enddate`,`aheadtime`,`isend`,`todoLocalId`,`state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `RepeatActionConfig` SET `localId`=?,`id`=?,`todoid`=?,`type`=?,`repeattype`=?,`config`=?,`startdate`=?,`enddate`=?,`aheadtime`=?,`isend`=?,`todoLocalId`=?,`state`=? WHERE `localId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `RepeatActionConfig` WHERE `localId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // String fields map to TEXT and the long and int fields to INTEGER. IF NOT EXISTS lets the
    // statement run again without failing, but it leaves an existing table unchanged when the
    // column list here changes.
    return "CREATE TABLE IF NOT EXISTS `RepeatActionConfig`(`localId` TEXT, `id` TEXT, `todoid` TEXT, `type` TEXT, `repeattype` TEXT, `config` TEXT, `startdate` INTEGER, `enddate` INTEGER, `aheadtime` INTEGER, `isend` TEXT, `todoLocalId` TEXT, `state` INTEGER, PRIMARY KEY(`localId`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, RepeatActionConfig model) {
    // Columns are read by name, not position, so their order in the cursor does not matter; the
    // OrDefault getters fall back to the cursor's default when a column is absent or NULL, instead
    // of throwing.
    model.setLocalId(cursor.getStringOrDefault("localId"));
    model.setId(cursor.getStringOrDefault("id"));
    model.setTodoid(cursor.getStringOrDefault("todoid"));
    model.setType(cursor.getStringOrDefault("type"));
    model.setRepeattype(cursor.getStringOrDefault("repeattype"));
    model.setConfig(cursor.getStringOrDefault("config"));
    model.setStartdate(cursor.getLongOrDefault("startdate"));
    model.setEnddate(cursor.getLongOrDefault("enddate"));
    model.setAheadtime(cursor.getLongOrDefault("aheadtime"));
    model.setIsend(cursor.getStringOrDefault("isend"));
    model.setTodoLocalId(cursor.getStringOrDefault("todoLocalId"));
    model.setState(cursor.getIntOrDefault("state"));
  }

  @Override
  public final boolean exists(RepeatActionConfig model, DatabaseWrapper wrapper) {
    // Counts the rows whose localId equals the model's, using the same clause as
    // getPrimaryConditionClause.
    return SQLite.selectCountOf().from(RepeatActionConfig.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(RepeatActionConfig model) {
    OperatorGroup clause = OperatorGroup.clause();
    // localId is the only primary-key column, so the clause holds just this one equality.
    clause.and(localId.eq(model.getLocalId()));
    return clause;
  }
}
