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

public final class PlanExtraData_Table extends ModelAdapter<PlanExtraData> {
    /**
     * Column handles used in DBFlow queries, e.g. PlanExtraData_Table.city.eq(value); each name
     * string must equal the column name in the CREATE TABLE statement.
     */
    public static final Property<Integer> tododate = new Property<Integer>(PlanExtraData.class, "tododate");
    public static final Property<String> todotime = new Property<String>(PlanExtraData.class, "todotime");
    public static final Property<Long> planid = new Property<Long>(PlanExtraData.class, "planid");
    public static final Property<String> blockid = new Property<String>(PlanExtraData.class, "blockid");
    public static final Property<String> address = new Property<String>(PlanExtraData.class, "address");
    public static final Property<String> province = new Property<String>(PlanExtraData.class, "province");
    public static final Property<String> city = new Property<String>(PlanExtraData.class, "city");
    public static final Property<String> area = new Property<String>(PlanExtraData.class, "area");
    public static final Property<String> aheadtype = new Property<String>(PlanExtraData.class, "aheadtype");
    public static final Property<String> calltype = new Property<String>(PlanExtraData.class, "calltype");
    public static final Property<String> finishstate = new Property<String>(PlanExtraData.class, "finishstate");
    public static final Property<String> finishtime = new Property<String>(PlanExtraData.class, "finishtime");
    public static final Property<String> picinfo = new Property<String>(PlanExtraData.class, "picinfo");
    public static final Property<String> recordtype = new Property<String>(PlanExtraData.class, "recordtype");
    public static final Property<String> lng = new Property<String>(PlanExtraData.class, "lng");
    public static final Property<String> lat = new Property<String>(PlanExtraData.class, "lat");
    public static final Property<String> latertype = new Property<String>(PlanExtraData.class, "latertype");
    public static final Property<String> remark = new Property<String>(PlanExtraData.class, "remark");
    /**
     * Same column order as the INSERT statement and the CREATE TABLE column list.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{tododate, todotime, planid, blockid, address, province, city, area, aheadtype, calltype, finishstate, finishtime, picinfo, recordtype, lng, lat, latertype, remark};

    /**
     * DBFlow passes in the database definition that this table belongs to.
     */
    public PlanExtraData_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<PlanExtraData> getModelClass() {
        return PlanExtraData.class;
    }

    @Override
    public final String getTableName() {
        // Backticks quote the name in SQL; the other queries here use the same quoted form.
        return "`PlanExtraData`";
    }

    @Override
    public final PlanExtraData newInstance() {
        // Gives DBFlow an empty object to fill through loadFromCursor, relying on the public
        // no-argument constructor.
        return new PlanExtraData();
    }

