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
public final class TodoSortState_Table extends ModelAdapter<TodoSortState> {
  /**
   * Primary Key
   */
  public final static Property<Long> id = new Property<>(TodoSortState.class, "id");

  public final static Property<String> sortjson = new Property<>(TodoSortState.class, "sortjson");

  public final static Property<String> sortday = new Property<>(TodoSortState.class, "sortday");

  public final static Property<String> tabtype = new Property<>(TodoSortState.class, "tabtype");

  public final static Property<Long> sortdate = new Property<>(TodoSortState.class, "sortdate");

  public final static Property<Long> updatetime = new Property<>(TodoSortState.class, "updatetime");

  /**
   * Lists the columns in the same order as the INSERT column list and the creation query.
   */
  public final static IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,sortjson,sortday,tabtype,sortdate,updatetime};

  public TodoSortState_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public Class<TodoSortState> getModelClass() {
    return TodoSortState.class;
  }

  @Override
  public String getTableName() {
    return "`TodoSortState`";
  }

  @Override
  public TodoSortState newInstance() {
    return new TodoSortState();
  }

  @Override
  public Property getProperty(String name) {
    // The name is first normalised to its backtick-quoted form, so both "id" and "`id`" match the
    // "`id`" case. Any other name throws IllegalArgumentException instead of returning null.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`id`": {
        return id;
      }
      case "`sortjson`": {
        return sortjson;
      }
      case "`sortday`": {
        return sortday;
      }
      case "`tabtype`": {
        return tabtype;
      }
      case "`sortdate`": {
        return sortdate;
      }
      case "`updatetime`": {
        return updatetime;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public void bindToInsertValues(ContentValues values, TodoSortState model) {
    // The keys are backtick-quoted column names. The long getters are primitive, so unset
    // timestamps and id are stored as 0, never NULL.
    values.put("`id`", model.getId());
    values.put("`sortjson`", model.getSortjson());
    values.put("`sortday`", model.getSortday());
    values.put("`tabtype`", model.getTabtype());
    values.put("`sortdate`", model.getSortdate());
    values.put("`updatetime`", model.getUpdatetime());
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, TodoSortState model, int start) {
    // start shifts every position so the same binding can fill placeholders that begin later in a
    // statement. With start 0, id lands on position 1 and updatetime on 6, matching the six ? in
    // getCompiledStatementQuery.
    statement.bindLong(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getSortjson());
    statement.bindStringOrNull(3 + start, model.getSortday());
    statement.bindStringOrNull(4 + start, model.getTabtype());
    statement.bindLong(5 + start, model.getSortdate());
    statement.bindLong(6 + start, model.getUpdatetime());
  }

  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, TodoSortState model) {
    // Positions 1–6 fill the SET list in getUpdateStatementQuery order, and position 7 fills WHERE
    // `id`=?. The id is therefore bound twice, and the row is matched by the model's current id.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getSortjson());
    statement.bindStringOrNull(3, model.getSortday());
    statement.bindStringOrNull(4, model.getTabtype());
    statement.bindLong(5, model.getSortdate());
    statement.bindLong(6, model.getUpdatetime());
    statement.bindLong(7, model.getId());
  }

  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, TodoSortState model) {
    // Fills the only placeholder in the delete query, so a delete removes at most the one row with
    // this id.
    statement.bindLong(1, model.getId());
  }

  @Override
  public String getCompiledStatementQuery() {
    return "INSERT INTO `TodoSortState`(`id`,`sortjson`,`sortday`,`tabtype`,`sortdate`,`updatetime`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public String getUpdateStatementQuery() {
    return "UPDATE `TodoSortState` SET `id`=?,`sortjson`=?,`sortday`=?,`tabtype`=?,`sortdate`=?,`updatetime`=? WHERE `id`=?";
  }

  @Override
  public String getDeleteStatementQuery() {
    return "DELETE FROM `TodoSortState` WHERE `id`=?";
  }

  @Override
  public String getCreationQuery() {
    // IF NOT EXISTS makes the statement a no-op on an existing table, so it never applies a column
    // change to an installed database. Only id is constrained; every other column accepts NULL.
    return "CREATE TABLE IF NOT EXISTS `TodoSortState`(`id` INTEGER, `sortjson` TEXT, `sortday` TEXT, `tabtype` TEXT, `sortdate` INTEGER, `updatetime` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public void loadFromCursor(FlowCursor cursor, TodoSortState model) {
    // Reads by column name rather than index, so the cursor's column order does not need to match
    // the creation query.
    model.setId(cursor.getLongOrDefault("id"));
    model.setSortjson(cursor.getStringOrDefault("sortjson"));
    model.setSortday(cursor.getStringOrDefault("sortday"));
    model.setTabtype(cursor.getStringOrDefault("tabtype"));
    model.setSortdate(cursor.getLongOrDefault("sortdate"));
    model.setUpdatetime(cursor.getLongOrDefault("updatetime"));
  }

  @Override
  public boolean exists(TodoSortState model, DatabaseWrapper wrapper) {
    // Counts rows matching the primary-key clause and returns true when at least one row has the
    // model's id.
    return SQLite.selectCountOf()
    .from(TodoSortState.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(TodoSortState model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The clause tests id only. A model whose id was never set therefore matches a row with id 0.
    clause.and(id.eq(model.getId()));
    return clause;
  }
}
