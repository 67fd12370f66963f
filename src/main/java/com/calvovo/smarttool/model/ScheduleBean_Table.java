/*
 * Maps ScheduleBean objects to and from one SQLite table of 47 columns through DBFlow's
 * ModelAdapter contract, keyed by the localid column. The static Property constants name each
 * column for query building, and ALL_COLUMN_PROPERTIES lists them in the same order as the INSERT
 * and UPDATE placeholders. The bind methods copy getter values into ContentValues or into numbered
 * statement positions, and loadFromCursor copies a row back into a model through the setters.
 * Update, delete and exists all find a row by localid. Column order is shared by the static array,
 * getCompiledStatementQuery, getUpdateStatementQuery, getCreationQuery and both statement binders,
 * so a column added or moved in one place must change in all of them.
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
 * Each method is final, so the per-column handling here cannot be narrowed by a subclass. DBFlow
 * calls these methods when a ScheduleBean is saved, updated, deleted or loaded.
 */
public final class ScheduleBean_Table extends ModelAdapter<ScheduleBean> {

  /**
   * Each Property is a typed handle on one column, used to build query conditions such as
   * localid.eq(...) below. Its type argument matches the column type in getCreationQuery: Long and
   * Integer map to INTEGER, Double to REAL and String to TEXT.
   */
  public static final Property<Long> aheadtime = new Property<>(ScheduleBean.class, "aheadtime");

  public static final Property<String> aheadtype = new Property<>(ScheduleBean.class, "aheadtype");

  public static final Property<String> aheadtypeStr = new Property<>(ScheduleBean.class, "aheadtypeStr");

  public static final Property<String> isgray = new Property<>(ScheduleBean.class, "isgray");

  public static final Property<String> isimportant = new Property<>(ScheduleBean.class, "isimportant");

  public static final Property<String> remindtype = new Property<>(ScheduleBean.class, "remindtype");

  public static final Property<String> remindtypeStr = new Property<>(ScheduleBean.class, "remindtypeStr");

  public static final Property<String> state = new Property<>(ScheduleBean.class, "state");

  public static final Property<String> title = new Property<>(ScheduleBean.class, "title");

  public static final Property<Long> todotime = new Property<>(ScheduleBean.class, "todotime");

  public static final Property<Long> endtime = new Property<>(ScheduleBean.class, "endtime");

  public static final Property<String> typeimg = new Property<>(ScheduleBean.class, "typeimg");

  public static final Property<Integer> usercode = new Property<>(ScheduleBean.class, "usercode");

  public static final Property<String> usestate = new Property<>(ScheduleBean.class, "usestate");

  public static final Property<Integer> ostype = new Property<>(ScheduleBean.class, "ostype");

  public static final Property<String> type = new Property<>(ScheduleBean.class, "type");

  public static final Property<String> keycode = new Property<>(ScheduleBean.class, "keycode");

  public static final Property<String> colorid = new Property<>(ScheduleBean.class, "colorid");

  /**
   * lng and lat are the only Double columns, so they are the only ones bound with bindDouble and
   * read with getDoubleOrDefault.
   */
  public static final Property<Double> lng = new Property<>(ScheduleBean.class, "lng");

  public static final Property<Double> lat = new Property<>(ScheduleBean.class, "lat");

  public static final Property<String> address = new Property<>(ScheduleBean.class, "address");

  public static final Property<String> province = new Property<>(ScheduleBean.class, "province");

  public static final Property<String> city = new Property<>(ScheduleBean.class, "city");

  public static final Property<String> area = new Property<>(ScheduleBean.class, "area");

  public static final Property<String> remark = new Property<>(ScheduleBean.class, "remark");

  public static final Property<String> repeattype = new Property<>(ScheduleBean.class, "repeattype");

  public static final Property<String> isend = new Property<>(ScheduleBean.class, "isend");

  public static final Property<Long> endingdate = new Property<>(ScheduleBean.class, "endingdate");

  public static final Property<String> tagname = new Property<>(ScheduleBean.class, "tagname");

  public static final Property<String> color = new Property<>(ScheduleBean.class, "color");

  public static final Property<Long> oldtodotime = new Property<>(ScheduleBean.class, "oldtodotime");

  public static final Property<String> usercheck = new Property<>(ScheduleBean.class, "usercheck");