    @Override
    public final Property getProperty(String columnName) {
        // Normalizes the name to its backtick-quoted form so that both city and `city` reach the
        // same case below.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`tododate`": {
                return tododate;
            }
            case "`todotime`": {
                return todotime;
            }
            case "`planid`": {
                return planid;
            }
            case "`blockid`": {
                return blockid;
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
            case "`aheadtype`": {
                return aheadtype;
            }
            case "`calltype`": {
                return calltype;
            }
            case "`finishstate`": {
                return finishstate;
            }
            case "`finishtime`": {
                return finishtime;
            }
            case "`picinfo`": {
                return picinfo;
            }
            case "`recordtype`": {
                return recordtype;
            }
            case "`lng`": {
                return lng;
            }
            case "`lat`": {
                return lat;
            }
            case "`latertype`": {
                return latertype;
            }
            case "`remark`": {
                return remark;
            }
            default: {
                // Any name that is not one of the 18 columns, including a column of another table,
                // ends here as an IllegalArgumentException.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Returns the shared static array itself, so a caller that changes its elements would
        // affect every later caller.
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, PlanExtraData model) {
        // Used for ContentValues-based inserts; the keys carry backticks like the SQL, and null
        // strings are stored as NULL.
        values.put("`tododate`", model.getTododate());
        values.put("`todotime`", model.getTodotime());
        values.put("`planid`", model.getPlanid());
        values.put("`blockid`", model.getBlockid());
        values.put("`address`", model.getAddress());
        values.put("`province`", model.getProvince());
        values.put("`city`", model.getCity());
        values.put("`area`", model.getArea());
        values.put("`aheadtype`", model.getAheadtype());
        values.put("`calltype`", model.getCalltype());
        values.put("`finishstate`", model.getFinishstate());
        values.put("`finishtime`", model.getFinishtime());
        values.put("`picinfo`", model.getPicinfo());
        values.put("`recordtype`", model.getRecordtype());
        values.put("`lng`", model.getLng());
        values.put("`lat`", model.getLat());
        values.put("`latertype`", model.getLatertype());
        values.put("`remark`", model.getRemark());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, PlanExtraData model, int start) {
        statement.bindLong(start + 1, model.getTododate());
        // bindStringOrNull binds SQL NULL for a null field rather than the text null.
        statement.bindStringOrNull(start + 2, model.getTodotime());
        statement.bindLong(start + 3, model.getPlanid());
        statement.bindStringOrNull(start + 4, model.getBlockid());
        statement.bindStringOrNull(start + 5, model.getAddress());
        statement.bindStringOrNull(start + 6, model.getProvince());
        statement.bindStringOrNull(start + 7, model.getCity());
        statement.bindStringOrNull(start + 8, model.getArea());
        statement.bindStringOrNull(start + 9, model.getAheadtype());
        statement.bindStringOrNull(start + 10, model.getCalltype());
        statement.bindStringOrNull(start + 11, model.getFinishstate());
        statement.bindStringOrNull(start + 12, model.getFinishtime());
        statement.bindStringOrNull(start + 13, model.getPicinfo());
        statement.bindStringOrNull(start + 14, model.getRecordtype());
        statement.bindStringOrNull(start + 15, model.getLng());
        statement.bindStringOrNull(start + 16, model.getLat());
        statement.bindStringOrNull(start + 17, model.getLatertype());
        statement.bindStringOrNull(start + 18, model.getRemark());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, PlanExtraData model) {
        // Parameters 1 to 18 fill the SET list in column order, and 19 to 22 fill the WHERE clause
        // with the four key columns.
        statement.bindLong(1, model.getTododate());
        statement.bindStringOrNull(2, model.getTodotime());
        statement.bindLong(3, model.getPlanid());
        statement.bindStringOrNull(4, model.getBlockid());
        statement.bindStringOrNull(5, model.getAddress());
        statement.bindStringOrNull(6, model.getProvince());
        statement.bindStringOrNull(7, model.getCity());
        statement.bindStringOrNull(8, model.getArea());
        statement.bindStringOrNull(9, model.getAheadtype());
        statement.bindStringOrNull(10, model.getCalltype());
        statement.bindStringOrNull(11, model.getFinishstate());
        statement.bindStringOrNull(12, model.getFinishtime());
        statement.bindStringOrNull(13, model.getPicinfo());
        statement.bindStringOrNull(14, model.getRecordtype());
        statement.bindStringOrNull(15, model.getLng());
        statement.bindStringOrNull(16, model.getLat());
        statement.bindStringOrNull(17, model.getLatertype());
        statement.bindStringOrNull(18, model.getRemark());
        // The WHERE values come from the same model as the SET values, so if a key field was
        // changed on the object, the statement looks for a row under the new key and leaves the
        // row under the old key untouched.
        statement.bindLong(19, model.getTododate());
        statement.bindStringOrNull(20, model.getTodotime());
        statement.bindLong(21, model.getPlanid());
        statement.bindStringOrNull(22, model.getBlockid());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, PlanExtraData model) {
        // Binds the four key columns in the order of the WHERE clause in getDeleteStatementQuery.
        statement.bindLong(1, model.getTododate());
        statement.bindStringOrNull(2, model.getTodotime());
        statement.bindLong(3, model.getPlanid());
        statement.bindStringOrNull(4, model.getBlockid());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // 18 columns and 18 placeholders; this order must match bindToInsertStatement.
        return "INSERT INTO `PlanExtraData`(`tododate`,`todotime`,`planid`,`blockid`,`address`,`province`,`city`,`area`,`aheadtype`,`calltype`,`finishstate`,`finishtime`,`picinfo`,`recordtype`,`lng`,`lat`,`latertype`,`remark`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `PlanExtraData` SET `tododate`=?,`todotime`=?,`planid`=?,`blockid`=?,`address`=?,`province`=?,`city`=?,`area`=?,`aheadtype`=?,`calltype`=?,`finishstate`=?,`finishtime`=?,`picinfo`=?,`recordtype`=?,`lng`=?,`lat`=?,`latertype`=?,`remark`=? WHERE `tododate`=? AND `todotime`=? AND `planid`=? AND `blockid`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `PlanExtraData` WHERE `tododate`=? AND `todotime`=? AND `planid`=? AND `blockid`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated creation a no-op; SQLite allows NULL in the columns of a
        // composite primary key on an ordinary rowid table, so the key parts are not forced to be
        // non-null here.
        return "CREATE TABLE IF NOT EXISTS `PlanExtraData`(`tododate` INTEGER, `todotime` TEXT, `planid` INTEGER, `blockid` TEXT, `address` TEXT, `province` TEXT, `city` TEXT, `area` TEXT, `aheadtype` TEXT, `calltype` TEXT, `finishstate` TEXT, `finishtime` TEXT, `picinfo` TEXT, `recordtype` TEXT, `lng` TEXT, `lat` TEXT, `latertype` TEXT, `remark` TEXT, PRIMARY KEY(`tododate`, `todotime`, `planid`, `blockid`))";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, PlanExtraData model) {
        // The OrDefault reads return a default value (0 for the number columns) instead of
        // throwing when a column is missing from the cursor or is NULL.
        model.setTododate(cursor.getIntOrDefault("tododate"));
        model.setTodotime(cursor.getStringOrDefault("todotime"));
        model.setPlanid(cursor.getLongOrDefault("planid"));
        model.setBlockid(cursor.getStringOrDefault("blockid"));
        model.setAddress(cursor.getStringOrDefault("address"));
        model.setProvince(cursor.getStringOrDefault("province"));
        model.setCity(cursor.getStringOrDefault("city"));
        model.setArea(cursor.getStringOrDefault("area"));
        model.setAheadtype(cursor.getStringOrDefault("aheadtype"));
        model.setCalltype(cursor.getStringOrDefault("calltype"));
        model.setFinishstate(cursor.getStringOrDefault("finishstate"));
        model.setFinishtime(cursor.getStringOrDefault("finishtime"));
        model.setPicinfo(cursor.getStringOrDefault("picinfo"));
        model.setRecordtype(cursor.getStringOrDefault("recordtype"));
        model.setLng(cursor.getStringOrDefault("lng"));
        model.setLat(cursor.getStringOrDefault("lat"));
        model.setLatertype(cursor.getStringOrDefault("latertype"));
        model.setRemark(cursor.getStringOrDefault("remark"));
    }

    @Override
    public final boolean exists(PlanExtraData model, DatabaseWrapper wrapper) {
        // Counts the rows that match all four key columns through getPrimaryConditionClause; the
        // model exists when that count is above zero.
        return SQLite.selectCountOf()
                .from(PlanExtraData.class).where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(PlanExtraData model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(tododate.eq(model.getTododate()));
        clause.and(todotime.eq(model.getTodotime()));
        clause.and(planid.eq(model.getPlanid()));
        clause.and(blockid.eq(model.getBlockid()));
        return clause;
    }
}
