/*
 * Maps PlanBasicData objects to and from the `PlanBasicData` SQLite table through the DBFlow
 * ModelAdapter contract. Static Property constants name the 32 columns for building queries. The
 * same column order appears in ALL_COLUMN_PROPERTIES, the INSERT and UPDATE SQL strings, the bind
 * methods and the CREATE TABLE statement, so any column that is added, removed or moved must
 * change in all of them together. Writes bind model values into the prepared query strings, and
 * reads copy cursor values back into a fresh or reused model. A row is identified by the `id`
 * column alone, which drives the delete query, the update WHERE clause and exists.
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
 * Each override returns fixed metadata or copies values field by field, and none of them holds
 * per-call state, so the static properties and the query strings are shared by every use of the
 * adapter.
 */
public final class PlanBasicData_Table extends ModelAdapter<PlanBasicData> {

	/**
	 * The primary key column. getPrimaryConditionClause compares against it, and the update and
	 * delete queries use it in their WHERE clauses.
	 */
	public static final Property<Long> id = new Property<Long>(PlanBasicData.class, "id");

	public static final Property<String> title = new Property<String>(PlanBasicData.class, "title");

	public static final Property<String> planicon = new Property<String>(PlanBasicData.class, "planicon");

	public static final Property<String> shorttitle = new Property<String>(PlanBasicData.class, "shorttitle");

	public static final Property<Integer> importance = new Property<Integer>(PlanBasicData.class, "importance");

	public static final Property<Integer> todoclassifyid = new Property<Integer>(PlanBasicData.class, "todoclassifyid");

	public static final Property<String> plantype = new Property<String>(PlanBasicData.class, "plantype");

	public static final Property<String> plansubtype = new Property<String>(PlanBasicData.class, "plansubtype");

	public static final Property<Integer> finishstate = new Property<Integer>(PlanBasicData.class, "finishstate");

	public static final Property<Long> finishtime = new Property<Long>(PlanBasicData.class, "finishtime");

	public static final Property<Integer> delstate = new Property<Integer>(PlanBasicData.class, "delstate");

	public static final Property<String> todotype = new Property<String>(PlanBasicData.class, "todotype");

	public static final Property<Integer> customized = new Property<Integer>(PlanBasicData.class, "customized");

	public static final Property<String> tododate = new Property<String>(PlanBasicData.class, "tododate");

	public static final Property<Long> todotime = new Property<Long>(PlanBasicData.class, "todotime");

	public static final Property<Long> startdate = new Property<Long>(PlanBasicData.class, "startdate");

	public static final Property<Long> enddate = new Property<Long>(PlanBasicData.class, "enddate");

	public static final Property<Integer> filterholiday = new Property<Integer>(PlanBasicData.class, "filterholiday");

	public static final Property<String> remark = new Property<String>(PlanBasicData.class, "remark");

	public static final Property<Long> createtime = new Property<Long>(PlanBasicData.class, "createtime");

	public static final Property<Long> updatetime = new Property<Long>(PlanBasicData.class, "updatetime");

	public static final Property<String> plansubtask = new Property<String>(PlanBasicData.class, "plansubtask");

	public static final Property<String> plancustomized = new Property<String>(PlanBasicData.class, "plancustomized");

	public static final Property<String> plandateblock = new Property<String>(PlanBasicData.class, "plandateblock");

	public static final Property<String> planweekblock = new Property<String>(PlanBasicData.class, "planweekblock");

	public static final Property<String> planmonthblock = new Property<String>(PlanBasicData.class, "planmonthblock");

	public static final Property<Integer> isforever = new Property<Integer>(PlanBasicData.class, "isforever");

	public static final Property<String> lng = new Property<String>(PlanBasicData.class, "lng");

	public static final Property<String> lat = new Property<String>(PlanBasicData.class, "lat");

	public static final Property<String> blockid = new Property<String>(PlanBasicData.class, "blockid");

	public static final Property<Long> linkid = new Property<Long>(PlanBasicData.class, "linkid");

