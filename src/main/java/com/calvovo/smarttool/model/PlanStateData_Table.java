/*
 * Maps PlanStateData to the SQLite table PlanStateData for the DBFlow library. It declares the
 * column properties, supplies the insert, update, delete and create SQL, binds model values to
 * those statements, and fills models from cursor rows. Rows are keyed by the pair checkday and
 * planid, so update, delete and exists all match on both values. Only four columns exist, so a
 * model loaded from a row keeps the defaults of newInstance for addchecknum, finishstate and the
 * child state map.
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

public final class PlanStateData_Table extends ModelAdapter<PlanStateData> {
public static final Property<Integer> checkday=new Property<Integer>(PlanStateData.class,"checkday");
public static final Property<Long> planid=new Property<Long>(PlanStateData.class,"planid");
public static final Property<String> impression=new Property<String>(PlanStateData.class,"impression");
public static final Property<String> todochecks=new Property<String>(PlanStateData.class,"todochecks");
@SuppressWarnings("unchecked")
public static final IProperty[] ALL_COLUMN_PROPERTIES=new IProperty[]{checkday,planid,impression,todochecks};
public PlanStateData_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        }
@Override
public final Class<PlanStateData> getModelClass() {
        return PlanStateData.class;
        }
@Override
public final String getTableName() {
        return "`PlanStateData`";
        }
@Override
public final PlanStateData newInstance() {
        return new PlanStateData();
        }
@Override
@SuppressWarnings("unchecked")
public final Property getProperty(String columnName) {
        // Adds backticks when the name lacks them, so both checkday and `checkday` reach the same
        // case. Any other name throws.
        columnName=QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
        case "`checkday`": {
        return checkday;
        }
        case "`planid`": {
        return planid;
        }
        case "`impression`": {
        return impression;
        }
        case "`todochecks`": {
        return todochecks;
        }
default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        }
@Override
public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
        }
@Override
public final void bindToInsertValues(ContentValues values,PlanStateData model) {
        values.put("`checkday`",model.getCheckday());
        values.put("`planid`",model.getPlanid());
        values.put("`impression`",model.getImpression());
        values.put("`todochecks`",model.getTodochecks());
        }

@Override
public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,PlanStateData model,int start) {
        sqLiteStatement.bindLong(1+start,model.getCheckday());
        sqLiteStatement.bindLong(2+start,model.getPlanid());
        // A null text field is bound as SQL NULL instead of a string.
        sqLiteStatement.bindStringOrNull(3+start,model.getImpression());
        sqLiteStatement.bindStringOrNull(4+start,model.getTodochecks());
        }

@Override
public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,PlanStateData model) {
        sqLiteStatement.bindLong(1,model.getCheckday());
        sqLiteStatement.bindLong(2,model.getPlanid());
        sqLiteStatement.bindStringOrNull(3,model.getImpression());
        sqLiteStatement.bindStringOrNull(4,model.getTodochecks());
       // Parameters 5 and 6 fill the WHERE clause with the same key values that are set above. As
       // a result, changing checkday or planid on the model and then updating matches no row that
       // still has the old key.
       sqLiteStatement.bindLong(5,model.getCheckday());
        sqLiteStatement.bindLong(6,model.getPlanid());
        }

@Override
public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement,PlanStateData model) {
       // Binds only the two key columns, matching the two placeholders in the DELETE query.
       sqLiteStatement.bindLong(1,model.getCheckday());
        sqLiteStatement.bindLong(2,model.getPlanid());
        }

@Override
public final String getCompiledStatementQuery() {
        return "INSERT INTO `PlanStateData`(`checkday`,`planid`,`impression`,`todochecks`) VALUES (?,?,?,?)";
        }

@Override
public final String getUpdateStatementQuery() {
        return "UPDATE `PlanStateData` SET `checkday`=?,`planid`=?,`impression`=?,`todochecks`=? WHERE `checkday`=? AND `planid`=?";
        }

@Override
public final String getDeleteStatementQuery() {
        return "DELETE FROM `PlanStateData` WHERE `checkday`=? AND `planid`=?";
        }

@Override
public final String getCreationQuery() {
        // The composite primary key rejects a second row with the same checkday and planid pair.
        return "CREATE TABLE IF NOT EXISTS `PlanStateData`(`checkday` INTEGER, `planid` INTEGER, `impression` TEXT, `todochecks` TEXT, PRIMARY KEY(`checkday`, `planid`))";
        }
@Override
public final void loadFromCursor(FlowCursor cursor,PlanStateData model) {
        // A column that is missing or NULL falls back to the cursor's default value instead of
        // throwing.
        model.setCheckday(cursor.getIntOrDefault("checkday"));
        model.setPlanid(cursor.getLongOrDefault("planid"));
        model.setImpression(cursor.getStringOrDefault("impression"));
        model.setTodochecks(cursor.getStringOrDefault("todochecks"));
        }
@Override
public final boolean exists(PlanStateData model,DatabaseWrapper wrapper) {
        // Counts the rows matching both key values and reports whether any exist, running on the
        // given database wrapper.
        return SQLite.selectCountOf()
        .from(PlanStateData.class)
        .where(getPrimaryConditionClause(model))
        .hasData(wrapper);
        }
@Override
public final OperatorGroup getPrimaryConditionClause(PlanStateData model) {
        OperatorGroup clause=OperatorGroup.clause();
        clause.and(checkday.eq(model.getCheckday()));
        clause.and(planid.eq(model.getPlanid()));
        return clause;
        }
        }
