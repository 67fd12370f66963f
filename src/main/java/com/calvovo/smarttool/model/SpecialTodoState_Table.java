/*
 * Maps SpecialTodoState objects to and from the SpecialTodoState table through the DBFlow
 * ModelAdapter contract. Static Property constants name the eight columns for typed queries. The
 * fixed SQL strings below supply the insert, update, delete and create statements. Each bind
 * method fills the ? placeholders of one of those strings in the column order of
 * ALL_COLUMN_PROPERTIES. loadFromCursor copies a row back into a model, while exists and
 * getPrimaryConditionClause locate a row by its id alone.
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

public final class SpecialTodoState_Table extends ModelAdapter<SpecialTodoState> {
  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<Long>(SpecialTodoState.class, "id");

  public static final Property<String> finishday = new Property<String>(SpecialTodoState.class, "finishday");

  public static final Property<Long> type = new Property<Long>(SpecialTodoState.class, "type");

  public static final Property<String> linkid = new Property<String>(SpecialTodoState.class, "linkid");

  public static final Property<String> linkcode = new Property<String>(SpecialTodoState.class, "linkcode");

  public static final Property<Integer> finishstate = new Property<Integer>(SpecialTodoState.class, "finishstate");

  public static final Property<Long> updateTime = new Property<Long>(SpecialTodoState.class, "updateTime");

  public static final Property<Long> finishdate = new Property<Long>(SpecialTodoState.class, "finishdate");

  /**
   * Column order here matches the INSERT column list and the bind order in bindToInsertStatement,
   * so adding or moving a column means changing all three together.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,finishday,type,linkid,linkcode,finishstate,updateTime,finishdate};

  public SpecialTodoState_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
  @Override
  public final Class<SpecialTodoState> getModelClass() {
    return SpecialTodoState.class;
  }

  @Override
  public final String getTableName() {
    return "`SpecialTodoState`";
  }

  @Override
  public final SpecialTodoState newInstance() {
    return new SpecialTodoState();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so getProperty("linkid") and
    // getProperty("`linkid`") both reach the `linkid` case. Any name outside these eight columns
    // throws IllegalArgumentException.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`": {
        return id;
      }
      case "`finishday`": {
        return finishday;
      }
      case "`type`": {
        return type;
      }
      case "`linkid`": {
        return linkid;
      }
      case "`linkcode`": {
        return linkcode;
      }
      case "`finishstate`": {
        return finishstate;
      }
      case "`updateTime`": {
        return updateTime;
      }
      case "`finishdate`": {
        return finishdate;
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
  public final void bindToInsertValues(ContentValues values, SpecialTodoState model) {
    values.put("`id`", model.getId());
    values.put("`finishday`", model.getFinishday());
    values.put("`type`", model.getType());
    values.put("`linkid`", model.getLinkid());
    values.put("`linkcode`", model.getLinkcode());
    values.put("`finishstate`", model.getFinishstate());
    values.put("`updateTime`", model.getUpdateTime());
    values.put("`finishdate`", model.getFinishdate());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SpecialTodoState model,
      int start) {
    statement.bindLong(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getFinishday());
    statement.bindLong(3 + start, model.getType());
    statement.bindStringOrNull(4 + start, model.getLinkid());
    statement.bindStringOrNull(5 + start, model.getLinkcode());
    statement.bindLong(6 + start, model.getFinishstate());
    statement.bindLong(7 + start, model.getUpdateTime());
    statement.bindLong(8 + start, model.getFinishdate());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SpecialTodoState model) {
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getFinishday());
    statement.bindLong(3, model.getType());
    statement.bindStringOrNull(4, model.getLinkid());
    statement.bindStringOrNull(5, model.getLinkcode());
    statement.bindLong(6, model.getFinishstate());
    statement.bindLong(7, model.getUpdateTime());
    statement.bindLong(8, model.getFinishdate());
    statement.bindLong(9, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SpecialTodoState model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SpecialTodoState`(`id`,`finishday`,`type`,`linkid`,`linkcode`,`finishstate`,`updateTime`,`finishdate`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SpecialTodoState` SET `id`=?,`finishday`=?,`type`=?,`linkid`=?,`linkcode`=?,`finishstate`=?,`updateTime`=?,`finishdate`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SpecialTodoState` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // id is the only primary key column, which is why update, delete, exists and
    // getPrimaryConditionClause all match on id alone.
    return "CREATE TABLE IF NOT EXISTS `SpecialTodoState`(`id` INTEGER, `finishday` TEXT, `type` INTEGER, `linkid` TEXT, `linkcode` TEXT, `finishstate` INTEGER, `updateTime` INTEGER, `finishdate` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SpecialTodoState model) {
    model.setId(cursor.getLongOrDefault("id"));
    model.setFinishday(cursor.getStringOrDefault("finishday"));
    model.setType(cursor.getLongOrDefault("type"));
    model.setLinkid(cursor.getStringOrDefault("linkid"));
    model.setLinkcode(cursor.getStringOrDefault("linkcode"));
    model.setFinishstate(cursor.getIntOrDefault("finishstate"));
    model.setUpdateTime(cursor.getLongOrDefault("updateTime"));
    model.setFinishdate(cursor.getLongOrDefault("finishdate"));
  }

  @Override
  public final boolean exists(SpecialTodoState model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(SpecialTodoState.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SpecialTodoState model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }
}
