package com.calvovo.smarttool.database.schedule;

import android.text.TextUtils;

import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.database.PlanTodoUtils;
import com.calvovo.smarttool.api.ApiContracts;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.DownloadVoiceBean;
import com.calvovo.smarttool.model.DownloadVoiceBean_Table;
import com.calvovo.smarttool.model.KeyCodeModel;
import com.calvovo.smarttool.model.KeyCodeModel_Table;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanBasicData_Table;
import com.calvovo.smarttool.model.PlanExtraData;
import com.calvovo.smarttool.model.PlanExtraData_Table;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.PlanStateData_Table;
import com.calvovo.smarttool.model.SpecialTodoState;
import com.calvovo.smarttool.model.SpecialTodoState_Table;
import com.calvovo.smarttool.model.SyncTimeRecordModel;
import com.calvovo.smarttool.model.SyncTimeRecordModel_Table;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoData_Table;
import com.calvovo.smarttool.model.TodoSortState;
import com.calvovo.smarttool.model.TodoSortState_Table;
import com.calvovo.smarttool.model.UploadCacheModel;
import com.calvovo.smarttool.model.UploadCacheModel_Table;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import org.joda.time.DateTime;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ScheduleLocalDataSource implements ApiContracts.Listener {
    private String tag = "ScheduleLocalDataSource";
    /**
     * Set by beginTransaction and cleared by closeTransaction. It is held per instance while the
     * wrapper it guards is static, so it tracks only transactions opened through this instance.
     */
    private boolean transactionOpen = false;
    /**
     * Static, so every instance shares it. Each constructor call and each beginTransaction
     * reassign it to the writable TimeSequenceDatabase wrapper, and methods that pass it
     * explicitly run on that wrapper.
     */
    private static DatabaseWrapper database;

    public ScheduleLocalDataSource() {
        // Fetches the writable wrapper up front so methods that pass database explicitly have a
        // connection before any transaction is opened.
        database = FlowManager.getWritableDatabase(TimeSequenceDatabase.class);
    }

    /**
     * Starts a transaction on the shared wrapper. Callers then run their writes, call
     * commitTransaction to mark success and finally closeTransaction to end it.
     */
    public void beginTransaction() {
        database = FlowManager.getWritableDatabase(TimeSequenceDatabase.class);
        // A transaction still open from an earlier begin on this instance is ended first, so
        // repeated begin calls do not stack transactions. That earlier transaction counts as
        // successful only if commitTransaction ran for it.
        if(transactionOpen){
            closeTransaction();
        }
        LogUtils.Logger.log(tag, "开启事务");
        database.beginTransaction();
        transactionOpen = true;
    }

    /**
     * Only marks the current transaction successful, and nothing is final until closeTransaction
     * ends it. On the Android SQLite API, ending a transaction that was never marked successful
     * rolls its changes back, so skipping this call discards the batch.
     */
    public void commitTransaction() {
        LogUtils.Logger.log(tag, "提交事务");
        database.setTransactionSuccessful();
    }

    /**
     * Ends the transaction and clears the flag. It must follow a beginTransaction on the same
     * wrapper, because on the Android SQLite API endTransaction with no open transaction throws.
     */
    public void closeTransaction() {
        LogUtils.Logger.log(tag, "结束事务");
        database.endTransaction();
        transactionOpen = false;
    }

    // PlanBasic CRUD operations
    public void insertPlanBasic(PlanBasicData plan) {
        // Inserts without any existence check; savePlanBasic or upsertPlanBasic handle rows that
        // may already be stored.
        plan.insert();
    }

    public void savePlanBasic(PlanBasicData plan) {
        if (plan != null) {
            // DBFlow's exists() looks the row up by primary key, so the id already set on plan
            // decides between update and insert. A null plan is ignored.
            if (plan.exists()) {
                plan.update();
            } else {
                plan.insert();
            }
        }
    }

    public void upsertPlanBasic(PlanBasicData plan) {
        if (plan != null) {
            long id = queryPlanBasicId(plan);
            if (id != 0) {
                plan.setId(id);
                plan.update();
            } else {
                // No matching row was found, so the plan gets a fresh local id before insert, and
                // any id the caller had set is replaced.
                plan.setId(PlanTodoUtils.newLocalId());
                plan.insert();
            }
        }
    }

    public long queryPlanBasicId(PlanBasicData filter) {
        Where<PlanBasicData> query = SQLite.select()
                .from(PlanBasicData.class)
                .where(PlanBasicData_Table.plansubtype.eq(filter.getPlansubtype()))
                .and(PlanBasicData_Table.todotime.eq(filter.getTodotime()));

        if ("2".equals(filter.getTodotype()) || "6".equals(filter.getTodotype())) {
            query.and(TodoData_Table.linkcode.eq(filter.getLinkcode()));
        } else {
            query.and(TodoData_Table.linkid.eq(filter.getLinkid()));
        }

        // querySingle yields the first matching row or null, so when several rows match only one
        // id comes back.
        PlanBasicData result = query.querySingle();
        return result != null ? result.getId() : 0;
    }

    /**
     * Returns null when no plan has that id.
     */
    public PlanBasicData queryPlanBasicById(long planId) {
        return SQLite.select()
                .from(PlanBasicData.class)
                .where(PlanBasicData_Table.id.eq(planId))
                .querySingle();
    }

    /**
     * Sets importance on the passed object and then saves it by primary key, inserting it when no
     * row with its id exists yet.
     */
    public void setPlanImportance(PlanBasicData plan, int importance) {
        plan.setImportance(importance);
        if (plan.exists()) {
            plan.update();
        } else {
            plan.insert();
        }
    }

    /**
     * Selects plans that overlap the range. An enddate of 0 marks an open-ended plan, kept when it
     * starts on or before endTime; any other plan is kept when its enddate is on or after
     * startTime. With a range of 100 to 200, an open-ended plan starting at 150 is kept and a plan
     * ending at 90 is dropped.
     */
    public List<PlanBasicData> queryPlanBasicInRange(long startTime, long endTime, OperatorGroup condition) {
        Where<PlanBasicData> query = SQLite.select()
                .from(PlanBasicData.class)
                .where(
                        OperatorGroup.clause(
                                OperatorGroup.clause(PlanBasicData_Table.enddate.eq(0L))
                                        .and(PlanBasicData_Table.startdate.lessThanOrEq(endTime))
                        ).or(
                                OperatorGroup.clause(PlanBasicData_Table.enddate.notEq(0L))
                                        .and(PlanBasicData_Table.enddate.greaterThanOrEq(startTime))
                        )
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                );

        // The optional extra condition is ANDed onto the same Where. Where.and adds to the query
        // in place, so its return value need not be kept.
        if (condition != null) {
            query.and(condition);
        }

        return query.queryList();
    }

    /**
     * Uses isforever instead of an enddate of 0 to pick open-ended plans. Forever plans need
     * startdate on or before endTime, and the rest need enddate on or after startTime; delstate
     * must be 1 or 2.
     */
    public List<PlanBasicData> queryPlanBasicByRangeAndFilter(long startTime, long endTime, HashMap<Property<Object>, Object> filters) {
        Where<PlanBasicData> query = SQLite.select()
                .from(PlanBasicData.class)
                .where(
                        OperatorGroup.clause(
                                OperatorGroup.clause(PlanBasicData_Table.isforever.eq(1))
                                        .and(PlanBasicData_Table.startdate.lessThanOrEq(endTime))
                        ).or(
                                OperatorGroup.clause(
                                        OperatorGroup.clause(PlanBasicData_Table.isforever.eq(0))
                                                .and(PlanBasicData_Table.enddate.greaterThanOrEq(startTime))
                                )
                        )
                )
                .and(
                        OperatorGroup.clause(PlanBasicData_Table.delstate.eq(1))
                                .or(PlanBasicData_Table.delstate.eq(2))
                );

        // Each map entry becomes an equality test ANDed onto the query. An empty map adds nothing,
        // and with two entries both columns must match.
        if (filters != null && filters.keySet() != null) {
            for (Property<Object> key : filters.keySet()) {
                query.and(key.eq(filters.get(key)));
            }
        }

        return query.queryList();
    }

    /**
     * Returns every plan whose delstate is 1 or 2, with no time bound.
     */
    public List<PlanBasicData> queryDeletedPlanBasic() {
        return SQLite.select()
                .from(PlanBasicData.class)
                .where(PlanBasicData_Table.delstate.eq(1))
                .or(PlanBasicData_Table.delstate.eq(2))
                .queryList();
    }

    public List<PlanBasicData> queryActivePlanBasic(long startTime, long endTime) {
        return SQLite.select()
                .from(PlanBasicData.class)
                .where(
                        OperatorGroup.clause(PlanBasicData_Table.delstate.eq(1))
                                .or(PlanBasicData_Table.delstate.eq(2))
                )
                .and(PlanBasicData_Table.plantype.notEq("s"))
                .and(PlanBasicData_Table.todotype.notEq("ns"))
                .and(
                        OperatorGroup.clause(
                                OperatorGroup.clause(PlanBasicData_Table.enddate.eq(0L))
                                        .and(PlanBasicData_Table.startdate.lessThanOrEq(endTime))
                        ).or(
                                OperatorGroup.clause(
                                        PlanBasicData_Table.enddate.notEq(0L))
                                        .and(PlanBasicData_Table.startdate.lessThanOrEq(endTime))
                                        .and(PlanBasicData_Table.enddate.greaterThanOrEq(startTime))
                        )
                )
                .queryList();
    }

    /**
     * Keeps open-ended plans (enddate 0) that start on or before endTime, narrowed by the equality
     * filters. There is no delstate test.
     */
    public List<PlanBasicData> queryPlanBasicStartedBefore(long startTime, long endTime, HashMap<Property<Object>, Object> filters) {
        Where<PlanBasicData> query = SQLite.select()
                .from(PlanBasicData.class)
                .where(PlanBasicData_Table.enddate.eq(0L))
                .and(PlanBasicData_Table.startdate.lessThanOrEq(endTime));

        if (filters != null && filters.keySet() != null) {
            for (Property<Object> key : filters.keySet()) {
                query.and(key.eq(filters.get(key)));
            }
        }

        return query.queryList();
    }

    /**
     * Keeps plans with a non-zero enddate on or after startTime whose startdate is on or after
     * endTime, ANDed with the equality filters.
     */
    public List<PlanBasicData> queryPlanBasicEndingInRange(long startTime, long endTime, HashMap<Property<Object>, Object> filters) {
        Where<PlanBasicData> query = SQLite.select()
                .from(PlanBasicData.class)
                .where(
                        OperatorGroup.clause(PlanBasicData_Table.enddate.notEq(0L))
                                .and(PlanBasicData_Table.enddate.greaterThanOrEq(startTime))
                )
                .and(PlanBasicData_Table.startdate.greaterThanOrEq(endTime));

        if (filters != null && filters.keySet() != null) {
            for (Property<Object> key : filters.keySet()) {
                query.and(key.eq(filters.get(key)));
            }
        }

        return query.queryList();
    }

    /**
     * Only the id column is selected, so each returned model carries its id and leaves its other
     * fields unloaded. Rows set to -1 by markPlanBasicDeleted are left out.
     */
    public List<PlanBasicData> queryPlanBasicIds() {
        return SQLite.select(PlanBasicData_Table.id)
                .from(PlanBasicData.class)
                .where(PlanBasicData_Table.delstate.notEq(-1))
                .queryList();
    }

    /**
     * Sets delstate to 0 on the plan with that id; no row changes when the id is absent.
     */
    public void restorePlanBasic(long planId) {
        SQLite.update(PlanBasicData.class)
                .set(PlanBasicData_Table.delstate.eq(0))
                .where(PlanBasicData_Table.id.eq(planId))
                .execute();
    }

    /**
     * Marks the row rather than removing it: delstate becomes -1, which queryPlanBasicIds filters
     * out.
     */
    public void markPlanBasicDeleted(long planId) {
        SQLite.update(PlanBasicData.class)
                .set(PlanBasicData_Table.delstate.eq(-1))
                .where(PlanBasicData_Table.id.eq(planId))
                .execute();
    }

    /**
     * Returns the number of rows deleted, or -1 when no delete ran: an empty subType, or sub type
     * 2 or 6 with an empty linkCode. Sub types 2 and 6 delete by linkcode, sub types 3, 4, 7 and 8
     * delete every row of that sub type with no link test, and any other sub type deletes by
     * linkId. For example, subType 7 removes all plans of sub type 7 whatever their link.
     */
    public long deletePlanBasicByLink(long linkId, String linkCode, String subType) {
        long result = -1;

        if (!TextUtils.isEmpty(subType)) {
            Where<PlanBasicData> delete = SQLite.delete()
                    .from(PlanBasicData.class)
                    .where(PlanBasicData_Table.plansubtype.eq(subType));

            if ("2".equals(subType) || "6".equals(subType)) {
                if (!TextUtils.isEmpty(linkCode)) {
                    delete.and(PlanBasicData_Table.linkcode.eq(linkCode));
                } else {
                    // Returning here leaves the table untouched; running the delete would have
                    // removed every row of this sub type.
                    return result;
                }
            } else if ("3".equals(subType) || "4".equals(subType) || "7".equals(subType) || "8".equals(subType)) {
                // These sub types return straight away, which skips the shared executeUpdateDelete
                // below so the delete does not run twice.
                result = delete.executeUpdateDelete();
                return result;
            } else {
                delete.and(PlanBasicData_Table.linkid.eq(linkId));
            }

            result = delete.executeUpdateDelete();
        }

        return result;
    }

    /**
     * Deletes every plan whose sub type is none of d, p0, p1, 2 and 6, and returns the count. In
     * SQL a NULL plansubtype fails each notEq test, so rows with no sub type are kept.
     */
    public long deleteStalePlanBasic() {
        return SQLite.delete()
                .from(PlanBasicData.class)
                .where(PlanBasicData_Table.plansubtype.notEq("d"))
                .and(PlanBasicData_Table.plansubtype.notEq("p0"))
                .and(PlanBasicData_Table.plansubtype.notEq("p1"))
                .and(PlanBasicData_Table.plansubtype.notEq("2"))
                .and(PlanBasicData_Table.plansubtype.notEq("6"))
                .executeUpdateDelete();
    }

    // PlanExtra CRUD operations
    public void insertPlanExtra(PlanExtraData extra) {
        // Plain insert with no existence check.
        extra.insert();
    }

    /**
     * Chooses update or insert by primary key through exists(); a null extra is ignored.
     */
    public void savePlanExtra(PlanExtraData extra) {
        if (extra != null) {
            if (extra.exists()) {
                extra.update();
            } else {
                extra.insert();
            }
        }
    }

    /**
     * Returns all extra rows attached to one plan id.
     */
    public List<PlanExtraData> queryPlanExtrasByPlanId(long planId) {
        return SQLite.select()
                .from(PlanExtraData.class)
                .where(PlanExtraData_Table.planid.eq(planId))
                .queryList();
    }

    public List<PlanExtraData> queryPlanExtrasByFilter(HashMap<Property<Object>, Object> filters) {
        return null;
    }

    // PlanState CRUD operations
    public void savePlanState(PlanStateData state) {
        // Uses the same primary-key save rule as savePlanExtra; a null state is ignored.
        if (state != null) {
            if (state.exists()) {
                state.update();
            } else {
                state.insert();
            }
        }
    }

    /**
     * Returns all per-day state rows of one plan.
     */
    public List<PlanStateData> queryPlanStatesByPlanId(long planId) {
        return SQLite.select()
                .from(PlanStateData.class)
                .where(PlanStateData_Table.planid.eq(planId))
                .queryList();
    }

    public List<PlanBasicData> queryNoTimePlans() {
        return SQLite.select()
                .from(PlanBasicData.class)
                .where(PlanBasicData_Table.todotype.eq("ns"))
                .and(
                        OperatorGroup.clause(PlanBasicData_Table.delstate.eq(1))
                                .or(PlanBasicData_Table.delstate.eq(2))
                )
                .queryList();
    }

    /**
     * Returns the state of one plan on one day code, or null when that day has no row. When
     * several rows share the pair, only the first is returned.
     */
    public PlanStateData queryPlanStateByDay(long planId, int dayCode) {
        return SQLite.select()
                .from(PlanStateData.class)
                .where(PlanStateData_Table.planid.eq(planId))
                .and(PlanStateData_Table.checkday.eq(dayCode))
                .querySingle();
    }

    // Todo CRUD operations

    public List<TodoData>  queryTodoInRangeByFilter(long startTime, long endTime, HashMap<Property<Object>, Object> filters) {
        // Applies the same overlap rule as the plan range queries, but on starttime and endtime.
        // An endtime of 0 is open-ended and needs starttime on or before endTime; otherwise
        // endtime must be on or after startTime. There is no delstate test, so only the filters
        // narrow the result.
        Where<TodoData> query = SQLite.select()
                .from(TodoData.class)
                .where(
                        OperatorGroup.clause(
                                OperatorGroup.clause(TodoData_Table.endtime.eq(0L))
                                        .and(TodoData_Table.starttime.lessThanOrEq(endTime))
                        ).or(
                                OperatorGroup.clause(TodoData_Table.endtime.notEq(0L))
                                        .and(TodoData_Table.endtime.greaterThanOrEq(startTime))
                        )
                );

        // Adds one equality test per map entry, ANDed together.
        if (filters != null && filters.keySet() != null) {
            for (Property<Object> key : filters.keySet()) {
                query.and(key.eq(filters.get(key)));
            }
        }

        return query.queryList();
    }

    public Where<TodoData> queryTodoWhereInRange(long startTime, long endTime) {
        return SQLite.select()
                .from(TodoData.class)
                .where(
                        OperatorGroup.clause(TodoData_Table.starttime.greaterThanOrEq(startTime))
                                .and(TodoData_Table.endtime.lessThan(endTime))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                );
    }

    public List<TodoData> queryAllTasks() {
        return SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todosubtype.eq("t"))
                .and(
                        OperatorGroup.clause(TodoData_Table.todotype.eq("t"))
                                .or(TodoData_Table.todotype.eq("p0"))
                )
                .and(TodoData_Table.todotype.notEq("10"))
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .orderBy(TodoData_Table.createtime, false)
                .queryList(database);
    }

    public List<TodoData> queryActiveScheduleTodos(long startTime, long endTime) {
        Where<TodoData> query = SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todotime.greaterThanOrEq(startTime))
                .and(TodoData_Table.todotime.lessThan(endTime))
                .and(TodoData_Table.delstate.eq(1))
                .and(TodoData_Table.todosubtype.eq("s"))
                .and(
                        OperatorGroup.clause(TodoData_Table.todotype.eq("s"))
                                .or(TodoData_Table.todotype.eq("p0"))
                )
                .orderBy(TodoData_Table.todotime, true);
        query.queryList(database);
        return query.queryList(database);
    }

    public List<TodoData> queryScheduledTodosSorted(long startTime, long endTime) {
        Where<TodoData> query = SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todotime.greaterThanOrEq(startTime))
                .and(TodoData_Table.todotime.lessThan(endTime))
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(TodoData_Table.todosubtype.eq("s"));

        OperatorGroup typeCondition = OperatorGroup.clause(TodoData_Table.todotype.eq("s"))
                .or(TodoData_Table.todotype.eq("p0"))
                .or(TodoData_Table.todotype.eq("1"))
                .or(TodoData_Table.todotype.eq("5"))
                .or(TodoData_Table.todotype.eq("8"))
                .or(TodoData_Table.todotype.eq("9"));

        if (UserPrefs.getDefaultInstance().isShowFestival()) {
            // OperatorGroup.or appends to the same group in place, so this call changes the
            // condition already held in typeCondition.
            typeCondition.or(TodoData_Table.todotype.eq("2"));
        }

        // The type group is ANDed as one parenthesised clause, so its ORs stay separate from the
        // other conditions.
        query.and(typeCondition).orderBy(TodoData_Table.todotime, true);

        List<TodoData> todos = query.queryList(database);
        if (todos != null && todos.size() > 0) {
            for (TodoData todo : todos) {
                if ("p0".equals(todo.getTodotype())) {
                    List<TodoData> children = SQLite.select()
                            .from(TodoData.class)
                            .where(TodoData_Table.parenttodoid.eq(todo.getId()))
                            .and(
                                    OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                            .or(TodoData_Table.delstate.eq(2))
                            )
                            .and(TodoData_Table.todotype.eq("p1"))
                            .orderBy(TodoData_Table.todotime, false)
                            .queryList(database);

                    if (children != null) {
                        // The child list replaces sonlist outright, so an empty result still
                        // replaces it with an empty list.
                        todo.setSonlist(children);
                    }
                }
            }
        }

        return todos;
    }

    /**
     * The first map entry starts the Where and every later entry is ANDed onto it, so all pairs
     * must match. Returns null when filters is null.
     */
    public List<TodoData> queryTodoByFilter(HashMap<Property<Object>, Object> filters) {
        if (filters != null && filters.keySet() != null) {
            Where<TodoData> query = null;
            for (Property<Object> key : filters.keySet()) {
                query = query == null
                        ? SQLite.select().from(TodoData.class).where(key.eq(filters.get(key)))
                        : query.and(key.eq(filters.get(key)));
            }
            return query.queryList();
        }
        return null;
    }

    /**
     * Only the localid column is selected, so the returned model holds just that value. Returns
     * null when no row has the id.
     */
    public TodoData queryTodoLocalIdById(long id) {
        return SQLite.select(TodoData_Table.localid)
                .from(TodoData.class)
                .where(TodoData_Table.id.eq(id))
                .querySingle();
    }

    public void saveTodoLocal(TodoData todo) {
        if (todo != null) {
            if (todo.exists()) {
                // exists() has just found a row with this primary key, so the lookup by the same
                // id reads that row's stored localid.
                TodoData existing = queryTodoLocalIdById(todo.getId());
                if (existing.getLocalid() == 0) {
                    todo.setLocalid(PlanTodoUtils.newLocalId());
                    todo.update();
                } else {
                    todo.setLocalid(existing.getLocalid());
                    todo.update();
                }
            } else {
                todo.setLocalid(PlanTodoUtils.newLocalId());
                todo.insert();
            }
        }
    }

    public void saveTodo(TodoData todo) {
        if (todo != null) {
            long existingId = findTodoId(todo);

            if (existingId != 0) {
                if (todo.getLocalid() == 0) {
                    todo.setLocalid(PlanTodoUtils.newLocalId());
                    todo.setId(existingId);
                    todo.update();
                } else {
                    todo.setId(existingId);
                    todo.update();
                }
            } else {
                // A new row uses one fresh value for both localid and id, so queryTodoByLocalId
                // and queryTodoById find the same row.
                int newLocalId = PlanTodoUtils.newLocalId();
                todo.setLocalid(newLocalId);
                todo.setId(newLocalId);
                todo.insert();
            }
        }
    }

    /**
     * Returns the matched row's id, or 0 when there is none. It follows the same link rule as
     * queryPlanBasicId: types 2 and 6 compare linkcode, and all other types compare linkid.
     */
    private long findTodoId(TodoData filter) {
        Where<TodoData> query = SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todotype.eq(filter.getTodotype()))
                .and(TodoData_Table.todotime.eq(filter.getTodotime()));

        if ("2".equals(filter.getTodotype()) || "6".equals(filter.getTodotype())) {
            query.and(TodoData_Table.linkcode.eq(filter.getLinkcode()));
        } else {
            query.and(TodoData_Table.linkid.eq(filter.getLinkid()));
        }

        TodoData result = query.querySingle();
        return result != null ? result.getId() : 0;
    }

    public void upsertTodo(TodoData todo) {
        if (todo != null) {
            if (todo.exists()) {
                todo.update();
            } else {
                todo.insert();
            }
        }
    }

    /**
     * Saves a parent and its sonlist, keyed by local id. When no row has the parent's localid, the
     * parent and each child are inserted, and children point at the parent's localid. Otherwise
     * the parent takes the stored id and is updated, and each child recurses with parenttodoid set
     * to that id, so deeper levels are handled the same way. getSonlist is iterated directly, so
     * it must not be null.
     */
    public TodoData upsertTodoTree(TodoData parent) {
        TodoData existing = queryTodoByLocalId(parent.getLocalid());

        if (existing == null) {
            parent.insert();
            for (TodoData child : parent.getSonlist()) {
                child.setParenttodoid(parent.getLocalid());
                child.insert();
            }
        } else {
            parent.setId(existing.getId());
            parent.update();
            for (TodoData child : parent.getSonlist()) {
                child.setParenttodoid(parent.getId());
                upsertTodoTree(child);
            }
        }

        // Returns the same parent object, which now carries the stored id when a row already
        // existed.
        return parent;
    }

    public void deleteTodoByLink(long linkId) {
        SQLite.delete(TodoData.class)
                .where(TodoData_Table.linkid.eq(linkId))
                .execute(database);
    }

    /**
     * Returns null when no row has the local id, or the first row when several share it.
     */
    public TodoData queryTodoByLocalId(long localId) {
        return SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.localid.eq(localId))
                .querySingle();
    }

    public void deleteTodoById(long id) {
        SQLite.delete()
                .from(TodoData.class)
                .where(TodoData_Table.id.eq(id))
                .execute(database);
    }

    public void deleteTodoByLocalId(long localId) {
        SQLite.delete()
                .from(TodoData.class)
                .where(TodoData_Table.localid.eq(localId))
                .execute(database);
    }

    /**
     * Deletes the rows matching every map entry and returns the count, or -1 for a null map. The
     * first entry starts the Where and each further entry is ANDed onto it.
     */
    public long deleteTodoByFilter(HashMap<Property<Object>, Object> filters) {
        long result;

        if (filters != null) {
            Where<TodoData> query = null;
            for (Property<Object> key : filters.keySet()) {
                query = query == null
                        ? SQLite.delete().from(TodoData.class).where(key.eq(filters.get(key)))
                        : query.and(key.eq(filters.get(key)));
            }
            result = query.executeUpdateDelete();
        } else {
            result = -1;
        }

        return result;
    }

    public long deleteTodoByType(long linkId, String linkCode, String subType, long linkTime) {
        long result = -1;

        if (!TextUtils.isEmpty(subType)) {
            Where<TodoData> delete = SQLite.delete().from(TodoData.class)
                    .where(TodoData_Table.todotype.eq(subType));

            if ("2".equals(subType) || "6".equals(subType)) {
                if (!TextUtils.isEmpty(linkCode)) {
                    delete.and(TodoData_Table.linkcode.eq(linkCode))
                            .and(TodoData_Table.todotime.eq(linkTime));
                } else {
                    return result;
                }
            } else if ("3".equals(subType) || "4".equals(subType) || "7".equals(subType) || "8".equals(subType)) {
                // These types delete every row of the type and return early, so the shared delete
                // below does not run a second time.
                result = delete.executeUpdateDelete();
                return result;
            } else {
                delete.and(TodoData_Table.linkid.eq(linkId));
            }

            result = delete.executeUpdateDelete();
        }

        return result;
    }

    public long deleteStaleTodos() {
        return SQLite.delete()
                .from(TodoData.class)
                .where(TodoData_Table.todotype.notEq("t"))
                .and(TodoData_Table.todotype.notEq("s"))
                .and(TodoData_Table.todotype.notEq("p0"))
                .and(TodoData_Table.todotype.notEq("p1"))
                .and(TodoData_Table.todotype.notEq("0"))
                .and(TodoData_Table.todotype.notEq("2"))
                .and(TodoData_Table.todotype.notEq("6"))
                .executeUpdateDelete();
    }

    /**
     * Deletes special states whose type is none of 0, 2 and 6, and returns the count.
     */
    public long deleteStaleSpecialTodoStates() {
        return SQLite.delete()
                .from(SpecialTodoState.class)
                .where(SpecialTodoState_Table.type.notEq(0L))
                .and(SpecialTodoState_Table.type.notEq(2L))
                .and(SpecialTodoState_Table.type.notEq(6L))
                .executeUpdateDelete();
    }

    /**
     * Checks existence by primary key through DBFlow.
     */
    public boolean isTodoExisting(TodoData todo) {
        return todo.exists();
    }

    public TodoData queryTodoById(long id) {
        return SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.id.eq(id))
                .querySingle();
    }

    public List<TodoData> queryTodoTimeRangeByFilter(long fromTime, long toTime, HashMap<Property<Object>, Object> filters) {
        Where<TodoData> query = SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todotime.greaterThanOrEq(fromTime))
                .and(TodoData_Table.todotime.lessThanOrEq(toTime));

        if (filters != null && filters.keySet() != null) {
            for (Property<Object> key : filters.keySet()) {
                query.and(key.eq(filters.get(key)));
            }
        }

        return query.queryList();
    }

    public List<TodoData> queryTasksOfDay(long dateMillis) {
        // Joda computes the day bounds in the default time zone. The start is the first instant of
        // the day and the end is 23:59:59.999 of the same date, so a time of noon maps to its own
        // date's bounds.
        DateTime day = new DateTime(dateMillis);
        long dayStart = day.withTimeAtStartOfDay().getMillis();
        long dayEnd = day.withTime(23, 59, 59, 999).getMillis();

        // First block: tasks created at or after dayStart with no upper bound, newest first.
        List<TodoData> todos = SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todosubtype.eq("t"))
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.todotype.eq("t"))
                                .or(TodoData_Table.todotype.eq("p0"))
                )
                .and(TodoData_Table.createtime.greaterThanOrEq(dayStart))
                .orderBy(TodoData_Table.createtime, false)
                .queryList(database);

        // Second block: tasks created before the day that are still unfinished (finishstate 0).
        todos.addAll(SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todosubtype.eq("t"))
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.todotype.eq("t"))
                                .or(TodoData_Table.todotype.eq("p0"))
                )
                .and(TodoData_Table.createtime.lessThan(dayStart))
                .and(TodoData_Table.finishstate.eq(0))
                .orderBy(TodoData_Table.createtime, false)
                .queryList(database));

        // Third block: tasks finished within the day (finishstate 1) but created before or after
        // it, latest finish first. Tasks created inside the day are selected by the first block
        // instead.
        todos.addAll(SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todosubtype.eq("t"))
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.todotype.eq("t"))
                                .or(TodoData_Table.todotype.eq("p0"))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.finishtime.lessThanOrEq(dayEnd))
                                .and(TodoData_Table.finishtime.greaterThanOrEq(dayStart))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.createtime.lessThan(dayStart))
                                .or(TodoData_Table.createtime.greaterThan(dayEnd))
                )
                .and(TodoData_Table.finishstate.eq(1))
                .orderBy(TodoData_Table.finishtime, false)
                .queryList(database));

        todos.addAll(SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todosubtype.eq("t"))
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.todotype.eq("10"))
                                .and(TodoData_Table.todotime.greaterThanOrEq(dayStart))
                )
                .orderBy(TodoData_Table.createtime, false)
                .queryList(database));

        // Attaches p1 children to each p0 row, whichever block it came from.
        for (TodoData todo : todos) {
            if ("p0".equals(todo.getTodotype())) {
                List<TodoData> children = SQLite.select()
                        .from(TodoData.class)
                        .where(TodoData_Table.parenttodoid.eq(todo.getId()))
                        .and(
                                OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                        .or(TodoData_Table.delstate.eq(2))
                        )
                        .and(TodoData_Table.todotype.eq("p1"))
                        .orderBy(TodoData_Table.todotime, false)
                        .queryList(database);

                if (children != null && children.size() > 0) {
                    for (TodoData child : children) {
                        // Children are marked as item type 1 and inherit the parent's importance
                        // before they are exposed as mSubItems and in sonlist.
                        child.setRecycleItemType(1);
                        child.setImportance(todo.getImportance());
                    }
                    todo.setmSubItems(children);
                    // sonlist is cleared and refilled rather than replaced, so the parent keeps
                    // its own list object, and getSonlist must not be null here. When no children
                    // are found, the sonlist is left as loaded.
                    todo.getSonlist().clear();
                    todo.getSonlist().addAll(children);
                }
            }
        }

        return todos;
    }

    /**
     * Uses the same three task blocks as queryTasksOfDay, with startTime and endTime as the bounds
     * and no type 10 block. After children are attached, the whole list is re-sorted by creation
     * time.
     */
    public List<TodoData> queryTasksInRange(long startTime, long endTime) {
        List<TodoData> todos = SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todosubtype.eq("t"))
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.todotype.eq("t"))
                                .or(TodoData_Table.todotype.eq("p0"))
                )
                .and(TodoData_Table.createtime.greaterThanOrEq(startTime))
                .orderBy(TodoData_Table.createtime, false)
                .queryList(database);

        todos.addAll(SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todosubtype.eq("t"))
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.todotype.eq("t"))
                                .or(TodoData_Table.todotype.eq("p0"))
                )
                .and(TodoData_Table.createtime.lessThan(startTime))
                .and(TodoData_Table.finishstate.eq(0))
                .orderBy(TodoData_Table.createtime, false)
                .queryList(database));

        todos.addAll(SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todosubtype.eq("t"))
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.todotype.eq("t"))
                                .or(TodoData_Table.todotype.eq("p0"))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.finishtime.lessThanOrEq(endTime))
                                .and(TodoData_Table.finishtime.greaterThanOrEq(startTime))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.createtime.lessThan(startTime))
                                .or(TodoData_Table.createtime.greaterThan(endTime))
                )
                .and(TodoData_Table.finishstate.eq(1))
                .orderBy(TodoData_Table.finishtime, false)
                .queryList(database));

        for (TodoData todo : todos) {
            if ("p0".equals(todo.getTodotype())) {
                List<TodoData> children = SQLite.select()
                        .from(TodoData.class)
                        .where(TodoData_Table.parenttodoid.eq(todo.getId()))
                        .and(
                                OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                        .or(TodoData_Table.delstate.eq(2))
                        )
                        .and(TodoData_Table.todotype.eq("p1"))
                        .orderBy(TodoData_Table.todotime, false)
                        .queryList(database);

                // Children are marked as item type 1; unlike queryTasksOfDay, the parent's
                // importance is not copied onto them.
                if (children != null && children.size() > 0) {
                    for (TodoData child : children) {
                        child.setRecycleItemType(1);
                    }
                    todo.setmSubItems(children);
                    todo.getSonlist().clear();
                    todo.getSonlist().addAll(children);
                }
            }
        }

        // newest creation time first
        Collections.sort(todos, new Comparator<TodoData>() {


            @Override
            public int compare(TodoData o1, TodoData o2) {
                return compareByCreatetime(o1, o2);
            }

            public int compareByCreatetime(TodoData o1, TodoData o2) {
                // Sorts in descending order. If o1 was created at 5 and o2 at 9, this returns 1
                // and o2 sorts first. Equal times return 0, and Collections.sort is stable, so
                // such ties keep their block order.
                return o2.getCreatetime() > o1.getCreatetime() ?
                        1 : o1.getCreatetime() > o2.getCreatetime() ? -1 : 0;
            }
        });

        return todos;
    }

    public List<TodoData> queryChildTodos(long parentId) {
        return SQLite.select()
                .from(TodoData.class)
                .where(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(TodoData_Table.parenttodoid.eq(parentId))
                .and(TodoData_Table.todotype.eq("p1"))
                .orderBy(TodoData_Table.todotime, false)
                .queryList(database);
    }

    public List<TodoData> queryChildTodosSorted(long parentId) {
        return SQLite.select()
                .from(TodoData.class)
                .where(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(TodoData_Table.parenttodoid.eq(parentId))
                .and(TodoData_Table.todotype.eq("p1"))
                .orderBy(TodoData_Table.todotime, false)
                .queryList(database);
    }

    /**
     * Returns the row with that id only when it is a p0 parent with delstate 1 or 2. Otherwise it
     * returns null, for instance when the id belongs to a p1 child.
     */
    public TodoData queryParentTodoById(long id) {
        return SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.id.eq(id))
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(TodoData_Table.todotype.eq("p0"))
                .orderBy(TodoData_Table.todotime, false)
                .querySingle(database);
    }

    public List<TodoData> queryFinishedTodosOfDay(long dateMillis) {
        DateTime day = new DateTime(dateMillis);
        long dayStart = day.withTimeAtStartOfDay().getMillis();
        long dayEnd = day.withTime(23, 59, 59, 999).getMillis();

        List<TodoData> todos = SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todosubtype.eq("t"))
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.todotype.eq("t"))
                                .or(TodoData_Table.todotype.eq("p0"))
                )
                .and(
                        OperatorGroup.clause(TodoData_Table.finishtime.lessThanOrEq(dayEnd))
                                .and(TodoData_Table.finishtime.greaterThanOrEq(dayStart))
                )
                .and(TodoData_Table.finishstate.eq(1))
                .orderBy(TodoData_Table.finishtime, false)
                .queryList(database);

        for (TodoData todo : todos) {
            if ("p0".equals(todo.getTodotype())) {
                List<TodoData> children = SQLite.select()
                        .from(TodoData.class)
                        .where(TodoData_Table.parenttodoid.eq(todo.getId()))
                        .and(
                                OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                        .or(TodoData_Table.delstate.eq(2))
                        )
                        .and(TodoData_Table.todotype.eq("p1"))
                        .orderBy(TodoData_Table.createtime, false)
                        .queryList(database);

                if (children != null && children.size() > 0) {
                    for (TodoData child : children) {
                        child.setRecycleItemType(1);
                    }
                    todo.setmSubItems(children);
                    todo.getSonlist().clear();
                    todo.getSonlist().addAll(children);
                }
            }
        }

        return todos;
    }

    /**
     * Updates the column directly by id without loading the row.
     */
    public void updateTodoImportance(long todoId, int importance) {
        SQLite.update(TodoData.class)
                .set(TodoData_Table.importance.eq(importance))
                .where(TodoData_Table.id.eq(todoId))
                .execute();
    }

    /**
     * Sets delstate 0 on every p1 child of the parent. The parent row itself is unchanged;
     * restoreTodo handles that.
     */
    public void restoreChildTodos(long parentId) {
        SQLite.update(TodoData.class)
                .set(TodoData_Table.delstate.eq(0))
                .where(TodoData_Table.parenttodoid.eq(parentId))
                .and(TodoData_Table.todotype.eq("p1"))
                .execute();
    }

    public void restoreTodo(long todoId) {
        SQLite.update(TodoData.class)
                .set(TodoData_Table.delstate.eq(0))
                .where(TodoData_Table.id.eq(todoId))
                .execute();
    }

    public Where<TodoData> queryTodoByRangeClassify(long startTime, long endTime, int classifyId, int importance) {
        Where<TodoData> query = SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todotime.greaterThanOrEq(startTime))
                .and(TodoData_Table.todotime.lessThan(endTime))
                .and(TodoData_Table.delstate.eq(1));

        if (classifyId >= 0) {
            query.and(TodoData_Table.todoclassifyid.eq(classifyId));
        }

        if (importance >= 0) {
            query.and(TodoData_Table.importance.eq(importance));
        }

        return query;
    }

    /**
     * Plan counterpart of queryTodoByRangeClassify, with the same rule that a negative value means
     * any.
     */
    public Where<PlanBasicData> queryPlanByRangeClassify(long startTime, long endTime, int classifyId, int importance) {
        Where<PlanBasicData> query = SQLite.select()
                .from(PlanBasicData.class)
                .where(PlanBasicData_Table.todotime.greaterThanOrEq(startTime))
                .and(PlanBasicData_Table.todotime.lessThan(endTime))
                .and(PlanBasicData_Table.delstate.eq(1));

        if (classifyId >= 0) {
            query.and(PlanBasicData_Table.todoclassifyid.eq(classifyId));
        }

        if (importance >= 0) {
            query.and(PlanBasicData_Table.importance.eq(importance));
        }

        return query;
    }

    /**
     * Selects the same rows as queryScheduledTodosSorted but without ordering, and the main query
     * runs on DBFlow's default connection rather than the shared wrapper.
     */
    public List<TodoData> queryScheduledTodos(long startTime, long endTime) {
        Where<TodoData> query = SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todotime.greaterThanOrEq(startTime))
                .and(TodoData_Table.todotime.lessThan(endTime))
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(TodoData_Table.todosubtype.eq("s"));

        OperatorGroup typeCondition = OperatorGroup.clause(TodoData_Table.todotype.eq("s"))
                .or(TodoData_Table.todotype.eq("p0"))
                .or(TodoData_Table.todotype.eq("1"))
                .or(TodoData_Table.todotype.eq("5"))
                .or(TodoData_Table.todotype.eq("8"))
                .or(TodoData_Table.todotype.eq("9"));

        UserPrefs prefs = UserPrefs.getDefaultInstance();
        if (prefs.isShowFestival()) {
            // The type 2 test is wrapped in its own clause before being ORed in; the condition
            // matches the same rows as in queryScheduledTodosSorted.
            typeCondition.or(OperatorGroup.clause(TodoData_Table.todotype.eq("2")));
        }

        query.and(typeCondition);

        List<TodoData> todos = query.queryList();
        if (todos != null && todos.size() > 0) {
            for (TodoData todo : todos) {
                if ("p0".equals(todo.getTodotype())) {
                    List<TodoData> children = SQLite.select()
                            .from(TodoData.class)
                            .where(TodoData_Table.parenttodoid.eq(todo.getId()))
                            .and(
                                    OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                            .or(TodoData_Table.delstate.eq(2))
                            )
                            .and(TodoData_Table.todotype.eq("p1"))
                            .orderBy(TodoData_Table.todotime, false)
                            .queryList(database);

                    if (children != null) {
                        todo.setSonlist(children);
                    }
                }
            }
        }

        return todos;
    }

    public List<TodoData> queryScheduledTodosWithChildren(long startTime, long endTime) {
        List<TodoData> todos = SQLite.select()
                .from(TodoData.class)
                .where(TodoData_Table.todotime.greaterThanOrEq(startTime))
                .and(TodoData_Table.todotime.lessThan(endTime))
                .and(
                        OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                .or(TodoData_Table.delstate.eq(2))
                )
                .and(TodoData_Table.todosubtype.eq("s"))
                .and(
                        OperatorGroup.clause(TodoData_Table.todotype.eq("s"))
                                .or(TodoData_Table.todotype.eq("p0"))
                )
                .orderBy(TodoData_Table.todotime, true)
                .queryList();

        if (todos != null && todos.size() > 0) {
            for (TodoData todo : todos) {
                if ("p0".equals(todo.getTodotype())) {
                    List<TodoData> children = SQLite.select()
                            .from(TodoData.class)
                            .where(TodoData_Table.parenttodoid.eq(todo.getId()))
                            .and(
                                    OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                            .or(TodoData_Table.delstate.eq(2))
                            )
                            .and(TodoData_Table.todotype.eq("p1"))
                            .orderBy(TodoData_Table.todotime, false)
                            .queryList(database);

                    if (children != null) {
                        todo.setSonlist(children);
                        for (TodoData child : children) {
                            child.setRecycleItemType(1);
                        }
                    }
                }
            }
        }

        return todos;
    }

    /**
     * Chooses update or insert from specialTodoStateExists, a content match, instead of the
     * primary key alone.
     */
    public void saveSpecialTodoState(SpecialTodoState state) {
        if (state != null) {
            if (specialTodoStateExists(state)) {
                state.update();
            } else {
                state.insert();
            }
        }
    }

    /**
     * Returns true when a row shares finishday, type and id, plus linkcode for types 2 and 6 or
     * linkid for any other type. The numeric type is turned into a string only for comparison with
     * the literals.
     */
    public boolean specialTodoStateExists(SpecialTodoState state) {
        Where<SpecialTodoState> query = SQLite.select()
                .from(SpecialTodoState.class)
                .where(SpecialTodoState_Table.finishday.eq(state.getFinishday()))
                .and(SpecialTodoState_Table.type.eq(state.getType()))
                .and(SpecialTodoState_Table.id.eq(state.getId()));

        if ("2".equals("" + state.getType()) || "6".equals("" + state.getType())) {
            query.and(SpecialTodoState_Table.linkcode.eq(state.getLinkcode()));
        } else {
            query.and(SpecialTodoState_Table.linkid.eq(state.getLinkid()));
        }

        SpecialTodoState result = query.querySingle();
        return result != null;
    }

    public List<SpecialTodoState> querySpecialTodoStates(long startTime, long endTime) {
        // Both bounds are formatted as yyyyMMdd strings. Because both are fixed-width digits,
        // string comparison orders them like the days themselves, so the range includes both end
        // days.
        String startDay = new DateTime(startTime).toString("yyyyMMdd");
        String endDay = new DateTime(endTime).toString("yyyyMMdd");

        return SQLite.select()
                .from(SpecialTodoState.class)
                .where(SpecialTodoState_Table.finishday.greaterThanOrEq(startDay))
                .and(SpecialTodoState_Table.finishday.lessThanOrEq(endDay))
                .queryList();
    }

    /**
     * The month is taken from dateMillis in the default time zone through Joda.
     */
    public List<SpecialTodoState> querySpecialTodoStatesByMonth(long dateMillis) {
        // finishday is stored as yyyyMMdd, so match every day of the month
        String monthPattern = new DateTime(dateMillis).toString("yyyyMM") + "%";

        return SQLite.select()
                .from(SpecialTodoState.class)
                .where(SpecialTodoState_Table.finishday.like(monthPattern))
                .queryList();
    }

    /**
     * The row id is a hash of sortday followed by tabtype, so saving the same day and tab again
     * updates one row instead of adding a second.
     */
    public void saveTodoSortState(TodoSortState state) {
        if (state != null) {
            state.setId(PlanTodoUtils.stringHash(state.getSortday() + state.getTabtype()));
            if (state.exists()) {
                state.update();
            } else {
                state.insert();
            }
        }
    }

    /**
     * Ignores the state's own day and tab and targets the row found by queryUnfinishedTaskSortId.
     * Once that row exists, every call overwrites it.
     */
    public void upsertTodoSortState(TodoSortState state) {
        if (state != null) {
            long id = queryUnfinishedTaskSortId();
            if (id != 0) {
                state.setId(id);
                state.update();
            } else {
                state.setId(PlanTodoUtils.newLocalId());
                state.insert();
            }
        }
    }

    /**
     * Returns the id of the row whose tabtype is t-unfinishedtask, or 0 when there is none.
     */
    public long queryUnfinishedTaskSortId() {
        TodoSortState result = SQLite.select()
                .from(TodoSortState.class)
                .where(TodoSortState_Table.tabtype.eq("t-unfinishedtask"))
                .querySingle();

        return result != null ? result.getId() : 0;
    }

    /**
     * Returns the id of the row with the same day and tab, or 0.
     */
    public long querySortStateId(TodoSortState filter) {
        TodoSortState result = SQLite.select()
                .from(TodoSortState.class)
                .where(TodoSortState_Table.sortday.eq(filter.getSortday()))
                .and(TodoSortState_Table.tabtype.eq(filter.getTabtype()))
                .querySingle();

        return result != null ? result.getId() : 0;
    }

    /**
     * Returns the first row for that day on any tab, or null.
     */
    public TodoSortState querySortStateByDay(String day) {
        return SQLite.select()
                .from(TodoSortState.class)
                .where(TodoSortState_Table.sortday.eq(day))
                .querySingle();
    }

    /**
     * Keeps sortdate in [startTime, endTime), end exclusive, for one tab.
     */
    public List<TodoSortState> querySortStatesInRange(long startTime, long endTime, String tabType) {
        return SQLite.select()
                .from(TodoSortState.class)
                .where(TodoSortState_Table.sortdate.greaterThanOrEq(startTime))
                .and(TodoSortState_Table.sortdate.lessThan(endTime))
                .and(TodoSortState_Table.tabtype.eq(tabType))
                .queryList();
    }

    /**
     * The OR sits outside the grouped clause. Rows of tab tt need a sortdate within [startTime,
     * endTime), while every row of tab t is returned whatever its date.
     */
    public List<TodoSortState> queryTodoSortStatesInRange(long startTime, long endTime) {
        return SQLite.select()
                .from(TodoSortState.class)
                .where(
                        OperatorGroup.clause(TodoSortState_Table.sortdate.greaterThanOrEq(startTime))
                                .and(TodoSortState_Table.sortdate.lessThan(endTime))
                                .and(TodoSortState_Table.tabtype.eq("tt"))
                )
                .or(TodoSortState_Table.tabtype.eq("t"))
                .queryList();
    }

    /**
     * Returns rows stored under sortday 0 together with the requested day's rows.
     */
    public List<TodoSortState> querySortStatesForDay(String day) {
        return SQLite.select()
                .from(TodoSortState.class)
                .where(
                        OperatorGroup.clause(TodoSortState_Table.sortday.eq("0"))
                                .or(TodoSortState_Table.sortday.eq(day))
                )
                .queryList();
    }

    // DownloadVoiceBean CRUD operations

    public long insertDownloadVoice(DownloadVoiceBean voice) {
        // Returns DBFlow's insert result for the record, run on the shared wrapper.
        return voice.insert(database);
    }

    /**
     * Returns the first download record for the URL that is still at status 0.
     */
    public DownloadVoiceBean queryPendingVoiceByUrl(String url) {
        return SQLite.select()
                .from(DownloadVoiceBean.class)
                .where(DownloadVoiceBean_Table.url.eq(url))
                .and(DownloadVoiceBean_Table.status.eq(0))
                .querySingle();
    }

    public DownloadVoiceBean queryPendingVoiceByCode(String code) {
        return SQLite.select()
                .from(DownloadVoiceBean.class)
                .where(DownloadVoiceBean_Table.code.eq(code))
                .and(DownloadVoiceBean_Table.status.eq(0))
                .querySingle();
    }

    /**
     * Sets status 1 on every record with that URL, which removes them from the status 0 lookups.
     */
    public void markVoiceDownloaded(String url) {
        SQLite.update(DownloadVoiceBean.class)
                .set(DownloadVoiceBean_Table.status.eq(1))
                .where(DownloadVoiceBean_Table.url.eq(url))
                .execute(database);
    }

    // UploadCache CRUD operations

    public void saveUploadCache(String id, String recordJson, int status, int type) {
        // Builds a fresh model with the given id and saves it by primary key. foreignKey and
        // createtime are left unset on this model.
        UploadCacheModel cache = new UploadCacheModel();
        cache.setId(id);
        cache.setType(type);
        cache.setStatus(status);
        cache.setRecordJson(recordJson);

        if (cache.exists()) {
            cache.update(database);
        } else {
            cache.insert(database);
        }
    }

    public List<UploadCacheModel> queryUploadCaches(String foreignKey, int status, int type) {
        return SQLite.select()
                .from(UploadCacheModel.class)
                .where(UploadCacheModel_Table.foreignKey.eq(foreignKey))
                .and(UploadCacheModel_Table.status.eq(status))
                .and(UploadCacheModel_Table.type.eq(type))
                .queryList();
    }

    public UploadCacheModel queryUploadCacheById(String id) {
        return SQLite.select()
                .from(UploadCacheModel.class)
                .where(UploadCacheModel_Table.id.eq(id))
                .querySingle();
    }

    /**
     * Creates a row under a random UUID and returns that id, or null when the insert result is not
     * positive.
     */
    public String createUploadCache(String foreignKey, int status, int type) {
        UploadCacheModel cache = new UploadCacheModel();
        cache.setId(UUID.randomUUID().toString());
        cache.setStatus(status);
        cache.setType(type);
        cache.setForeignKey(foreignKey);
        cache.setCreatetime(System.currentTimeMillis());

        return cache.insert(database) > 0 ? cache.getId() : null;
    }

    public String createUploadCacheWithJson(String foreignKey, int status, int type, String recordJson) {
        UploadCacheModel cache = new UploadCacheModel();
        cache.setId(UUID.randomUUID().toString());
        cache.setStatus(status);
        cache.setType(type);
        cache.setForeignKey(foreignKey);
        cache.setRecordJson(recordJson);
        cache.setCreatetime(System.currentTimeMillis());

        return cache.insert(database) > 0 ? cache.getId() : null;
    }

    public long placeholderUploadCacheId(String foreignKey, int status, int type) {
        return 0;
    }

    /**
     * Returns false at once for an empty device id; otherwise returns true when any key code row
     * has that device.
     */
    public boolean hasKeyCode(String deviceId) {
        return !TextUtils.isEmpty(deviceId) &&
                SQLite.select()
                        .from(KeyCodeModel.class)
                        .where(KeyCodeModel_Table.deviceId.eq(deviceId))
                        .querySingle(database) != null;
    }

    /**
     * Both ids must be non-empty; otherwise null is returned without querying.
     */
    public KeyCodeModel queryKeyCode(String deviceId, String eventId) {
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(eventId)) {
            return SQLite.select()
                    .from(KeyCodeModel.class)
                    .where(KeyCodeModel_Table.deviceId.eq(deviceId))
                    .and(KeyCodeModel_Table.eventId.eq(eventId))
                    .querySingle(database);
        }
        return null;
    }

    public List<SyncTimeRecordModel> querySyncTimeRecords() {
        return SQLite.select()
                .from(SyncTimeRecordModel.class)
                .queryList(database);
    }

    /**
     * Writes one record per month from start up to, but not including, end. With end three months
     * after start, records are written at start, start plus one month and start plus two months.
     * When end is not after start, nothing is written.
     */
    public void insertSyncTimeRange(DateTime start, DateTime end) {
        DateTime current = start;
        while (current.isBefore(end)) {
            SyncTimeRecordModel record = new SyncTimeRecordModel();
            record.setId(UUID.randomUUID().toString());
            record.setTime(current.getMillis());
            record.insert(database);
            current = current.plusMonths(1);
        }
    }

    public boolean hasSyncTimeRecord(DateTime day) {
        // Normalises the day to midnight on the first of its month and requires an exact time
        // match. A record is found only if it was stored at that very instant; insertSyncTimeRange
        // stores start and its monthly steps as given.
        long dayStart = day.withDayOfMonth(1).withTimeAtStartOfDay().getMillis();
        return SQLite.select()
                .from(SyncTimeRecordModel.class)
                .where(SyncTimeRecordModel_Table.time.eq(dayStart))
                .querySingle(database) != null;
    }

    public List<UploadCacheModel> queryUploadCachesByTime() {
        // Returns all upload caches, oldest createtime first.
        return SQLite.select()
                .from(UploadCacheModel.class)
                .orderBy(UploadCacheModel_Table.createtime, true)
                .queryList(database);
    }

    public void deleteUploadCacheById(String id) {
        SQLite.delete()
                .from(UploadCacheModel.class)
                .where(UploadCacheModel_Table.id.eq(id))
                .execute(database);
    }

    public List<UploadCacheModel> queryUploadCachesByStatus(int status) {
        return SQLite.select()
                .from(UploadCacheModel.class)
                .where(UploadCacheModel_Table.status.eq(status))
                .queryList(database);
    }

    public void deleteUploadCaches(List<UploadCacheModel> caches) {
        // Deletes the given models in one model adapter call on the shared wrapper.
        FlowManager.getModelAdapter(UploadCacheModel.class)
                .deleteAll(caches, database);
    }

    public void deleteUploadCachesByForeignKey(String foreignKey) {
        SQLite.delete(UploadCacheModel.class)
                .where(UploadCacheModel_Table.foreignKey.eq(foreignKey))
                .execute(database);
    }

    public UploadCacheModel queryUploadCacheByForeignKey(String foreignKey) {
        return SQLite.select()
                .from(UploadCacheModel.class)
                .where(UploadCacheModel_Table.foreignKey.eq(foreignKey))
                .querySingle();
    }

    /**
     * Returns DBFlow's update result for the model's primary key.
     */
    public boolean updateUploadCache(UploadCacheModel cache) {
        return cache.update();
    }

    /**
     * Runs the same delete as deleteUploadCacheById, but on DBFlow's default connection.
     */
    public void deleteUploadCacheByIdDirect(String id) {
        SQLite.delete()
                .from(UploadCacheModel.class)
                .where(UploadCacheModel_Table.id.eq(id))
                .execute();
    }

    public void deleteUploadCacheByForeignKeyDirect(String foreignKey) {
        SQLite.delete()
                .from(UploadCacheModel.class)
                .where(UploadCacheModel_Table.foreignKey.eq(foreignKey))
                .execute();
    }

    /**
     * Removes caches whose recordJson is an empty string or NULL.
     */
    public void deleteEmptyUploadCaches() {
        SQLite.delete()
                .from(UploadCacheModel.class)
                .where(UploadCacheModel_Table.recordJson.eq(""))
                .or(UploadCacheModel_Table.recordJson.isNull())
                .execute();
    }

    public void clearUploadCacheByForeignKey(String foreignKey) {
        SQLite.delete()
                .from(UploadCacheModel.class)
                .where(UploadCacheModel_Table.foreignKey.eq(foreignKey))
                .execute();
    }

    // --- Todo finish state management ---

    public long updateTodoFinishTime(long todoId, long finishTime) {
        return SQLite.update(TodoData.class)
                .set(TodoData_Table.finishtime.eq(finishTime))
                .where(TodoData_Table.id.eq(todoId))
                .executeUpdateDelete();
    }

    public void updateTodoFinishState(long todoId, int finishState) {
        SQLite.update(TodoData.class)
                .set(TodoData_Table.finishstate.eq(finishState))
                .where(TodoData_Table.id.eq(todoId))
                .execute();
    }

    public List<TodoData> queryTodoByIdRaw(long todoId) {
        return SQLite.select().from(TodoData.class)
                .where(TodoData_Table.parenttodoid.eq(todoId))
                .and(TodoData_Table.todotype.eq("p1"))
                .and(TodoData_Table.delstate.eq(1))
                .queryList();
    }

    public TodoData queryTodoByIdRawSingle(long todoId) {
        return SQLite.select().from(TodoData.class)
                .where(TodoData_Table.id.eq(todoId))
                .querySingle();
    }

    public List<TodoData> queryTaskTodos(int classFilter, String searchTitle) {
        Where<TodoData> query;

        if (TextUtils.isEmpty(searchTitle)) {
            query = SQLite.select()
                    .from(TodoData.class)
                    .where(TodoData_Table.delstate.eq(1))
                    .and(TodoData_Table.todosubtype.eq("t"))
                    .and(
                            OperatorGroup.clause(TodoData_Table.todotype.eq("t"))
                                    .or(TodoData_Table.todotype.eq("p0"))
                    )
                    .and(TodoData_Table.todotype.notEq("10"))
                    .orderBy(TodoData_Table.todotime, false);

            if (classFilter != -1) {
                query.and(TodoData_Table.todoclassifyid.eq(classFilter));
            }
        } else {
            // The text is placed between % signs for LIKE, so a % or _ in the search text also
            // acts as a wildcard.
            query = SQLite.select()
                    .from(TodoData.class)
                    .where(TodoData_Table.delstate.eq(1))
                    .and(TodoData_Table.todosubtype.eq("t"))
                    .and(TodoData_Table.title.like("%" + searchTitle + "%"))
                    .orderBy(TodoData_Table.todotime, false);
        }

        List<TodoData> todos = query.queryList(database);
        for (TodoData todo : todos) {
            if ("p0".equals(todo.getTodotype())) {
                List<TodoData> children = SQLite.select()
                        .from(TodoData.class)
                        .where(TodoData_Table.parenttodoid.eq(todo.getId()))
                        .and(
                                OperatorGroup.clause(TodoData_Table.delstate.eq(1))
                                        .or(TodoData_Table.delstate.eq(2))
                        )
                        .and(TodoData_Table.todotype.eq("p1"))
                        .orderBy(TodoData_Table.todotime, false)
                        .queryList(database);

                if (children != null && children.size() > 0) {
                    for (TodoData child : children) {
                        child.setRecycleItemType(1);
                        // Children get item type 1 and the parent's importance; sonlist is then
                        // set to the same list object used for mSubItems.
                        child.setImportance(todo.getImportance());
                    }
                    todo.setmSubItems(children);
                    todo.setSonlist(children);
                }
            }
        }
        return todos;
    }
}
