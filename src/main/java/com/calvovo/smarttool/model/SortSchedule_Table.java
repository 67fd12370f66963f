/*
 * DBFlow adapter that moves SortSchedule objects into and out of the SortSchedule SQLite table.
 * Each column is a static Property, listed in the same order as the insert statement, the bind
 * methods and the cursor loader, so adding or moving a field means changing every one of them
 * together. localid is the primary key: update, delete, exists and the primary condition clause
 * all find the row by it. The creation query builds the table only when it is absent.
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
 * This is generated code. Please do not modify. Please modify the template instead.
 */
public final class SortSchedule_Table extends ModelAdapter<SortSchedule> {
  public static final Property<String> localid = new Property<>(SortSchedule.class, "localid");

  public static final Property<String> config = new Property<>(SortSchedule.class, "config");

  public static final Property<Long> createtime = new Property<>(SortSchedule.class, "createtime");

  public static final Property<String> eventtype = new Property<>(SortSchedule.class, "eventtype");

  public static final Property<Integer> id = new Property<>(SortSchedule.class, "id");

  public static final Property<Integer> linkid = new Property<>(SortSchedule.class, "linkid");

  public static final Property<Long> timespace = new Property<>(SortSchedule.class, "timespace");

  public static final Property<String> usercheck = new Property<>(SortSchedule.class, "usercheck");

  public static final Property<String> linkcode = new Property<>(SortSchedule.class, "linkcode");

  public static final Property<String> specialtype = new Property<>(SortSchedule.class, "specialtype");

  public static final Property<Integer> usercode = new Property<>(SortSchedule.class, "usercode");

  /**
   * Listed in the same order as the insert columns and the bind positions.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{localid,config,createtime,eventtype,id,linkid,timespace,usercheck,linkcode,specialtype,usercode};

  public SortSchedule_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<SortSchedule> getModelClass() {
    return SortSchedule.class;
  }

  /**
   * The returned name carries backticks so it can be placed in SQL as it is.
   */
  @Override
  public final String getTableName() {
    return "`SortSchedule`";
  }

  /**
   * The new object starts with the class defaults, which loadFromCursor then overwrites.
   */
  @Override
  public final SortSchedule newInstance() {
    return new SortSchedule();
  }