  public static final Property<String> isautotime = new Property<>(ScheduleBean.class, "isautotime");

  public static final Property<String> parentid = new Property<>(ScheduleBean.class, "parentid");

  public static final Property<String> parenttype = new Property<>(ScheduleBean.class, "parenttype");

  public static final Property<String> xmarktype = new Property<>(ScheduleBean.class, "xmarktype");

  /**
   * id is an ordinary TEXT column with no key role here; the insert, update and delete statements
   * never use it to find a row.
   */
  public static final Property<String> id = new Property<>(ScheduleBean.class, "id");

  /**
   * localid is the primary key: getCreationQuery declares it as such, the update and delete WHERE
   * clauses match on it, and getPrimaryConditionClause builds its condition from it alone.
   */
  public static final Property<String> localid = new Property<>(ScheduleBean.class, "localid");

  public static final Property<String> sorttitle = new Property<>(ScheduleBean.class, "sorttitle");

  public static final Property<Long> finishtime = new Property<>(ScheduleBean.class, "finishtime");

  public static final Property<String> specialtype = new Property<>(ScheduleBean.class, "specialtype");

  public static final Property<String> betweenday = new Property<>(ScheduleBean.class, "betweenday");

  public static final Property<String> linkid = new Property<>(ScheduleBean.class, "linkid");

  public static final Property<String> linkcode = new Property<>(ScheduleBean.class, "linkcode");

  public static final Property<String> oldtodotype = new Property<>(ScheduleBean.class, "oldtodotype");

  public static final Property<String> deadline = new Property<>(ScheduleBean.class, "deadline");

  /**
   * sort is the last column, so it takes placeholder 47 in both the insert and the update
   * statements.
   */
  public static final Property<Integer> sort = new Property<>(ScheduleBean.class, "sort");

  @Override
  public final Class<ScheduleBean> getModelClass() {
    return ScheduleBean.class;
  }

  /**
   * The name keeps its backticks so it can be pasted straight into generated SQL, the same way the
   * column names are quoted in the query strings below.
   */
  @Override
  public final String getTableName() {
    return "`ScheduleBean`";
  }

  @Override
  public final ScheduleBean newInstance() {
    return new ScheduleBean();
  }

