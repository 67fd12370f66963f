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

import rx.d_2;

/**
 * 待办数据仓库接口。
 */
public interface TodoRepository {

    /**
     * Returns the list directly instead of through d_2, so any lookup it needs runs on the
     * caller's thread before the call returns.
     */
    List<TodoData> getTodosOfDay(long dayStartTime, TodoData extra);

    d_2<List<TodoData>> observeTodos(long from, TodoData extra);

    List<TodoData> getTodoListInRange(long startTime, long endTime);

    List<TodoData> getTodoList(long dayStartTime, TodoData extra);

    d_2<List<TodoData>> getTodoSince(long time);

    d_2<List<TodoData>> getAllTodos();

    d_2<List<TodoData>> getUnfinishedTodos();

    d_2<List<TodoData>> getCompletedTodos();

    d_2<List<TodoData>> loadTodoChildren(long parentId, TodoData now);

    d_2<List<List<TodoUnitData>>> getTodoUnitsByRange(long start, long end);

    d_2<List<List<TodoUnitData>>> getRecordTodoUnits(RecordBean recordBean);

    d_2<List<TodoUnitData>> getTodoUnits(Context context, long from, TodoData extra);

    d_2<ArrayList<MultiDaySchedule>> getMultiDaySchedules(Context context, long start, long end);

    d_2<Map<String, List<TodoUnitData>>> getTodoUnitsGroupedByDate(Date date);

    d_2<List<PlanBasicData>> getPlanBasicDataList();

    TodoData saveTodo(TodoData todoData);
}