  /**
   * Looks up a column by name. The name is backtick-quoted first if it is not already, so both
   * "config" and "`config`" return config. Any other name throws IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String name) {
    final String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`localid`": {
        return localid;
      }
      case "`config`": {
        return config;
      }
      case "`createtime`": {
        return createtime;
      }
      case "`eventtype`": {
        return eventtype;
      }
      case "`id`": {
        return id;
      }
      case "`linkid`": {
        return linkid;
      }
      case "`timespace`": {
        return timespace;
      }
      case "`usercheck`": {
        return usercheck;
      }
      case "`linkcode`": {
        return linkcode;
      }
      case "`specialtype`": {
        return specialtype;
      }
      case "`usercode`": {
        return usercode;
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

  /**
   * Keys keep their backticks to match the quoted names in the SQL below. Null strings are stored
   * as SQL NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues, SortSchedule model) {
    contentValues.put("`localid`", model.getLocalid());
    contentValues.put("`config`", model.getConfig());
    contentValues.put("`createtime`", model.getCreatetime());
    contentValues.put("`eventtype`", model.getEventtype());
    contentValues.put("`id`", model.getId());
    contentValues.put("`linkid`", model.getLinkid());
    contentValues.put("`timespace`", model.getTimespace());
    contentValues.put("`usercheck`", model.getUsercheck());
    contentValues.put("`linkcode`", model.getLinkcode());
    contentValues.put("`specialtype`", model.getSpecialtype());
    contentValues.put("`usercode`", model.getUsercode());
  }

  /**
   * Binds positions start+1 to start+11 in column order; with start 0, localid goes to placeholder
   * 1 and usercode to placeholder 11. Null strings bind as NULL, and numbers always bind as longs.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, SortSchedule model,
      int start) {
    databaseStatement.bindStringOrNull(1 + start, model.getLocalid());
    databaseStatement.bindStringOrNull(2 + start, model.getConfig());
    databaseStatement.bindLong(3 + start, model.getCreatetime());
    databaseStatement.bindStringOrNull(4 + start, model.getEventtype());
    databaseStatement.bindLong(5 + start, model.getId());
    databaseStatement.bindLong(6 + start, model.getLinkid());
    databaseStatement.bindLong(7 + start, model.getTimespace());
    databaseStatement.bindStringOrNull(8 + start, model.getUsercheck());
    databaseStatement.bindStringOrNull(9 + start, model.getLinkcode());
    databaseStatement.bindStringOrNull(10 + start, model.getSpecialtype());
    databaseStatement.bindLong(11 + start, model.getUsercode());
  }

  /**
   * Binds the eleven SET values in column order, then binds localid again as the twelfth
   * placeholder for the WHERE clause. The key is both set and matched with the same value, so an
   * update never changes a row's localid.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, SortSchedule model) {
    databaseStatement.bindStringOrNull(1, model.getLocalid());
    databaseStatement.bindStringOrNull(2, model.getConfig());
    databaseStatement.bindLong(3, model.getCreatetime());
    databaseStatement.bindStringOrNull(4, model.getEventtype());
    databaseStatement.bindLong(5, model.getId());
    databaseStatement.bindLong(6, model.getLinkid());
    databaseStatement.bindLong(7, model.getTimespace());
    databaseStatement.bindStringOrNull(8, model.getUsercheck());
    databaseStatement.bindStringOrNull(9, model.getLinkcode());
    databaseStatement.bindStringOrNull(10, model.getSpecialtype());
    databaseStatement.bindLong(11, model.getUsercode());
    databaseStatement.bindStringOrNull(12, model.getLocalid());
  }

  /**
   * Binds only the key, which is the single placeholder of the delete query.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, SortSchedule model) {
    databaseStatement.bindStringOrNull(1, model.getLocalid());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SortSchedule`(`localid`,`config`,`createtime`,`eventtype`,`id`,`linkid`,`timespace`,`usercheck`,`linkcode`,`specialtype`,`usercode`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SortSchedule` SET `localid`=?,`config`=?,`createtime`=?,`eventtype`=?,`id`=?,`linkid`=?,`timespace`=?,`usercheck`=?,`linkcode`=?,`specialtype`=?,`usercode`=? WHERE `localid`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SortSchedule` WHERE `localid`=?";
  }

  /**
   * IF NOT EXISTS leaves an existing table and its columns untouched, so adding a column here does
   * not alter a table that has already been created.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `SortSchedule`(`localid` TEXT, `config` TEXT, `createtime` INTEGER, `eventtype` TEXT, `id` INTEGER, `linkid` INTEGER, `timespace` INTEGER, `usercheck` TEXT, `linkcode` TEXT, `specialtype` TEXT, `usercode` INTEGER, PRIMARY KEY(`localid`))";
  }

  /**
   * Reads columns by unquoted name. When a column is missing or NULL, each getXOrDefault call
   * gives the type's default: null for strings and 0 for numbers. As a result, a stored NULL
   * replaces the "0" model defaults of usercheck and specialtype with null.
   */
  @Override
  public final void loadFromCursor(FlowCursor flowCursor, SortSchedule model) {
    model.setLocalid(flowCursor.getStringOrDefault("localid"));
    model.setConfig(flowCursor.getStringOrDefault("config"));
    model.setCreatetime(flowCursor.getLongOrDefault("createtime"));
    model.setEventtype(flowCursor.getStringOrDefault("eventtype"));
    model.setId(flowCursor.getIntOrDefault("id"));
    model.setLinkid(flowCursor.getIntOrDefault("linkid"));
    model.setTimespace(flowCursor.getLongOrDefault("timespace"));
    model.setUsercheck(flowCursor.getStringOrDefault("usercheck"));
    model.setLinkcode(flowCursor.getStringOrDefault("linkcode"));
    model.setSpecialtype(flowCursor.getStringOrDefault("specialtype"));
    model.setUsercode(flowCursor.getIntOrDefault("usercode"));
  }

  /**
   * Runs SELECT COUNT restricted to the model's localid. hasData reports whether that count is
   * above zero, so true means a row with this key is stored.
   */
  @Override
  public final boolean exists(SortSchedule model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
        .from(SortSchedule.class)
        .where(getPrimaryConditionClause(model))
        .hasData(wrapper);
  }

  /**
   * Builds the single condition "localid equals the model's localid", which exists uses to find
   * the row.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(SortSchedule model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(localid.eq(model.getLocalid()));
    return clause;
  }
}
