/*
 * Maps DownloadVoiceBean objects to the SQLite table DownloadVoiceBean for the DBFlow library,
 * with the text column id as primary key. The static Property objects name the columns for typed
 * queries. The query methods supply SQL with ? placeholders, and the bind methods fill those
 * placeholders from the model's fields by position. Because of that pairing, the column order in
 * ALL_COLUMN_PROPERTIES, in each SQL string and in each bind method must stay the same: id, url,
 * code, title, status. loadFromCursor works the other way, copying a result row back into a model.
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

public final class DownloadVoiceBean_Table extends ModelAdapter<DownloadVoiceBean> {

  /**
   * The DownloadVoice id
   */
  public static final Property<String> id = new Property<>(DownloadVoiceBean.class, "id");

  /**
   * The DownloadVoice url
   */
  public static final Property<String> url = new Property<>(DownloadVoiceBean.class, "url");

  /**
   * The DownloadVoice code
   */
  public static final Property<String> code = new Property<>(DownloadVoiceBean.class, "code");

  /**
   * The DownloadVoice title
   */
  public static final Property<String> title = new Property<>(DownloadVoiceBean.class, "title");

  /**
   * The DownloadVoice status
   */
  public static final Property<Integer> status = new Property<>(DownloadVoiceBean.class, "status");

  /**
   * Same order as the INSERT columns; getAllColumnProperties returns this shared array itself.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,url,code,title,status};

  public DownloadVoiceBean_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DownloadVoiceBean> getModelClass() {
    return DownloadVoiceBean.class;
  }

  @Override
  public final String getTableName() {
    return "`DownloadVoiceBean`";
  }

  @Override
  public final DownloadVoiceBean newInstance() {
    return new DownloadVoiceBean();
  }

  @Override
  public final Property getProperty(String name) {
    // Names are normalised to backtick-quoted form first, so both id and `id` match; any other
    // name throws IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`" : {
        return id;
      }
      case "`url`" : {
        return url;
      }
      case "`code`" : {
        return code;
      }
      case "`title`" : {
        return title;
      }
      case "`status`" : {
        return status;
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
  public final void bindToInsertValues(ContentValues contentValues, DownloadVoiceBean model) {
    // Keys carry the same backtick quoting as the SQL strings.
    contentValues.put("`id`", model.id);
    contentValues.put("`url`", model.url);
    contentValues.put("`code`", model.code);
    contentValues.put("`title`", model.title);
    contentValues.put("`status`", model.status);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      DownloadVoiceBean model, int start) {
    // start is the offset of the first placeholder, so with start 0 the five values take positions
    // 1 to 5; bindStringOrNull binds a null string as SQL NULL.
    sqLiteStatement.bindStringOrNull(start + 1, model.id);
    sqLiteStatement.bindStringOrNull(start + 2, model.url);
    sqLiteStatement.bindStringOrNull(start + 3, model.code);
    sqLiteStatement.bindStringOrNull(start + 4, model.title);
    sqLiteStatement.bindLong(start + 5, model.status);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      DownloadVoiceBean model) {
    // Positions 1 to 5 fill the SET list and position 6 fills WHERE, so the row whose id equals
    // model.id is rewritten, with id set to that same value.
    sqLiteStatement.bindStringOrNull(1, model.id);
    sqLiteStatement.bindStringOrNull(2, model.url);
    sqLiteStatement.bindStringOrNull(3, model.code);
    sqLiteStatement.bindStringOrNull(4, model.title);
    sqLiteStatement.bindLong(5, model.status);
    sqLiteStatement.bindStringOrNull(6, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement,
      DownloadVoiceBean model) {
    sqLiteStatement.bindStringOrNull(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DownloadVoiceBean`(`id`,`url`,`code`,`title`,`status`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DownloadVoiceBean` SET `id`=?,`url`=?,`code`=?,`title`=?,`status`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DownloadVoiceBean` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run without error on a database that already has the table.
    return "CREATE TABLE IF NOT EXISTS `DownloadVoiceBean`(`id` TEXT, `url` TEXT, `code` TEXT, `title` TEXT, `status` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, DownloadVoiceBean model) {
    // Columns are read by name, so their order in the cursor does not matter; the OrDefault
    // getters give a default instead of failing when a column is absent or NULL.
    model.id = flowCursor.getStringOrDefault("id");
    model.url = flowCursor.getStringOrDefault("url");
    model.code = flowCursor.getStringOrDefault("code");
    model.title = flowCursor.getStringOrDefault("title");
    model.status = flowCursor.getIntOrDefault("status");
  }

  @Override
  public final boolean exists(DownloadVoiceBean model, DatabaseWrapper wrapper) {
    // Counts the rows matching the primary key clause; hasData is true when that count is above
    // zero.
    return SQLite.selectCountOf()
    .from(DownloadVoiceBean.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DownloadVoiceBean model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