  /**
   * Returns the shared static array itself rather than a copy, so callers must not write into it.
   */
  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * This array must stay below every Property declaration: static fields initialize in textual
   * order, so if it came first it would capture nulls. Its order matches the insert placeholder
   * order, with aheadtime first and sort at index 46.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] {aheadtime, aheadtype, aheadtypeStr, isgray, isimportant, remindtype, remindtypeStr, state, title, todotime, endtime, typeimg, usercode, usestate, ostype, type, keycode, colorid, lng, lat, address, province, city, area, remark, repeattype, isend, endingdate, tagname, color, oldtodotime, usercheck, isautotime, parentid, parenttype, xmarktype, id, localid, sorttitle, finishtime, specialtype, betweenday, linkid, linkcode, oldtodotype, deadline, sort};

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks only when the name lacks them, so "title" and "`title`" both
    // reach the "`title`" case. The match is exact and case-sensitive, so "Title" falls through to
    // the exception.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`aheadtime`": {
        return aheadtime;
      }
      case "`aheadtype`": {
        return aheadtype;
      }
      case "`aheadtypeStr`": {
        return aheadtypeStr;
      }
      case "`isgray`": {
        return isgray;
      }
      case "`isimportant`": {
        return isimportant;
      }
      case "`remindtype`": {
        return remindtype;
      }
      case "`remindtypeStr`": {
        return remindtypeStr;
      }
      case "`state`": {
        return state;
      }
      case "`title`": {
        return title;
      }
      case "`todotime`": {
        return todotime;
      }
      case "`endtime`": {
        return endtime;
      }
      case "`typeimg`": {
        return typeimg;
      }
      case "`usercode`": {
        return usercode;
      }
      case "`usestate`": {
        return usestate;
      }
      case "`ostype`": {
        return ostype;
      }
      case "`type`": {
        return type;
      }
      case "`keycode`": {
        return keycode;
      }
      case "`colorid`": {
        return colorid;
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
      case "`remark`": {
        return remark;
      }
      case "`repeattype`": {
        return repeattype;
      }
      case "`isend`": {
        return isend;
      }
      case "`endingdate`": {
        return endingdate;
      }
      case "`tagname`": {
        return tagname;
      }
      case "`color`": {
        return color;
      }
      case "`oldtodotime`": {
        return oldtodotime;
      }
      case "`usercheck`": {
        return usercheck;
      }
      case "`isautotime`": {
        return isautotime;
      }
      case "`parentid`": {
        return parentid;
      }
      case "`parenttype`": {
        return parenttype;
      }
      case "`xmarktype`": {
        return xmarktype;
      }
      case "`id`": {
        return id;
      }
      case "`localid`": {
        return localid;
      }
      case "`sorttitle`": {
        return sorttitle;
      }
      case "`finishtime`": {
        return finishtime;
      }
      case "`specialtype`": {
        return specialtype;
      }
      case "`betweenday`": {
        return betweenday;
      }
      case "`linkid`": {
        return linkid;
      }
      case "`linkcode`": {
        return linkcode;
      }
      case "`oldtodotype`": {
        return oldtodotype;
      }
      case "`deadline`": {
        return deadline;
      }
      case "`sort`": {
        return sort;
      }
      default:
        // Any name that is not one of the 47 columns ends here, for example a column of another
        // table passed to this adapter.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  /**
   * The DatabaseDefinition is handed to ModelAdapter, which ties this adapter to the database that
   * owns the ScheduleBean table.
   */
  public ScheduleBean_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ScheduleBean model) {
    values.put("`aheadtime`", model.getAheadtime());
    values.put("`aheadtype`", model.getAheadtype());
    values.put("`aheadtypeStr`", model.getAheadtypeStr());
    values.put("`isgray`", model.getIsgray());
    values.put("`isimportant`", model.getIsimportant());
    values.put("`remindtype`", model.getRemindtype());
    values.put("`remindtypeStr`", model.getRemindtypeStr());
    values.put("`state`", model.getState());
    values.put("`title`", model.getTitle());
    values.put("`todotime`", model.getTodotime());
    values.put("`endtime`", model.getEndtime());
    values.put("`typeimg`", model.getTypeimg());
    values.put("`usercode`", model.getUsercode());
    values.put("`usestate`", model.getUsestate());
    values.put("`ostype`", model.getOstype());
    values.put("`type`", model.getType());
    values.put("`keycode`", model.getKeycode());
    values.put("`colorid`", model.getColorid());
    values.put("`lng`", model.getLng());
    values.put("`lat`", model.getLat());
    values.put("`address`", model.getAddress());
    values.put("`province`", model.getProvince());
    values.put("`city`", model.getCity());
    values.put("`area`", model.getArea());
    values.put("`remark`", model.getRemark());
    values.put("`repeattype`", model.getRepeattype());
    values.put("`isend`", model.getIsend());
    values.put("`endingdate`", model.getEndingdate());
    values.put("`tagname`", model.getTagname());
    values.put("`color`", model.getColor());
    values.put("`oldtodotime`", model.getOldtodotime());
    values.put("`usercheck`", model.getUsercheck());
    values.put("`isautotime`", model.getIsautotime());
    values.put("`parentid`", model.getParentid());
    values.put("`parenttype`", model.getParenttype());
    values.put("`xmarktype`", model.getXmarktype());
    values.put("`id`", model.getId());
    values.put("`localid`", model.getLocalid());
    values.put("`sorttitle`", model.getSorttitle());
    values.put("`finishtime`", model.getFinishtime());
    values.put("`specialtype`", model.getSpecialtype());
    values.put("`betweenday`", model.getBetweenday());
    values.put("`linkid`", model.getLinkid());
    values.put("`linkcode`", model.getLinkcode());
    values.put("`oldtodotype`", model.getOldtodotype());
    values.put("`deadline`", model.getDeadline());
    values.put("`sort`", model.getSort());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ScheduleBean model, int start) {
    // Long and Integer columns go through bindLong, String columns through bindStringOrNull, and
    // the two Double columns through bindDouble, following the types declared in getCreationQuery.
    statement.bindLong(1 + start, model.getAheadtime());
    statement.bindStringOrNull(2 + start, model.getAheadtype());
    statement.bindStringOrNull(3 + start, model.getAheadtypeStr());
    statement.bindStringOrNull(4 + start, model.getIsgray());
    statement.bindStringOrNull(5 + start, model.getIsimportant());
    statement.bindStringOrNull(6 + start, model.getRemindtype());
    statement.bindStringOrNull(7 + start, model.getRemindtypeStr());
    statement.bindStringOrNull(8 + start, model.getState());
    statement.bindStringOrNull(9 + start, model.getTitle());
    statement.bindLong(10 + start, model.getTodotime());
    statement.bindLong(11 + start, model.getEndtime());
    statement.bindStringOrNull(12 + start, model.getTypeimg());
    statement.bindLong(13 + start, model.getUsercode());
    statement.bindStringOrNull(14 + start, model.getUsestate());
    statement.bindLong(15 + start, model.getOstype());
    statement.bindStringOrNull(16 + start, model.getType());
    statement.bindStringOrNull(17 + start, model.getKeycode());
    statement.bindStringOrNull(18 + start, model.getColorid());
    statement.bindDouble(19 + start, model.getLng());
    statement.bindDouble(20 + start, model.getLat());
    statement.bindStringOrNull(21 + start, model.getAddress());
    statement.bindStringOrNull(22 + start, model.getProvince());
    statement.bindStringOrNull(23 + start, model.getCity());
    statement.bindStringOrNull(24 + start, model.getArea());
    statement.bindStringOrNull(25 + start, model.getRemark());
    statement.bindStringOrNull(26 + start, model.getRepeattype());
    statement.bindStringOrNull(27 + start, model.getIsend());
    statement.bindLong(28 + start, model.getEndingdate());
    statement.bindStringOrNull(29 + start, model.getTagname());
    statement.bindStringOrNull(30 + start, model.getColor());
    statement.bindLong(31 + start, model.getOldtodotime());
    statement.bindStringOrNull(32 + start, model.getUsercheck());
    statement.bindStringOrNull(33 + start, model.getIsautotime());
    statement.bindStringOrNull(34 + start, model.getParentid());
    statement.bindStringOrNull(35 + start, model.getParenttype());
    statement.bindStringOrNull(36 + start, model.getXmarktype());
    statement.bindStringOrNull(37 + start, model.getId());
    statement.bindStringOrNull(38 + start, model.getLocalid());
    statement.bindStringOrNull(39 + start, model.getSorttitle());
    statement.bindLong(40 + start, model.getFinishtime());
    statement.bindStringOrNull(41 + start, model.getSpecialtype());
    statement.bindStringOrNull(42 + start, model.getBetweenday());
    statement.bindStringOrNull(43 + start, model.getLinkid());
    statement.bindStringOrNull(44 + start, model.getLinkcode());
    statement.bindStringOrNull(45 + start, model.getOldtodotype());
    statement.bindStringOrNull(46 + start, model.getDeadline());
    statement.bindLong(47 + start, model.getSort());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ScheduleBean model) {
    statement.bindLong(1, model.getAheadtime());
    statement.bindStringOrNull(2, model.getAheadtype());
    statement.bindStringOrNull(3, model.getAheadtypeStr());
    statement.bindStringOrNull(4, model.getIsgray());
    statement.bindStringOrNull(5, model.getIsimportant());
    statement.bindStringOrNull(6, model.getRemindtype());
    statement.bindStringOrNull(7, model.getRemindtypeStr());
    statement.bindStringOrNull(8, model.getState());
    statement.bindStringOrNull(9, model.getTitle());
    statement.bindLong(10, model.getTodotime());
    statement.bindLong(11, model.getEndtime());
    statement.bindStringOrNull(12, model.getTypeimg());
    statement.bindLong(13, model.getUsercode());
    statement.bindStringOrNull(14, model.getUsestate());
    statement.bindLong(15, model.getOstype());
    statement.bindStringOrNull(16, model.getType());
    statement.bindStringOrNull(17, model.getKeycode());
    statement.bindStringOrNull(18, model.getColorid());
    statement.bindDouble(19, model.getLng());
    statement.bindDouble(20, model.getLat());
    statement.bindStringOrNull(21, model.getAddress());
    statement.bindStringOrNull(22, model.getProvince());
    statement.bindStringOrNull(23, model.getCity());
    statement.bindStringOrNull(24, model.getArea());
    statement.bindStringOrNull(25, model.getRemark());
    statement.bindStringOrNull(26, model.getRepeattype());
    statement.bindStringOrNull(27, model.getIsend());
    statement.bindLong(28, model.getEndingdate());
    statement.bindStringOrNull(29, model.getTagname());
    statement.bindStringOrNull(30, model.getColor());
    statement.bindLong(31, model.getOldtodotime());
    statement.bindStringOrNull(32, model.getUsercheck());
    statement.bindStringOrNull(33, model.getIsautotime());
    statement.bindStringOrNull(34, model.getParentid());
    statement.bindStringOrNull(35, model.getParenttype());
    statement.bindStringOrNull(36, model.getXmarktype());
    // localid is bound twice in this method: here at 38 as a SET value and again at 48 as the key.
    // A model whose localid was changed in memory therefore matches the row with the new value,
    // and the row stored under the old value is left as it was.
    statement.bindStringOrNull(37, model.getId());
    statement.bindStringOrNull(38, model.getLocalid());
    statement.bindStringOrNull(39, model.getSorttitle());
    statement.bindLong(40, model.getFinishtime());
    statement.bindStringOrNull(41, model.getSpecialtype());
    statement.bindStringOrNull(42, model.getBetweenday());
    statement.bindStringOrNull(43, model.getLinkid());
    statement.bindStringOrNull(44, model.getLinkcode());
    statement.bindStringOrNull(45, model.getOldtodotype());
    statement.bindStringOrNull(46, model.getDeadline());
    statement.bindLong(47, model.getSort());
    // The 48th placeholder is the trailing localid=? of getUpdateStatementQuery, which picks the
    // row to overwrite.
    statement.bindStringOrNull(48, model.getLocalid());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ScheduleBean model) {
    statement.bindStringOrNull(1, model.getLocalid());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ScheduleBean`(`aheadtime`,`aheadtype`,`aheadtypeStr`,`isgray`,`isimportant`,`remindtype`,`remindtypeStr`,`state`,`title`,`todotime`,`endtime`,`typeimg`,`usercode`,`usestate`,`ostype`,`type`,`keycode`,`colorid`,`lng`,`lat`,`address`,`province`,`city`,`area`,`remark`,`repeattype`,`isend`,`endingdate`,`tagname`,`color`,`oldtodotime`,`usercheck`,`isautotime`,`parentid`,`parenttype`,`xmarktype`,`id`,`localid`,`sorttitle`,`finishtime`,`specialtype`,`betweenday`,`linkid`,`linkcode`,`oldtodotype`,`deadline`,`sort`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ScheduleBean` SET `aheadtime`=?,`aheadtype`=?,`aheadtypeStr`=?,`isgray`=?,`isimportant`=?,`remindtype`=?,`remindtypeStr`=?,`state`=?,`title`=?,`todotime`=?,`endtime`=?,`typeimg`=?,`usercode`=?,`usestate`=?,`ostype`=?,`type`=?,`keycode`=?,`colorid`=?,`lng`=?,`lat`=?,`address`=?,`province`=?,`city`=?,`area`=?,`remark`=?,`repeattype`=?,`isend`=?,`endingdate`=?,`tagname`=?,`color`=?,`oldtodotime`=?,`usercheck`=?,`isautotime`=?,`parentid`=?,`parenttype`=?,`xmarktype`=?,`id`=?,`localid`=?,`sorttitle`=?,`finishtime`=?,`specialtype`=?,`betweenday`=?,`linkid`=?,`linkcode`=?,`oldtodotype`=?,`deadline`=?,`sort`=? WHERE `localid`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ScheduleBean` WHERE `localid`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `ScheduleBean`(`aheadtime` INTEGER, `aheadtype` TEXT, `aheadtypeStr` TEXT, `isgray` TEXT, `isimportant` TEXT, `remindtype` TEXT, `remindtypeStr` TEXT, `state` TEXT, `title` TEXT, `todotime` INTEGER, `endtime` INTEGER, `typeimg` TEXT, `usercode` INTEGER, `usestate` TEXT, `ostype` INTEGER, `type` TEXT, `keycode` TEXT, `colorid` TEXT, `lng` REAL, `lat` REAL, `address` TEXT, `province` TEXT, `city` TEXT, `area` TEXT, `remark` TEXT, `repeattype` TEXT, `isend` TEXT, `endingdate` INTEGER, `tagname` TEXT, `color` TEXT, `oldtodotime` INTEGER, `usercheck` TEXT, `isautotime` TEXT, `parentid` TEXT, `parenttype` TEXT, `xmarktype` TEXT, `id` TEXT, `localid` TEXT, `sorttitle` TEXT, `finishtime` INTEGER, `specialtype` TEXT, `betweenday` TEXT, `linkid` TEXT, `linkcode` TEXT, `oldtodotype` TEXT, `deadline` TEXT, `sort` INTEGER, PRIMARY KEY(`localid`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ScheduleBean model) {
    model.setAheadtime(cursor.getLongOrDefault("aheadtime"));
    model.setAheadtype(cursor.getStringOrDefault("aheadtype"));
    model.setAheadtypeStr(cursor.getStringOrDefault("aheadtypeStr"));
    model.setIsgray(cursor.getStringOrDefault("isgray"));
    model.setIsimportant(cursor.getStringOrDefault("isimportant"));
    model.setRemindtype(cursor.getStringOrDefault("remindtype"));
    model.setRemindtypeStr(cursor.getStringOrDefault("remindtypeStr"));
    model.setState(cursor.getStringOrDefault("state"));
    model.setTitle(cursor.getStringOrDefault("title"));
    model.setTodotime(cursor.getLongOrDefault("todotime"));
    model.setEndtime(cursor.getLongOrDefault("endtime"));
    model.setTypeimg(cursor.getStringOrDefault("typeimg"));
    model.setUsercode(cursor.getIntOrDefault("usercode"));
    model.setUsestate(cursor.getStringOrDefault("usestate"));
    model.setOstype(cursor.getIntOrDefault("ostype"));
    model.setType(cursor.getStringOrDefault("type"));
    model.setKeycode(cursor.getStringOrDefault("keycode"));
    model.setColorid(cursor.getStringOrDefault("colorid"));
    model.setLng(cursor.getDoubleOrDefault("lng"));
    model.setLat(cursor.getDoubleOrDefault("lat"));
    model.setAddress(cursor.getStringOrDefault("address"));
    model.setProvince(cursor.getStringOrDefault("province"));
    model.setCity(cursor.getStringOrDefault("city"));
    model.setArea(cursor.getStringOrDefault("area"));
    model.setRemark(cursor.getStringOrDefault("remark"));
    model.setRepeattype(cursor.getStringOrDefault("repeattype"));
    model.setIsend(cursor.getStringOrDefault("isend"));
    model.setEndingdate(cursor.getLongOrDefault("endingdate"));
    model.setTagname(cursor.getStringOrDefault("tagname"));
    model.setColor(cursor.getStringOrDefault("color"));
    model.setOldtodotime(cursor.getLongOrDefault("oldtodotime"));
    model.setUsercheck(cursor.getStringOrDefault("usercheck"));
    model.setIsautotime(cursor.getStringOrDefault("isautotime"));
    model.setParentid(cursor.getStringOrDefault("parentid"));
    model.setParenttype(cursor.getStringOrDefault("parenttype"));
    model.setXmarktype(cursor.getStringOrDefault("xmarktype"));
    model.setId(cursor.getStringOrDefault("id"));
    // localid is read like any other column; nothing here checks that it is present, even though
    // later updates and deletes depend on it.
    model.setLocalid(cursor.getStringOrDefault("localid"));
    model.setSorttitle(cursor.getStringOrDefault("sorttitle"));
    model.setFinishtime(cursor.getLongOrDefault("finishtime"));
    model.setSpecialtype(cursor.getStringOrDefault("specialtype"));
    model.setBetweenday(cursor.getStringOrDefault("betweenday"));
    model.setLinkid(cursor.getStringOrDefault("linkid"));
    model.setLinkcode(cursor.getStringOrDefault("linkcode"));
    model.setOldtodotype(cursor.getStringOrDefault("oldtodotype"));
    model.setDeadline(cursor.getStringOrDefault("deadline"));
    model.setSort(cursor.getIntOrDefault("sort"));
  }

  @Override
  public final boolean exists(ScheduleBean model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(ScheduleBean.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ScheduleBean model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(localid.eq(model.getLocalid()));
    return clause;
  }
}