	public static final Property<String> linkcode = new Property<String>(PlanBasicData.class, "linkcode");

	/**
	 * Listed in the same order as the INSERT column list and the bind indices 1 to 32, with id
	 * first and linkcode last.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, title, planicon, shorttitle, importance, todoclassifyid, plantype, plansubtype, finishstate, finishtime, delstate, todotype, customized, tododate, todotime, startdate, enddate, filterholiday, remark, createtime, updatetime, plansubtask, plancustomized, plandateblock, planweekblock, planmonthblock, isforever, lng, lat, blockid, linkid, linkcode};

	/**
	 * The database definition is handed straight to the base adapter, which ties this table to
	 * that database.
	 */
	public PlanBasicData_Table(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Class<PlanBasicData> getModelClass() {
		return PlanBasicData.class;
	}

	@Override
	public final String getTableName() {
		// Returned already wrapped in backticks, matching how the table is written in every SQL
		// string below.
		return "`PlanBasicData`";
	}

	@Override
	public final PlanBasicData newInstance() {
		return new PlanBasicData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Property getProperty(String columnName) {
		// Bare names are wrapped in backticks before matching, so getProperty("title") and
		// getProperty("`title`") both reach the `title` case and return the title property.
		columnName = QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`id`": {
				return id;
			}
			case "`title`": {
				return title;
			}
			case "`planicon`": {
				return planicon;
			}
			case "`shorttitle`": {
				return shorttitle;
			}
			case "`importance`": {
				return importance;
			}
			case "`todoclassifyid`": {
				return todoclassifyid;
			}
			case "`plantype`": {
				return plantype;
			}
			case "`plansubtype`": {
				return plansubtype;
			}
			case "`finishstate`": {
				return finishstate;
			}
			case "`finishtime`": {
				return finishtime;
			}
			case "`delstate`": {
				return delstate;
			}
			case "`todotype`": {
				return todotype;
			}
			case "`customized`": {
				return customized;
			}
			case "`tododate`": {
				return tododate;
			}
			case "`todotime`": {
				return todotime;
			}
			case "`startdate`": {
				return startdate;
			}
			case "`enddate`": {
				return enddate;
			}
			case "`filterholiday`": {
				return filterholiday;
			}
			case "`remark`": {
				return remark;
			}
			case "`createtime`": {
				return createtime;
			}
			case "`updatetime`": {
				return updatetime;
			}
			case "`plansubtask`": {
				return plansubtask;
			}
			case "`plancustomized`": {
				return plancustomized;
			}
			case "`plandateblock`": {
				return plandateblock;
			}
			case "`planweekblock`": {
				return planweekblock;
			}
			case "`planmonthblock`": {
				return planmonthblock;
			}
			case "`isforever`": {
				return isforever;
			}
			case "`lng`": {
				return lng;
			}
			case "`lat`": {
				return lat;
			}
			case "`blockid`": {
				return blockid;
			}
			case "`linkid`": {
				return linkid;
			}
			case "`linkcode`": {
				return linkcode;
			}
			// Reached by any name outside these 32 columns, for example a column that belongs to
			// another table, and it throws rather than returning null.
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}

	@Override
	public final void bindToInsertValues(ContentValues contentValues, PlanBasicData model) {
		// Keys are backtick-quoted column names. A null from a String getter is put into the
		// values as it is, while numeric getters give int or long values.
		contentValues.put("`id`", model.getId());
		contentValues.put("`title`", model.getTitle());
		contentValues.put("`planicon`", model.getPlanicon());
		contentValues.put("`shorttitle`", model.getShorttitle());
		contentValues.put("`importance`", model.getImportance());
		contentValues.put("`todoclassifyid`", model.getTodoclassifyid());
		contentValues.put("`plantype`", model.getPlantype());
		contentValues.put("`plansubtype`", model.getPlansubtype());
		contentValues.put("`finishstate`", model.getFinishstate());
		contentValues.put("`finishtime`", model.getFinishtime());
		contentValues.put("`delstate`", model.getDelstate());
		contentValues.put("`todotype`", model.getTodotype());
		contentValues.put("`customized`", model.getCustomized());
		contentValues.put("`tododate`", model.getTododate());
		contentValues.put("`todotime`", model.getTodotime());
		contentValues.put("`startdate`", model.getStartdate());
		contentValues.put("`enddate`", model.getEnddate());
		contentValues.put("`filterholiday`", model.getFilterholiday());
		contentValues.put("`remark`", model.getRemark());
		contentValues.put("`createtime`", model.getCreatetime());
		contentValues.put("`updatetime`", model.getUpdatetime());
		contentValues.put("`plansubtask`", model.getPlansubtask());
		contentValues.put("`plancustomized`", model.getPlancustomized());
		contentValues.put("`plandateblock`", model.getPlandateblock());
		contentValues.put("`planweekblock`", model.getPlanweekblock());
		contentValues.put("`planmonthblock`", model.getPlanmonthblock());
		contentValues.put("`isforever`", model.getIsforever());
		contentValues.put("`lng`", model.getLng());
		contentValues.put("`lat`", model.getLat());
		contentValues.put("`blockid`", model.getBlockid());
		contentValues.put("`linkid`", model.getLinkid());
		contentValues.put("`linkcode`", model.getLinkcode());
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, PlanBasicData model, int start) {
		// Parameter positions are 1-based and shifted by start. With start 0, id binds to ?1 and
		// linkcode to ?32, matching the order of the 32 placeholders in getCompiledStatementQuery.
		// bindStringOrNull binds SQL NULL for a null string, and int fields such as importance
		// widen to long for bindLong.
		statement.bindLong(1 + start, model.getId());
		statement.bindStringOrNull(2 + start, model.getTitle());
		statement.bindStringOrNull(3 + start, model.getPlanicon());
		statement.bindStringOrNull(4 + start, model.getShorttitle());
		statement.bindLong(5 + start, model.getImportance());
		statement.bindLong(6 + start, model.getTodoclassifyid());
		statement.bindStringOrNull(7 + start, model.getPlantype());
		statement.bindStringOrNull(8 + start, model.getPlansubtype());
		statement.bindLong(9 + start, model.getFinishstate());
		statement.bindLong(10 + start, model.getFinishtime());
		statement.bindLong(11 + start, model.getDelstate());
		statement.bindStringOrNull(12 + start, model.getTodotype());
		statement.bindLong(13 + start, model.getCustomized());
		statement.bindStringOrNull(14 + start, model.getTododate());
		statement.bindLong(15 + start, model.getTodotime());
		statement.bindLong(16 + start, model.getStartdate());
		statement.bindLong(17 + start, model.getEnddate());
		statement.bindLong(18 + start, model.getFilterholiday());
		statement.bindStringOrNull(19 + start, model.getRemark());
		statement.bindLong(20 + start, model.getCreatetime());
		statement.bindLong(21 + start, model.getUpdatetime());
		statement.bindStringOrNull(22 + start, model.getPlansubtask());
		statement.bindStringOrNull(23 + start, model.getPlancustomized());
		statement.bindStringOrNull(24 + start, model.getPlandateblock());
		statement.bindStringOrNull(25 + start, model.getPlanweekblock());
		statement.bindStringOrNull(26 + start, model.getPlanmonthblock());
		statement.bindLong(27 + start, model.getIsforever());
		statement.bindStringOrNull(28 + start, model.getLng());
		statement.bindStringOrNull(29 + start, model.getLat());
		statement.bindStringOrNull(30 + start, model.getBlockid());
		statement.bindLong(31 + start, model.getLinkid());
		statement.bindStringOrNull(32 + start, model.getLinkcode());
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, PlanBasicData model) {
		// Indices 1 to 32 follow the SET clause order of getUpdateStatementQuery. There is no
		// start offset, so the statement must be the one built from that query.
		statement.bindLong(1, model.getId());
		statement.bindStringOrNull(2, model.getTitle());
		statement.bindStringOrNull(3, model.getPlanicon());
		statement.bindStringOrNull(4, model.getShorttitle());
		statement.bindLong(5, model.getImportance());
		statement.bindLong(6, model.getTodoclassifyid());
		statement.bindStringOrNull(7, model.getPlantype());
		statement.bindStringOrNull(8, model.getPlansubtype());
		statement.bindLong(9, model.getFinishstate());
		statement.bindLong(10, model.getFinishtime());
		statement.bindLong(11, model.getDelstate());
		statement.bindStringOrNull(12, model.getTodotype());
		statement.bindLong(13, model.getCustomized());
		statement.bindStringOrNull(14, model.getTododate());
		statement.bindLong(15, model.getTodotime());
		statement.bindLong(16, model.getStartdate());
		statement.bindLong(17, model.getEnddate());
		statement.bindLong(18, model.getFilterholiday());
		statement.bindStringOrNull(19, model.getRemark());
		statement.bindLong(20, model.getCreatetime());
		statement.bindLong(21, model.getUpdatetime());
		statement.bindStringOrNull(22, model.getPlansubtask());
		statement.bindStringOrNull(23, model.getPlancustomized());
		statement.bindStringOrNull(24, model.getPlandateblock());
		statement.bindStringOrNull(25, model.getPlanweekblock());
		statement.bindStringOrNull(26, model.getPlanmonthblock());
		statement.bindLong(27, model.getIsforever());
		statement.bindStringOrNull(28, model.getLng());
		statement.bindStringOrNull(29, model.getLat());
		statement.bindStringOrNull(30, model.getBlockid());
		statement.bindLong(31, model.getLinkid());
		statement.bindStringOrNull(32, model.getLinkcode());
		// The 33rd parameter fills WHERE `id`=?, so the row is found by the model's current id.
		// Because id is also written at ?1 with the same value, the key of the row does not
		// change.
		statement.bindLong(33, model.getId());
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, PlanBasicData model) {
		// The only parameter of the delete query: the row whose id equals the model's id is
		// removed.
		statement.bindLong(1, model.getId());
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Thirty-two placeholders, one per column and in the same order as ALL_COLUMN_PROPERTIES,
		// filled by bindToInsertStatement.
		return "INSERT INTO `PlanBasicData`(`id`,`title`,`planicon`,`shorttitle`,`importance`,`todoclassifyid`,`plantype`,`plansubtype`,`finishstate`,`finishtime`,`delstate`,`todotype`,`customized`,`tododate`,`todotime`,`startdate`,`enddate`,`filterholiday`,`remark`,`createtime`,`updatetime`,`plansubtask`,`plancustomized`,`plandateblock`,`planweekblock`,`planmonthblock`,`isforever`,`lng`,`lat`,`blockid`,`linkid`,`linkcode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		// The SET list repeats the insert column order, and the extra trailing placeholder is the
		// id in the WHERE clause, giving 33 parameters in all.
		return "UPDATE `PlanBasicData` SET `id`=?,`title`=?,`planicon`=?,`shorttitle`=?,`importance`=?,`todoclassifyid`=?,`plantype`=?,`plansubtype`=?,`finishstate`=?,`finishtime`=?,`delstate`=?,`todotype`=?,`customized`=?,`tododate`=?,`todotime`=?,`startdate`=?,`enddate`=?,`filterholiday`=?,`remark`=?,`createtime`=?,`updatetime`=?,`plansubtask`=?,`plancustomized`=?,`plandateblock`=?,`planweekblock`=?,`planmonthblock`=?,`isforever`=?,`lng`=?,`lat`=?,`blockid`=?,`linkid`=?,`linkcode`=? WHERE `id`=?";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `PlanBasicData` WHERE `id`=?";
	}

	@Override
	public final String getCreationQuery() {
		// IF NOT EXISTS makes repeated creation a no-op on an existing table. Both int and long
		// model fields are stored as INTEGER, and id is the PRIMARY KEY, so two rows can never
		// share an id.
		return "CREATE TABLE IF NOT EXISTS `PlanBasicData`(`id` INTEGER, `title` TEXT, `planicon` TEXT, `shorttitle` TEXT, `importance` INTEGER, `todoclassifyid` INTEGER, `plantype` TEXT, `plansubtype` TEXT, `finishstate` INTEGER, `finishtime` INTEGER, `delstate` INTEGER, `todotype` TEXT, `customized` INTEGER, `tododate` TEXT, `todotime` INTEGER, `startdate` INTEGER, `enddate` INTEGER, `filterholiday` INTEGER, `remark` TEXT, `createtime` INTEGER, `updatetime` INTEGER, `plansubtask` TEXT, `plancustomized` TEXT, `plandateblock` TEXT, `planweekblock` TEXT, `planmonthblock` TEXT, `isforever` INTEGER, `lng` TEXT, `lat` TEXT, `blockid` TEXT, `linkid` INTEGER, `linkcode` TEXT, PRIMARY KEY(`id`))";
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, PlanBasicData model) {
		// Values are looked up by column name rather than by position, so the cursor's column
		// order does not matter. A missing column or a NULL value falls back to a default instead
		// of throwing.
		model.setId(cursor.getLongOrDefault("id"));
		model.setTitle(cursor.getStringOrDefault("title"));
		model.setPlanicon(cursor.getStringOrDefault("planicon"));
		model.setShorttitle(cursor.getStringOrDefault("shorttitle"));
		model.setImportance(cursor.getIntOrDefault("importance"));
		model.setTodoclassifyid(cursor.getIntOrDefault("todoclassifyid"));
		model.setPlantype(cursor.getStringOrDefault("plantype"));
		model.setPlansubtype(cursor.getStringOrDefault("plansubtype"));
		model.setFinishstate(cursor.getIntOrDefault("finishstate"));
		model.setFinishtime(cursor.getLongOrDefault("finishtime"));
		model.setDelstate(cursor.getIntOrDefault("delstate"));
		model.setTodotype(cursor.getStringOrDefault("todotype"));
		model.setCustomized(cursor.getIntOrDefault("customized"));
		model.setTododate(cursor.getStringOrDefault("tododate"));
		model.setTodotime(cursor.getLongOrDefault("todotime"));
		model.setStartdate(cursor.getLongOrDefault("startdate"));
		model.setEnddate(cursor.getLongOrDefault("enddate"));
		model.setFilterholiday(cursor.getIntOrDefault("filterholiday"));
		model.setRemark(cursor.getStringOrDefault("remark"));
		model.setCreatetime(cursor.getLongOrDefault("createtime"));
		model.setUpdatetime(cursor.getLongOrDefault("updatetime"));
		model.setPlansubtask(cursor.getStringOrDefault("plansubtask"));
		model.setPlancustomized(cursor.getStringOrDefault("plancustomized"));
		model.setPlandateblock(cursor.getStringOrDefault("plandateblock"));
		model.setPlanweekblock(cursor.getStringOrDefault("planweekblock"));
		model.setPlanmonthblock(cursor.getStringOrDefault("planmonthblock"));
		model.setIsforever(cursor.getIntOrDefault("isforever"));
		model.setLng(cursor.getStringOrDefault("lng"));
		model.setLat(cursor.getStringOrDefault("lat"));
		model.setBlockid(cursor.getStringOrDefault("blockid"));
		model.setLinkid(cursor.getLongOrDefault("linkid"));
		model.setLinkcode(cursor.getStringOrDefault("linkcode"));
	}

	@Override
	public final boolean exists(PlanBasicData model, DatabaseWrapper wrapper) {
		// Counts the rows that match the id clause from getPrimaryConditionClause and reports
		// whether any exist, so any model whose id is already stored counts as existing whatever
		// its other fields hold.
		return SQLite.selectCountOf()
		.from(PlanBasicData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(PlanBasicData model) {
		// The clause holds only an equality on id, so two models with the same id refer to the
		// same row for exists.
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(id.eq(model.getId()));
		return clause;
	}
}
