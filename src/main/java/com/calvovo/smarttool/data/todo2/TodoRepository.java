package com.calvovo.smarttool.data.todo2;

import android.content.Context;

import com.calvovo.smarttool.model.MultiDaySchedule;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.plan.TodoUnitData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 待办数据仓库接口。
 */
public interface TodoRepository {

    /**
     * Returns the list directly instead of through an Observable, so any lookup it needs runs on the
     * caller's thread before the call returns.
     */
    List<TodoData> getTodosOfDay(long dayStartTime, TodoData extra);

    /**
     * Results arrive only through a subscription; which thread runs the query is decided by the
     * implementation and by the schedulers the caller applies.
     */
    Observable<List<TodoData>> observeTodos(long from, TodoData extra);

    /**
     * Like getTodoList and saveTodo, this returns a plain value, so the caller's thread waits
     * until the lookup is done.
     */
    List<TodoData> getTodoListInRange(long startTime, long endTime);

    List<TodoData> getTodoList(long dayStartTime, TodoData extra);

    Observable<List<TodoData>> getTodoSince(long time);

    Observable<List<TodoData>> getAllTodos();

    Observable<List<TodoData>> getUnfinishedTodos();

    Observable<List<TodoData>> getCompletedTodos();

    Observable<List<TodoData>> loadTodoChildren(long dayStartTime, TodoData extra);

    /**
     * This returns a list of lists, one level deeper than getTodoUnits; the implementation decides
     * how the outer list is divided.
     */
    Observable<List<List<TodoUnitData>>> getTodoUnitsByRange(long start, long end);

    Observable<List<List<TodoUnitData>>> getRecordTodoUnits(RecordBean recordBean);

    Observable<List<TodoUnitData>> getTodoUnits(Context context, long from, TodoData extra);

    Observable<ArrayList<MultiDaySchedule>> getMultiDaySchedules(Context context, long start, long end);

    Observable<Map<String, List<TodoUnitData>>> getTodoUnitsGroupedByDate(Date date);

    Observable<List<PlanBasicData>> getPlanBasicDataList();

    TodoData saveTodo(TodoData todoData);
}
