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

public final class TodoData_Table extends ModelAdapter<TodoData> {
  public static final Property<Long> localid = new Property<>(TodoData.class, "localid");

  /**
   * The key column: getPrimaryConditionClause and the update and delete queries all match rows on
   * it alone.
   */
  public static final Property<Long> id = new Property<>(TodoData.class, "id");

  public static final Property<Long> createtime = new Property<>(TodoData.class, "createtime");

  public static final Property<Long> updatetime = new Property<>(TodoData.class, "updatetime");

  public static final Property<Long> parenttodoid = new Property<>(TodoData.class, "parenttodoid");

  public static final Property<Long> todotime = new Property<>(TodoData.class, "todotime");

  public static final Property<String> title = new Property<>(TodoData.class, "title");

  public static final Property<String> shorttitle = new Property<>(TodoData.class, "shorttitle");

  public static final Property<Integer> todoclassifyid = new Property<>(TodoData.class, "todoclassifyid");

  public static final Property<String> todotype = new Property<>(TodoData.class, "todotype");

  public static final Property<String> todosubtype = new Property<>(TodoData.class, "todosubtype");

  public static final Property<Integer> importance = new Property<>(TodoData.class, "importance");

  public static final Property<Integer> finishstate = new Property<>(TodoData.class, "finishstate");

  public static final Property<Integer> delstate = new Property<>(TodoData.class, "delstate");

  public static final Property<Long> finishtime = new Property<>(TodoData.class, "finishtime");

  public static final Property<Long> starttime = new Property<>(TodoData.class, "starttime");

  public static final Property<Long> endtime = new Property<>(TodoData.class, "endtime");

  public static final Property<String> lng = new Property<>(TodoData.class, "lng");

  public static final Property<String> lat = new Property<>(TodoData.class, "lat");

  public static final Property<String> address = new Property<>(TodoData.class, "address");

  public static final Property<String> province = new Property<>(TodoData.class, "province");

  public static final Property<String> city = new Property<>(TodoData.class, "city");

  public static final Property<String> area = new Property<>(TodoData.class, "area");

  public static final Property<String> picinfo = new Property<>(TodoData.class, "picinfo");

  public static final Property<String> remark = new Property<>(TodoData.class, "remark");

  public static final Property<String> aheadtype = new Property<>(TodoData.class, "aheadtype");

  public static final Property<String> latertype = new Property<>(TodoData.class, "latertype");

  /**
   * The only column with a capital letter; getProperty's switch spells it `callType` exactly, so a
   * lookup by the all-lowercase name falls to the default and throws.
   */
  public static final Property<String> callType = new Property<>(TodoData.class, "callType");

  public static final Property<Long> taskfolderid = new Property<>(TodoData.class, "taskfolderid");

  public static final Property<String> taskfoldername = new Property<>(TodoData.class, "taskfoldername");

  public static final Property<String> taskfolderlogo = new Property<>(TodoData.class, "taskfolderlogo");

  public static final Property<Long> linkid = new Property<>(TodoData.class, "linkid");

  public static final Property<String> linkcode = new Property<>(TodoData.class, "linkcode");

  public static final Property<Integer> spectodotag = new Property<>(TodoData.class, "spectodotag");

  public static final Property<Integer> todosort = new Property<>(TodoData.class, "todosort");

  public static final Property<String> exttype = new Property<>(TodoData.class, "exttype");

