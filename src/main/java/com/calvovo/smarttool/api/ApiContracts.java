package com.calvovo.smarttool.api;

/**
 * 日程，记事，待办，等的一些网络请求
 */
public interface ApiContracts {

    interface Listener {
    }

    interface Callback{
        java.util.List<com.calvovo.smarttool.model.plan.TodoUnitData> getWeekTodos(android.content.Context context, long date);

        java.util.List<com.calvovo.smarttool.model.plan.TodoUnitData> getMonthTodos(android.content.Context context, long date);
    }

    interface ScheduleApi{
    }
}