  /**
   * Same order as the INSERT and UPDATE column lists and the bind positions: index 0 is localid
   * (placeholder 1) and index 35 is exttype (placeholder 36). getAllColumnProperties returns this
   * array itself, so a caller that writes into it changes it for every later caller.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{localid,id,createtime,updatetime,parenttodoid,todotime,title,shorttitle,todoclassifyid,todotype,todosubtype,importance,finishstate,delstate,finishtime,starttime,endtime,lng,lat,address,province,city,area,picinfo,remark,aheadtype,latertype,callType,taskfolderid,taskfoldername,taskfolderlogo,linkid,linkcode,spectodotag,todosort,exttype};

  public TodoData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TodoData> getModelClass() {
    return TodoData.class;
  }

  @Override
  public final String getTableName() {
    return "`TodoData`";
  }

  @Override
  public final TodoData newInstance() {
    return new TodoData();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks to a bare name and leaves a quoted one as it is, so "title" and
    // "`title`" both reach the `title` case; the switch compares exactly, so "Title" does not
    // match.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`localid`": {
        return localid;
      }
      case "`id`": {
        return id;
      }
      case "`createtime`": {
        return createtime;
      }
      case "`updatetime`": {
        return updatetime;
      }
      case "`parenttodoid`": {
        return parenttodoid;
      }
      case "`todotime`": {
        return todotime;
      }
      case "`title`": {
        return title;
      }
      case "`shorttitle`": {
        return shorttitle;
      }
      case "`todoclassifyid`": {
        return todoclassifyid;
      }
      case "`todotype`": {
        return todotype;
      }
      case "`todosubtype`": {
        return todosubtype;
      }
      case "`importance`": {
        return importance;
      }
      case "`finishstate`": {
        return finishstate;
      }
      case "`delstate`": {
        return delstate;
      }
      case "`finishtime`": {
        return finishtime;
      }
      case "`starttime`": {
        return starttime;
      }
      case "`endtime`": {
        return endtime;
      }
      case "`lng`": {
        return lng;
      }
      case "`lat`": {
        return lat;
      }
      case "`address`": {
        return address;
      }
      case "`province`": {
        return province;
      }
      case "`city`": {
        return city;
      }
      case "`area`": {
        return area;
      }
      case "`picinfo`": {
        return picinfo;
      }
      case "`remark`": {
        return remark;
      }
      case "`aheadtype`": {
        return aheadtype;
      }
      case "`latertype`": {
        return latertype;
      }
      case "`callType`": {
        return callType;
      }
      case "`taskfolderid`": {
        return taskfolderid;
      }
      case "`taskfoldername`": {
        return taskfoldername;
      }
      case "`taskfolderlogo`": {
        return taskfolderlogo;
      }
      case "`linkid`": {
        return linkid;
      }
      case "`linkcode`": {
        return linkcode;
      }
      case "`spectodotag`": {
        return spectodotag;
      }
      case "`todosort`": {
        return todosort;
      }
      case "`exttype`": {
        return exttype;
      }
      default: {
        // Reached by any name with no case above, such as a column of another table or a name in
        // different letter case.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TodoData model) {
    // Keys carry backticks like the SQL strings, and each getter's value goes in as it is, so a
    // null String field is stored as NULL for that column.
    values.put("`localid`", model.getLocalid());
    values.put("`id`", model.getId());
    values.put("`createtime`", model.getCreatetime());
    values.put("`updatetime`", model.getUpdatetime());
    values.put("`parenttodoid`", model.getParenttodoid());
    values.put("`todotime`", model.getTodotime());
    values.put("`title`", model.getTitle());
    values.put("`shorttitle`", model.getShorttitle());
    values.put("`todoclassifyid`", model.getTodoclassifyid());
    values.put("`todotype`", model.getTodotype());
    values.put("`todosubtype`", model.getTodosubtype());
    values.put("`importance`", model.getImportance());
    values.put("`finishstate`", model.getFinishstate());
    values.put("`delstate`", model.getDelstate());
    values.put("`finishtime`", model.getFinishtime());
    values.put("`starttime`", model.getStarttime());
    values.put("`endtime`", model.getEndtime());
    values.put("`lng`", model.getLng());
    values.put("`lat`", model.getLat());
    values.put("`address`", model.getAddress());
    values.put("`province`", model.getProvince());
    values.put("`city`", model.getCity());
    values.put("`area`", model.getArea());
    values.put("`picinfo`", model.getPicinfo());
    values.put("`remark`", model.getRemark());
    values.put("`aheadtype`", model.getAheadtype());
    values.put("`latertype`", model.getLatertype());
    values.put("`callType`", model.getCallType());
    values.put("`taskfolderid`", model.getTaskfolderid());
    values.put("`taskfoldername`", model.getTaskfoldername());
    values.put("`taskfolderlogo`", model.getTaskfolderlogo());
    values.put("`linkid`", model.getLinkid());
    values.put("`linkcode`", model.getLinkcode());
    values.put("`spectodotag`", model.getSpectodotag());
    values.put("`todosort`", model.getTodosort());
    values.put("`exttype`", model.getExttype());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TodoData model, int start) {
    // Positions are 1-based and shifted by start so this row's values can follow others already
    // bound in a larger statement. With start 0 the slots run 1 to 36 in the order of
    // getCompiledStatementQuery, e.g. title at 7 and exttype at 36. Integer columns such as
    // importance also go through bindLong.
    statement.bindLong(1 + start, model.getLocalid());
    statement.bindLong(2 + start, model.getId());
    statement.bindLong(3 + start, model.getCreatetime());
    statement.bindLong(4 + start, model.getUpdatetime());
    statement.bindLong(5 + start, model.getParenttodoid());
    statement.bindLong(6 + start, model.getTodotime());
    // bindStringOrNull binds SQL NULL for a null field rather than a string.
    statement.bindStringOrNull(7 + start, model.getTitle());
    statement.bindStringOrNull(8 + start, model.getShorttitle());
    statement.bindLong(9 + start, model.getTodoclassifyid());
    statement.bindStringOrNull(10 + start, model.getTodotype());
    statement.bindStringOrNull(11 + start, model.getTodosubtype());
    statement.bindLong(12 + start, model.getImportance());
    statement.bindLong(13 + start, model.getFinishstate());
    statement.bindLong(14 + start, model.getDelstate());
    statement.bindLong(15 + start, model.getFinishtime());
    statement.bindLong(16 + start, model.getStarttime());
    statement.bindLong(17 + start, model.getEndtime());
    statement.bindStringOrNull(18 + start, model.getLng());
    statement.bindStringOrNull(19 + start, model.getLat());
    statement.bindStringOrNull(20 + start, model.getAddress());
    statement.bindStringOrNull(21 + start, model.getProvince());
    statement.bindStringOrNull(22 + start, model.getCity());
    statement.bindStringOrNull(23 + start, model.getArea());
    statement.bindStringOrNull(24 + start, model.getPicinfo());
    statement.bindStringOrNull(25 + start, model.getRemark());
    statement.bindStringOrNull(26 + start, model.getAheadtype());
    statement.bindStringOrNull(27 + start, model.getLatertype());
    statement.bindStringOrNull(28 + start, model.getCallType());
    statement.bindLong(29 + start, model.getTaskfolderid());
    statement.bindStringOrNull(30 + start, model.getTaskfoldername());
    statement.bindStringOrNull(31 + start, model.getTaskfolderlogo());
    statement.bindLong(32 + start, model.getLinkid());
    statement.bindStringOrNull(33 + start, model.getLinkcode());
    statement.bindLong(34 + start, model.getSpectodotag());
    statement.bindLong(35 + start, model.getTodosort());
    statement.bindStringOrNull(36 + start, model.getExttype());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, TodoData model) {
    // Slots 1 to 36 fill the SET list of getUpdateStatementQuery in the same order as the insert,
    // with no start offset.
    statement.bindLong(1, model.getLocalid());
    statement.bindLong(2, model.getId());
    statement.bindLong(3, model.getCreatetime());
    statement.bindLong(4, model.getUpdatetime());
    statement.bindLong(5, model.getParenttodoid());
    statement.bindLong(6, model.getTodotime());
    statement.bindStringOrNull(7, model.getTitle());
    statement.bindStringOrNull(8, model.getShorttitle());
    statement.bindLong(9, model.getTodoclassifyid());
    statement.bindStringOrNull(10, model.getTodotype());
    statement.bindStringOrNull(11, model.getTodosubtype());
    statement.bindLong(12, model.getImportance());
    statement.bindLong(13, model.getFinishstate());
    statement.bindLong(14, model.getDelstate());
    statement.bindLong(15, model.getFinishtime());
    statement.bindLong(16, model.getStarttime());
    statement.bindLong(17, model.getEndtime());
    statement.bindStringOrNull(18, model.getLng());
    statement.bindStringOrNull(19, model.getLat());
    statement.bindStringOrNull(20, model.getAddress());
    statement.bindStringOrNull(21, model.getProvince());
    statement.bindStringOrNull(22, model.getCity());
    statement.bindStringOrNull(23, model.getArea());
    statement.bindStringOrNull(24, model.getPicinfo());
    statement.bindStringOrNull(25, model.getRemark());
    statement.bindStringOrNull(26, model.getAheadtype());
    statement.bindStringOrNull(27, model.getLatertype());
    statement.bindStringOrNull(28, model.getCallType());
    statement.bindLong(29, model.getTaskfolderid());
    statement.bindStringOrNull(30, model.getTaskfoldername());
    statement.bindStringOrNull(31, model.getTaskfolderlogo());
    statement.bindLong(32, model.getLinkid());
    statement.bindStringOrNull(33, model.getLinkcode());
    statement.bindLong(34, model.getSpectodotag());
    statement.bindLong(35, model.getTodosort());
    statement.bindStringOrNull(36, model.getExttype());
    // Slot 37 feeds WHERE `id`=?, so the row updated is the one whose id equals the model's
    // current id; slot 2 writes that same value back, leaving the key unchanged.
    statement.bindLong(37, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, TodoData model) {
    // The only placeholder of getDeleteStatementQuery: a row is removed by id alone, whatever
    // localid or the other fields hold.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    // 36 columns and 36 placeholders; their count and order must stay in step with
    // bindToInsertStatement and ALL_COLUMN_PROPERTIES, or values land in the wrong columns.
    return "INSERT INTO `TodoData`(`localid`,`id`,`createtime`,`updatetime`,`parenttodoid`,`todotime`,`title`,`shorttitle`,`todoclassifyid`,`todotype`,`todosubtype`,`importance`,`finishstate`,`delstate`,`finishtime`,`starttime`,`endtime`,`lng`,`lat`,`address`,`province`,`city`,`area`,`picinfo`,`remark`,`aheadtype`,`latertype`,`callType`,`taskfolderid`,`taskfoldername`,`taskfolderlogo`,`linkid`,`linkcode`,`spectodotag`,`todosort`,`exttype`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Every column is rewritten, `id` included; the trailing WHERE placeholder is the 37th slot
    // bound by bindToUpdateStatement.
    return "UPDATE `TodoData` SET `localid`=?,`id`=?,`createtime`=?,`updatetime`=?,`parenttodoid`=?,`todotime`=?,`title`=?,`shorttitle`=?,`todoclassifyid`=?,`todotype`=?,`todosubtype`=?,`importance`=?,`finishstate`=?,`delstate`=?,`finishtime`=?,`starttime`=?,`endtime`=?,`lng`=?,`lat`=?,`address`=?,`province`=?,`city`=?,`area`=?,`picinfo`=?,`remark`=?,`aheadtype`=?,`latertype`=?,`callType`=?,`taskfolderid`=?,`taskfoldername`=?,`taskfolderlogo`=?,`linkid`=?,`linkcode`=?,`spectodotag`=?,`todosort`=?,`exttype`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TodoData` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this do nothing when the table is already present, so a column added
    // here does not reach an existing table through this statement. PRIMARY KEY(`id`) makes id
    // unique, and a plain INSERT of an id already stored violates that key.
    return "CREATE TABLE IF NOT EXISTS `TodoData`(`localid` INTEGER, `id` INTEGER, `createtime` INTEGER, `updatetime` INTEGER, `parenttodoid` INTEGER, `todotime` INTEGER, `title` TEXT, `shorttitle` TEXT, `todoclassifyid` INTEGER, `todotype` TEXT, `todosubtype` TEXT, `importance` INTEGER, `finishstate` INTEGER, `delstate` INTEGER, `finishtime` INTEGER, `starttime` INTEGER, `endtime` INTEGER, `lng` TEXT, `lat` TEXT, `address` TEXT, `province` TEXT, `city` TEXT, `area` TEXT, `picinfo` TEXT, `remark` TEXT, `aheadtype` TEXT, `latertype` TEXT, `callType` TEXT, `taskfolderid` INTEGER, `taskfoldername` TEXT, `taskfolderlogo` TEXT, `linkid` INTEGER, `linkcode` TEXT, `spectodotag` INTEGER, `todosort` INTEGER, `exttype` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TodoData model) {
    // Columns are looked up by name rather than position, so the cursor may hold them in any order
    // or carry extra ones. The OrDefault readers give 0 for numbers and null for strings when a
    // column is absent or NULL.
    model.setLocalid(cursor.getLongOrDefault("localid"));
    model.setId(cursor.getLongOrDefault("id"));
    model.setCreatetime(cursor.getLongOrDefault("createtime"));
    model.setUpdatetime(cursor.getLongOrDefault("updatetime"));
    model.setParenttodoid(cursor.getLongOrDefault("parenttodoid"));
    model.setTodotime(cursor.getLongOrDefault("todotime"));
    model.setTitle(cursor.getStringOrDefault("title"));
    model.setShorttitle(cursor.getStringOrDefault("shorttitle"));
    model.setTodoclassifyid(cursor.getIntOrDefault("todoclassifyid"));
    model.setTodotype(cursor.getStringOrDefault("todotype"));
    model.setTodosubtype(cursor.getStringOrDefault("todosubtype"));
    model.setImportance(cursor.getIntOrDefault("importance"));
    model.setFinishstate(cursor.getIntOrDefault("finishstate"));
    model.setDelstate(cursor.getIntOrDefault("delstate"));
    model.setFinishtime(cursor.getLongOrDefault("finishtime"));
    model.setStarttime(cursor.getLongOrDefault("starttime"));
    model.setEndtime(cursor.getLongOrDefault("endtime"));
    model.setLng(cursor.getStringOrDefault("lng"));
    model.setLat(cursor.getStringOrDefault("lat"));
    model.setAddress(cursor.getStringOrDefault("address"));
    model.setProvince(cursor.getStringOrDefault("province"));
    model.setCity(cursor.getStringOrDefault("city"));
    model.setArea(cursor.getStringOrDefault("area"));
    model.setPicinfo(cursor.getStringOrDefault("picinfo"));
    model.setRemark(cursor.getStringOrDefault("remark"));
    model.setAheadtype(cursor.getStringOrDefault("aheadtype"));
    model.setLatertype(cursor.getStringOrDefault("latertype"));
    model.setCallType(cursor.getStringOrDefault("callType"));
    model.setTaskfolderid(cursor.getLongOrDefault("taskfolderid"));
    model.setTaskfoldername(cursor.getStringOrDefault("taskfoldername"));
    model.setTaskfolderlogo(cursor.getStringOrDefault("taskfolderlogo"));
    model.setLinkid(cursor.getLongOrDefault("linkid"));
    model.setLinkcode(cursor.getStringOrDefault("linkcode"));
    model.setSpectodotag(cursor.getIntOrDefault("spectodotag"));
    model.setTodosort(cursor.getIntOrDefault("todosort"));
    model.setExttype(cursor.getStringOrDefault("exttype"));
  }

  @Override
  public final boolean exists(TodoData model, DatabaseWrapper wrapper) {
    // Counts rows whose id equals the model's id and reports true when such a row is found;
    // localid and every other field play no part.
    return SQLite.selectCountOf()
    .from(TodoData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TodoData model) {
    // A new clause with a single id condition is built on each call; exists relies on it, and it
    // matches the WHERE `id`=? of the update and delete strings.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }
}
