package com.calvovo.smarttool.todo;

import android.content.Context;
import android.text.TextUtils;

import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.PlanTodoUtils;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.data.todo2.TodoRepository;
import com.calvovo.smarttool.model.MultiDaySchedule;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanBasicData_Table;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.SpecialTodoState;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoData_Table;
import com.calvovo.smarttool.model.TodoSortState;
import com.calvovo.smarttool.model.TodoSortStateJsonBeanNew;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.schedule.calendar.CalendarHelper;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Declares no fields of its own, so every method reads fresh data through localStore and the plan
 * helpers (queryPlans, applySpecialStates, filterPlansWithProgress), none of which are declared in
 * this class.
 */
public class TodoServiceImpl extends TodoPlanRepository implements TodoRepository {

    @Override
    public Observable<List<TodoUnitData>> getTodoUnits(final Context ctx, final long timeMillis, final TodoData ignore) {
        // Nothing runs until subscription. subscribeOn moves the query body onto the application
        // scheduler, and observeOn hands the single onNext to the main thread. No onCompleted is
        // sent.
        return Observable.create(new Observable.OnSubscribe<List<TodoUnitData>>() {

            @Override
            public void call(Subscriber<? super List<TodoUnitData>> subscriber) {
                // Uses the default time zone, so "day" means the device's local day.
                DateTime calendarDay = new DateTime(timeMillis);
                // withTimeAtStartOfDay is used instead of setting 00:00 by hand, because on a
                // daylight-saving switch day midnight may not exist.
                calendarDay = calendarDay.withTimeAtStartOfDay();
                long startTime = calendarDay.getMillis();
                // The end bound is inclusive at the last millisecond. For a timeMillis of 15:30
                // the range runs from 00:00:00.000 to 23:59:59.999 of the same date.
                long endTime = calendarDay.withTime(23, 59, 59, 999).getMillis();
                List<TodoUnitData> dataList = new ArrayList<>();

                //首先从数据库中查询
                List<TodoData> localData = localStore.queryScheduledTodosSorted(startTime, endTime);
                List<PlanBasicData> planData = queryPlans(-1, -1, -1, startTime, endTime);
                // Either source may come back null. Then it contributes nothing instead of failing
                // the whole emission.
                if (localData != null) {
                    for (TodoData todoData : localData) {
                        TodoUnitData todoUnitData = new TodoUnitData(todoData);
                        dataList.add(todoUnitData);
                    }
                }
                if (planData != null) {
                    for (PlanBasicData planBasicData : planData) {
                        TodoUnitData todoUnitData = new TodoUnitData(planBasicData);
                        dataList.add(todoUnitData);
                    }
                }
                //查询日历数据
                List<TodoUnitData> calanderDatas = CalendarHelper.queryTodoUnits(ctx, startTime, endTime);

                List<SpecialTodoState> specialTodoStateList = localStore.querySpecialTodoStates(startTime, endTime);
                //返回合并结果
                dataList = applySpecialStates(specialTodoStateList,dataList);

                List<TodoUnitData> finishedList = new ArrayList<>();
                List<TodoUnitData> unFinishedList = new ArrayList<>();
                List<TodoUnitData> datas = new ArrayList<>();
                // A unit counts as finished only when finishstate is exactly 1. A value of 0 or
                // any other value lands in the unfinished group.
                for (TodoUnitData todoUnitData : dataList) {
                    if (todoUnitData.getFinishstate() == 1) {
                        finishedList.add(todoUnitData);
                    } else {
                        unFinishedList.add(todoUnitData);
                    }
                }
                unFinishedList.addAll(calanderDatas);

                datas.addAll(unFinishedList);
                datas.addAll(finishedList);

                // The order handed to the subscriber is whatever sortTodoUnits returns. The
                // unfinished-then-finished concatenation above is only its input order.
                datas = TodoIconHelper.sortTodoUnits(datas);

                List<TodoUnitData> todoUnitDatas = new ArrayList<>();
                // Exclusion compares localid, so every unit whose localid equals ignore's is
                // dropped, not just the first match.
                if (ignore != null) {
                    for (TodoUnitData todoUnitData : datas) {
                        if (todoUnitData.getLocalid() != ignore.getLocalid()) {
                            todoUnitDatas.add(todoUnitData);
                        }
                    }
                    subscriber.onNext(todoUnitDatas);
                } else {
                    subscriber.onNext(datas);
                }

            }
        }).subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Thin asynchronous wrapper around getTodoList. If that method fails it returns null, and the
     * null is emitted as the value.
     */
    @Override
    public Observable<List<TodoData>> observeTodos(final long timeMillis, final TodoData ignore) {
        return Observable.create(new Observable.OnSubscribe<List<TodoData>>() {

            @Override
            public void call(Subscriber<? super List<TodoData>> subscriber) {
                subscriber.onNext(getTodoList(timeMillis, ignore));
            }

        }).subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asynchronous wrapper around getTodosOfDay, with the same threading as observeTodos. A null
     * from a failure is emitted unchanged.
     */
    @Override
    public Observable<List<TodoData>> loadTodoChildren(final long timeMillis, final TodoData ignore) {
        return Observable.create(new Observable.OnSubscribe<List<TodoData>>() {
            @Override
            public void call(Subscriber<? super List<TodoData>> subscriber) {
                subscriber.onNext(getTodosOfDay(timeMillis, ignore));
            }
        }).subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public List<TodoData> getTodoList(long timeMillis, TodoData ignore) {
        List<TodoData> todoList = null;

        try {
            // A null result here would throw at the loop below, and the catch at the end would
            // turn that into a null return.
            List<TodoData> todoListNew = localStore.queryTasksOfDay(timeMillis);
            List<TodoData> todoDatasUnfinish = new ArrayList<TodoData>();
            List<TodoData> todoDatasFinish = new ArrayList<TodoData>();

            //待办和已办
            for (TodoData todoData : todoListNew) {
                // Only finishstate 0 counts as unfinished here. Every other value goes to the
                // finished list, which differs from getTodoUnits, where only 1 means finished.
                if (todoData.getFinishstate() == 0) {
                    todoDatasUnfinish.add(todoData);
                } else {
                    todoDatasFinish.add(todoData);
                }
            }


            //对待办进行排序
            List<TodoData> todoDatas_UnDone_p0list = new ArrayList<TodoData>();
            List<TodoData> todoDatasUnDone = new ArrayList<TodoData>();
            //分组
            for (TodoData todoData : todoDatasUnfinish) {
                if ("p0".equals(todoData.getTodotype()) || "t".equals(todoData.getTodotype())) {
                    todoDatas_UnDone_p0list.add(todoData);
                    //包含子任务的进行子任务的排序
                    if ("p0".equals(todoData.getTodotype()) && todoData.getSubItems() != null && todoData.getSubItems().size() > 0) {
                        Collections.sort(todoData.getSubItems(), new Comparator<TodoData>() {
                            @Override
                            public int compare(TodoData lhs, TodoData rhs) {
                                return compareSubItemsBySort(lhs, rhs);
                            }

                            public int compareSubItemsBySort(TodoData lhs, TodoData rhs) {
                                return lhs.getTodosort() - rhs.getTodosort();
                            }
                        });
                    }
                } else {
                    todoDatasUnDone.add(todoData);
                }
            }
            // Orders the "p0"/"t" group newest created first. This is the default order that a
            // saved "t-unfinishedtask" drag order may replace later.
            Collections.sort(todoDatas_UnDone_p0list, new Comparator<TodoData>() {

                @Override
                public int compare(TodoData lhs, TodoData rhs) {
                    return compareByCreateTimeDesc(lhs, rhs);
                }

                public int compareByCreateTimeDesc(TodoData lhs, TodoData rhs) {
                    int sortResult = 0;
                    // With createtime 200 versus 100, the row created at 100 gets 1 and moves
                    // after the other, which gives descending order.
                    if (rhs.getCreatetime() > lhs.getCreatetime()) {
                        sortResult = 1;
                    } else if (lhs.getCreatetime() > rhs.getCreatetime()) {
                        sortResult = -1;
                    } else {
                        sortResult = 0;
                    }
                    return sortResult;
                }
            });
            //待办排序
            if (todoDatasUnDone != null && todoDatasUnDone.size() > 0) {
                //首先按照时点排序
                Collections.sort(todoDatasUnDone, new Comparator<TodoData>() {

                    @Override
                    public int compare(TodoData lhs, TodoData rhs) {
                        return compareByTodoTime(lhs, rhs);
                    }

                    public int compareByTodoTime(TodoData lhs, TodoData rhs) {
                        int sortResult = 0;
                        if (lhs.getTodotime() == rhs.getTodotime()) {
                            if (rhs.getCreatetime() > lhs.getCreatetime()) {
                                sortResult = 1;
                            } else if (lhs.getCreatetime() > rhs.getCreatetime()) {
                                sortResult = -1;
                            } else {
                                sortResult = 0;
                            }
                        } else if (rhs.getTodotime() > lhs.getTodotime()) {
                            sortResult = -1;
                        } else if (lhs.getTodotime() > rhs.getTodotime()) {
                            sortResult = 1;
                        } else {
                            sortResult = 0;
                        }
                        return sortResult;
                    }
                });
            }


            //已办排序
            for (TodoData todoData : todoDatasFinish) {
                //排序子任务
                if ("p0".equals(todoData.getTodotype()) && todoData.getSubItems() != null && todoData.getSubItems().size() > 0) {
                    Collections.sort(todoData.getSubItems(), new Comparator<TodoData>() {
                        @Override
                        public int compare(TodoData lhs, TodoData rhs) {
                            return compareSubItemsBySort(lhs, rhs);
                        }

                        public int compareSubItemsBySort(TodoData lhs, TodoData rhs) {
                            return lhs.getTodosort() - rhs.getTodosort();
                        }
                    });
                }
            }
            //已办按照创建时间倒序排序
            Collections.sort(todoDatasFinish, new Comparator<TodoData>() {
                @Override
                public int compare(TodoData lhs, TodoData rhs) {
                    return compareByCreateTimeDesc(lhs, rhs);
                }

                public int compareByCreateTimeDesc(TodoData lhs, TodoData rhs) {
                    int sortResult = 0;
                    if (rhs.getCreatetime() > lhs.getCreatetime()) {
                        sortResult = 1;
                    } else if (lhs.getCreatetime() > rhs.getCreatetime()) {
                        sortResult = -1;
                    } else {
                        sortResult = 0;
                    }
                    return sortResult;
                }
            });


            //合并排完序的待办和已办
            todoList = new ArrayList<TodoData>();

            todoList.addAll(todoDatasUnDone);

            DateTime calendarDay = new DateTime(timeMillis);
            // The day key is the local date of timeMillis written as eight digits, year then month
            // then day, and it must match how the sort states were stored.
            List<TodoSortState> list = localStore.querySortStatesForDay(calendarDay.toString("yyyyMMdd"));
            //如果用户对于拖拽的对应的jsonbean也需要对应的进行排序
            if (list != null && list.size() > 0) {
                for (TodoSortState stateJsonbean : list) {
                    // The anonymous TypeToken subclass keeps the generic element type, which Gson
                    // needs in order to build a typed List from the JSON.
                    Type listType = new TypeToken<List<TodoSortStateJsonBeanNew>>() {
                    }.getType();
                    // Malformed JSON makes Gson throw. The outer catch then makes the whole method
                    // return null rather than skip the one bad state.
                    List<TodoSortStateJsonBeanNew> jsonStrData = JsonUtils.getInstance().getJsonParser().fromJson(stateJsonbean.getSortjson(), listType);
                    // Only two tab types are acted on, and any other tabtype is ignored. If
                    // several states share a tab type, each reorder is applied to the result of
                    // the one before.
                    if ("t-unfinishedtask".equals(stateJsonbean.getTabtype())) {
                        todoDatas_UnDone_p0list = PlanTodoUtils.orderTodoDataById(jsonStrData, todoDatas_UnDone_p0list);
                    } else if ("t-finishedtask".equals(stateJsonbean.getTabtype())) {
                        todoDatasFinish = PlanTodoUtils.orderTodoDataById(jsonStrData, todoDatasFinish);
                    }
                }
                // Both branches add the same two lists. When states exist, those lists may already
                // have been replaced by their reordered versions.
                todoList.addAll(todoDatas_UnDone_p0list);
                todoList.addAll(todoDatasFinish);
            } else {
                todoList.addAll(todoDatas_UnDone_p0list);
                todoList.addAll(todoDatasFinish);
            }


            //按照最终排序好的结果,过滤出需要的数据

            List<TodoData> todoList2 = new ArrayList<TodoData>();
            // Exclusion here compares localid, while getTodosOfDay compares id.
            if (ignore != null) {
                for (TodoData todoData : todoList) {
                    if (todoData.getLocalid() != ignore.getLocalid()) {
                        todoList2.add(todoData);
                    }
                }
            } else {
                // With no ignore item, the built list itself is returned without copying.
                todoList2 = todoList;
            }
            return todoList2;
        } catch (Exception e) {
            e.printStackTrace();
            todoList = null;
        }

        return todoList;
    }

    /**
     * Synchronous. It follows the getTodoList pipeline on rows from queryFinishedTodosOfDay, but
     * it still splits them by finishstate and excludes by id instead of localid. On any exception
     * it logs and returns null.
     */
    @Override
    public List<TodoData> getTodosOfDay(long timeMillis, TodoData ignore) {
        List<TodoData> rspList = null;

        try {
            List<TodoData> todoListNew = localStore.queryFinishedTodosOfDay(timeMillis);
            List<TodoData> todoDatasFinish = new ArrayList<TodoData>();
            List<TodoData> todoDatas_unFinish = new ArrayList<TodoData>();
            for (TodoData todoData : todoListNew) {
                // As in getTodoList, only finishstate 0 is unfinished. Every other value counts as
                // finished.
                if (todoData.getFinishstate() == 0) {
                    todoDatas_unFinish.add(todoData);
                } else {
                    todoDatasFinish.add(todoData);
                }
            }
            //该日期下的未完成中的单任务名列表
            List<TodoData> todoDatasUnDone_sList = new ArrayList<TodoData>();
            //该日期下的未完成中的包含子任务的多任务
            List<TodoData> todoDatasUnDone_p0List = new ArrayList<TodoData>();
            for (TodoData todoData : todoDatas_unFinish) {
                if ("p0".equals(todoData.getTodotype()) || "t".equals(todoData.getTodotype())) {
                    todoDatasUnDone_p0List.add(todoData);
                    //排序子任务
                    if ("p0".equals(todoData.getTodotype()) && todoData.getSubItems() != null && todoData.getSubItems().size() > 0) {
                        Collections.sort(todoData.getSubItems(), new Comparator<TodoData>() {
                            @Override
                            public int compare(TodoData lhs, TodoData rhs) {
                                return compareSubItemsBySort(lhs, rhs);
                            }

                            public int compareSubItemsBySort(TodoData lhs, TodoData rhs) {
                                return lhs.getTodosort() - rhs.getTodosort();
                            }
                        });
                    }
                } else {
                    todoDatasUnDone_sList.add(todoData);
                }
            }
            if (todoDatasUnDone_sList != null && todoDatasUnDone_sList.size() > 0) {
                //先按照时点排序
                Collections.sort(todoDatasUnDone_sList, new Comparator<TodoData>() {
                    @Override
                    public int compare(TodoData lhs, TodoData rhs) {
                        return compareByTodoTime(lhs, rhs);
                    }

                    public int compareByTodoTime(TodoData lhs, TodoData rhs) {
                        int sortResult = 0;
                        if (lhs.getTodotime() == rhs.getTodotime()) {
                            if (rhs.getCreatetime() > lhs.getCreatetime()) {
                                sortResult = 1;
                            } else if (lhs.getCreatetime() > rhs.getCreatetime()) {
                                sortResult = -1;
                            } else {
                                sortResult = 0;
                            }
                        } else if (rhs.getTodotime() > lhs.getTodotime()) {
                            sortResult = -1;
                        } else if (lhs.getTodotime() > rhs.getTodotime()) {
                            sortResult = 1;
                        } else {
                            sortResult = 0;
                        }
                        return sortResult;
                    }
                });
            }

            //对包含子任务只进行重新排序
            Collections.sort(todoDatasUnDone_p0List, new Comparator<TodoData>() {

                @Override
                public int compare(TodoData lhs, TodoData rhs) {
                    return compareByCreateTimeDesc(lhs, rhs);
                }

                public int compareByCreateTimeDesc(TodoData lhs, TodoData rhs) {
                    int sortResult = 0;
                    if (rhs.getCreatetime() > lhs.getCreatetime()) {
                        sortResult = 1;
                    } else if (lhs.getCreatetime() > rhs.getCreatetime()) {
                        sortResult = -1;
                    } else {
                        sortResult = 0;
                    }
                    return sortResult;
                }
            });


            List<TodoData> todoDatasFinish_p0List = new ArrayList<TodoData>();
            for (TodoData todoData : todoDatasFinish) {
                //排序子任务
                if ("p0".equals(todoData.getTodotype()) && todoData.getSubItems() != null && todoData.getSubItems().size() > 0) {
                    Collections.sort(todoData.getSubItems(), new Comparator<TodoData>() {
                        @Override
                        public int compare(TodoData lhs, TodoData rhs) {
                            return compareSubItemsBySort(lhs, rhs);
                        }

                        public int compareSubItemsBySort(TodoData lhs, TodoData rhs) {
                            return lhs.getTodosort() - rhs.getTodosort();
                        }
                    });
                    todoDatasFinish_p0List.add(todoData);
                }
            }
            // The finished list is ordered newest created first before any saved "t-finishedtask"
            // order is applied.
            Collections.sort(todoDatasFinish, new Comparator<TodoData>() {

                @Override
                public int compare(TodoData lhs, TodoData rhs) {
                    return compareByCreateTimeDesc(lhs, rhs);
                }

                public int compareByCreateTimeDesc(TodoData lhs, TodoData rhs) {
                    int sortResult = 0;
                    if (rhs.getCreatetime() > lhs.getCreatetime()) {
                        sortResult = 1;
                    } else if (lhs.getCreatetime() > rhs.getCreatetime()) {
                        sortResult = -1;
                    } else {
                        sortResult = 0;
                    }
                    return sortResult;
                }
            });

            rspList = new ArrayList<TodoData>();


            rspList.addAll(todoDatasUnDone_sList);

            DateTime calendarDay = new DateTime(timeMillis);
            // Sort states are looked up by the same eight-digit local-date key as in getTodoList.
            List<TodoSortState> todoSortStateJsonBeanNews = localStore.querySortStatesForDay(calendarDay.toString("yyyyMMdd"));
            //如果用户对于拖拽的对应的jsonbean也需要对应的进行排序
            if (todoSortStateJsonBeanNews != null && todoSortStateJsonBeanNews.size() > 0) {
                for (TodoSortState stateJsonbean : todoSortStateJsonBeanNews) {
                    Type listType = new TypeToken<List<TodoSortStateJsonBeanNew>>() {
                    }.getType();
                    // A parse failure escapes to the outer catch, so the method returns null.
                    List<TodoSortStateJsonBeanNew> jsonStrData = JsonUtils.getInstance().getJsonParser().fromJson(stateJsonbean.getSortjson(), listType);
                    if ("t-unfinishedtask".equals(stateJsonbean.getTabtype())) {
                        todoDatasUnDone_p0List = PlanTodoUtils.orderTodoDataById(jsonStrData, todoDatasUnDone_p0List);
                    } else if ("t-finishedtask".equals(stateJsonbean.getTabtype())) {
                        todoDatasFinish = PlanTodoUtils.orderTodoDataById(jsonStrData, todoDatasFinish);
                    }
                }
                rspList.addAll(todoDatasUnDone_p0List);
                rspList.addAll(todoDatasFinish);
            } else {
                rspList.addAll(todoDatasUnDone_p0List);
                rspList.addAll(todoDatasFinish);
            }

            List<TodoData> todoList = new ArrayList<TodoData>();
            if (ignore != null) {
                for (TodoData todoData : rspList) {
                    // Matching is by getId here, so an item is excluded only when its database id
                    // equals ignore's id.
                    if (todoData.getId() != ignore.getId()) {
                        todoList.add(todoData);
                    }
                }
            } else {
                todoList = rspList;
            }

            return todoList;
        } catch (Exception e) {
            e.printStackTrace();
            rspList = null;
        }
        return rspList;
    }

    /**
     * Despite being a single query path, this emits every row from queryAllTasks, unfinished first
     * and then finished, each group newest created first. Each "p0" parent gets its children
     * attached. If an exception is thrown, it is logged and nothing is emitted.
     */
    @Override
    public Observable<List<TodoData>> getUnfinishedTodos() {
        return Observable.create(new Observable.OnSubscribe<List<TodoData>>() {
            @Override
            public void call(Subscriber<? super List<TodoData>> subscriber) {
                try {
                    List<TodoData> todoDatas = localStore.queryAllTasks();
                    //将子任务放到父任务中
                    for (final TodoData data : todoDatas) {
                        if ("p0".equals(data.getTodotype())) {
                            List<TodoData> sonList = SQLite.select().from(TodoData.class).where(TodoData_Table.parenttodoid.eq(data.getId()))
                                    .and(OperatorGroup.clause(TodoData_Table.delstate.eq(1)).or(TodoData_Table.delstate.eq(2)))
                                    .and(TodoData_Table.todotype.eq("p1"))
                                    .orderBy(TodoData_Table.todotime, false)
                                    .queryList();
                            // Children are attached only when at least one exists, so a childless
                            // parent keeps its earlier sub-item and sonlist values.
                            if (sonList != null && sonList.size() > 0) {
                                //设置item的type
                                for (TodoData sondata : sonList) {
                                    // Each child is marked with recycle item type 1 and copies the
                                    // parent's importance, so it displays consistently under its
                                    // parent.
                                    sondata.setRecycleItemType(1);
                                    sondata.setImportance(data.getImportance());
                                }
                                data.setmSubItems(sonList);
                                data.setSonlist(sonList);
                            }
                        }
                    }

                    List<TodoData> todoDatasUnFinish = new ArrayList<TodoData>();
                    List<TodoData> todoDatasFinish = new ArrayList<TodoData>();
                    List<TodoData> todoDatasUnDone = new ArrayList<TodoData>();
                    List<TodoData> todoDatas_p0list = new ArrayList<TodoData>();


                    //待办和已办
                    for (TodoData todoData : todoDatas) {
                        if (todoData.getFinishstate() == 0) {
                            todoDatasUnFinish.add(todoData);
                        } else {
                            todoDatasFinish.add(todoData);
                        }
                    }
                    //分组
                    for (TodoData todoData : todoDatasUnFinish) {
                        // Only "p0" is split off here, unlike getTodoList, which also groups "t".
                        if ("p0".equals(todoData.getTodotype())) {
                            todoDatas_p0list.add(todoData);
                            //对长任务的子任务进行排序
                            if (todoData.getSubItems() != null) {
                                Collections.sort(todoData.getSubItems(), new Comparator<TodoData>() {

                                    @Override
                                    public int compare(TodoData o1, TodoData o2) {
                                        return compareByTodoTimeAsc(o1, o2);
                                    }

                                    public int compareByTodoTimeAsc(TodoData chatBodyData1, TodoData chatBodyData2) {
                                        int sortResult = 0;
                                        if (chatBodyData1.getTodotime() > chatBodyData2.getTodotime()) {
                                            sortResult = 1;
                                        } else {
                                            sortResult = -1;
                                        }
                                        return sortResult;
                                    }
                                });
                            }
                        } else {
                            todoDatasUnDone.add(todoData);
                        }
                    }
                    // Sorts the whole unfinished list, parents and other rows together, newest
                    // created first. This is the order that is emitted.
                    Collections.sort(todoDatasUnFinish, new Comparator<TodoData>() {

                        @Override
                        public int compare(TodoData o1, TodoData o2) {
                            return compareByCreateTimeDesc(o1, o2);
                        }

                        public int compareByCreateTimeDesc(TodoData chatBodyData1, TodoData chatBodyData2) {
                            int sortResult = 0;
                            if (chatBodyData2.getCreatetime() > chatBodyData1.getCreatetime()) {
                                sortResult = 1;
                            } else if (chatBodyData1.getCreatetime() > chatBodyData2.getCreatetime()) {
                                sortResult = -1;
                            } else {
                                sortResult = 0;
                            }
                            return sortResult;
                        }
                    });


                    List<TodoData> todoDatas_p0list_finish = new ArrayList<TodoData>();
                    List<TodoData> todoDatasFinish_other = new ArrayList<TodoData>();
                    //已办排序
                    for (TodoData todoData : todoDatasFinish) {
                        //对长任务的子任务进行排序
                        if ("p0".equals(todoData.getTodotype())) {
                            todoDatas_p0list_finish.add(todoData);
                            if (todoData.getSubItems() != null) {
                                Collections.sort(todoData.getSubItems(), new Comparator<TodoData>() {

                                    @Override
                                    public int compare(TodoData o1, TodoData o2) {
                                        return compareByTodoTimeAsc(o1, o2);
                                    }

                                    public int compareByTodoTimeAsc(TodoData chatBodyData1, TodoData chatBodyData2) {
                                        int sortResult = 0;
                                        if (chatBodyData1.getTodotime() > chatBodyData2.getTodotime()) {
                                            sortResult = 1;
                                        } else {
                                            sortResult = -1;
                                        }
                                        return sortResult;
                                    }
                                });
                            }
                        } else {
                            todoDatasFinish_other.add(todoData);
                        }
                    }
                    //按照时间进行排序
                    Collections.sort(todoDatasFinish, new Comparator<TodoData>() {

                        @Override
                        public int compare(TodoData o1, TodoData o2) {
                            return compareByCreateTimeDesc(o1, o2);
                        }

                        public int compareByCreateTimeDesc(TodoData chatBodyData1, TodoData chatBodyData2) {
                            int sortResult = 0;
                            if (chatBodyData2.getCreatetime() > chatBodyData1.getCreatetime()) {
                                sortResult = 1;
                            } else if (chatBodyData1.getCreatetime() > chatBodyData2.getCreatetime()) {
                                sortResult = -1;
                            } else {
                                sortResult = 0;
                            }
                            return sortResult;
                        }
                    });
                    List<TodoData> todoListAll = new ArrayList<>();
                    // Unfinished rows always come before finished ones in the emitted list.
                    todoListAll.addAll(todoDatasUnFinish);
                    todoListAll.addAll(todoDatasFinish);
                    subscriber.onNext(todoListAll);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the week holding mDate, grouped by day through PlanTodoUtils.groupTodosByDayMap. Joda
     * getDayOfWeek returns 1 for Monday and 7 for Sunday.
     */
    @Override
    public Observable<Map<String, List<TodoUnitData>>> getTodoUnitsGroupedByDate(Date mDate) {
        // The week is found from this local date.
        DateTime calendarDay = new DateTime(mDate);
        //计算此周的开始时间和结束时间
        DateTime monthDay = calendarDay.withTimeAtStartOfDay();
        // Moves back to Monday at 00:00. For a Thursday, getDayOfWeek is 4, so the shift is minus
        // 3 days.
        final DateTime startTime = monthDay.plusDays(-(calendarDay.getDayOfWeek() - 1));
        // Seven days after Monday minus one millisecond is Sunday 23:59:59.999, so the range is
        // inclusive.
        final DateTime endTime = startTime.plusDays(7).plusMillis(-1);
        return Observable.create(new Observable.OnSubscribe<List<TodoUnitData>>() {
            @Override
            public void call(Subscriber<? super List<TodoUnitData>> subscriber) {
                List<TodoUnitData> dataList = new ArrayList<>();

                List<TodoData> localData = localStore.queryScheduledTodosWithChildren(startTime.getMillis(), endTime.getMillis());
                List<PlanBasicData> planData = queryPlans(-1, -1, -1, startTime.getMillis(), endTime.getMillis());
                if (localData != null) {
                    for (TodoData todoData : localData) {
                        TodoUnitData todoUnitData = new TodoUnitData(todoData);
                        dataList.add(todoUnitData);
                    }
                }
                if (planData != null) {
                    for (PlanBasicData planBasicData : planData) {
                        TodoUnitData todoUnitData = new TodoUnitData(planBasicData);
                        dataList.add(todoUnitData);
                    }
                }

                subscriber.onNext(dataList);
            }
        }).subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(SmartToolApplication.getScheduler()).map(new Func1<List<TodoUnitData>, Map<String, List<TodoUnitData>>>() {
                    @Override
                    public Map<String, List<TodoUnitData>> call(List<TodoUnitData> todoUnitDataList) {
                        return PlanTodoUtils.groupTodosByDayMap(todoUnitDataList);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Looks the row up by id. For a "p0" parent it calls restoreChildTodos on the children before
     * calling restoreTodo on the row itself. The id must match an existing row, because the lookup
     * result is dereferenced with no null check.
     */
    public void deleteTodoLocal(long id) {
        //额外处理长任务及其子任务
        TodoData todoData = localStore.queryTodoById(id);
        if ("p0".equals(todoData.getTodotype())) {
            localStore.restoreChildTodos(id);
        }

        //单任务或子任务删除
        localStore.restoreTodo(id);
    }


    /**
     * Builds a filter with a single entry, taskfolderid mapped to the given value, and hands it to
     * deleteTodoByFilter.
     */
    public void removeTodoByType(long taskfolderid) {
        HashMap<Property<Object>, Object> filters = new HashMap<>();
        // The raw Property cast lets the typed column property be stored as a Property<Object> key
        // in the filter map.
        filters.put((Property) TodoData_Table.taskfolderid, taskfolderid);
        localStore.deleteTodoByFilter(filters);
    }


    /**
     * Persists nothing. It changes the given object and returns it: the id moves into localid and
     * the id is set to 0. A "p0" parent also gets its children loaded and treated the same way.
     */
    @Override
    public TodoData saveTodo(TodoData todoData) {
        //- 主任务
        todoData.setLocalid(todoData.getId());
        todoData.setId(0);
        //- 如果为 长任务则需要单独拷贝一下子任务
        if ("p0".equalsIgnoreCase(todoData.getTodotype())) {
            List<TodoData> sonList = localStore.queryChildTodosSorted(todoData.getLocalid());
            // If the lookup returns null, sonlist is still set, to null.
            if (sonList != null) {
                for (TodoData data : sonList) {
                    data.setLocalid(data.getId());
                    data.setId(0);
                }
            }
            todoData.setSonlist(sonList);
        }
        return todoData;
    }

    @Override
    public Observable<List<TodoData>> getTodoSince(final long mCurrentTaskFolderId) {
        return Observable.create(new Observable.OnSubscribe<List<TodoData>>() {

            @Override
            public void call(Subscriber<? super List<TodoData>> subscriber) {
                List<TodoData> todoDatas = SQLite.select().from(TodoData.class).where(TodoData_Table.taskfolderid.eq(mCurrentTaskFolderId))
                        .and(TodoData_Table.todosubtype.eq("t"))
                        .and(OperatorGroup.clause(TodoData_Table.todotype.eq("t")).or(TodoData_Table.todotype.eq("p0")))
                        .and(OperatorGroup.clause(TodoData_Table.delstate.eq(1)).or(TodoData_Table.delstate.eq(2)))
                        .orderBy(TodoData_Table.createtime, false)
                        .queryList();
                if (todoDatas != null && todoDatas.size() > 0) {
                    for (final TodoData data : todoDatas) {
                        if ("p0".equals(data.getTodotype())) {
                            // Child query for "p0" parents: rows whose parenttodoid matches, whose
                            // delstate is 1 or 2 and whose type is "p1", newest created first.
                            List<TodoData> sonList = SQLite.select().from(TodoData.class).where(TodoData_Table.parenttodoid.eq(data.getId()))
                                    .and(OperatorGroup.clause(TodoData_Table.delstate.eq(1)).or(TodoData_Table.delstate.eq(2)))
                                    .and(TodoData_Table.todotype.eq("p1"))
                                    .orderBy(TodoData_Table.createtime, false)
                                    .queryList();
                            if (sonList != null && sonList.size() > 0) {
                                //设置item的type
                                for (TodoData sondata : sonList) {
                                    // Children get recycle item type 1 and the parent's
                                    // taskfolderid, so they belong to the same folder view.
                                    sondata.setRecycleItemType(1);
                                    sondata.setTaskfolderid(data.getTaskfolderid());
                                }
                            }
                            // Unlike getUnfinishedTodos, an empty child list is still attached
                            // here, which clears any earlier sub-items.
                            if (sonList != null) {
                                data.setmSubItems(sonList);
                                data.setSonlist(sonList);
                            }
                        }
                    }
                }
                List<TodoData> todoDatasUnFinish = new ArrayList<TodoData>();
                List<TodoData> todoDatasFinish = new ArrayList<TodoData>();
                //待办和已办
                for (TodoData todoData : todoDatas) {
                    if (todoData.getFinishstate() == 0) {
                        todoDatasUnFinish.add(todoData);
                    } else {
                        todoDatasFinish.add(todoData);
                    }
                }
                //对长任务的子任务进行排序
                for (TodoData todoData : todoDatasUnFinish) {
                    if ("p0".equals(todoData.getTodotype()) && todoData.getSubItems() != null) {
                        Collections.sort(todoData.getSubItems(), new Comparator<TodoData>() {

                            @Override
                            public int compare(TodoData lhs, TodoData rhs) {
                                return compareSubItemsBySort(lhs, rhs);
                            }

                            public int compareSubItemsBySort(TodoData lhs, TodoData rhs) {
                                return lhs.getTodosort() - rhs.getTodosort();
                            }
                        });
                    }
                }
                // The rows already arrive newest created first from the query. Collections.sort is
                // stable, so rows with equal createtime keep their query order.
                Collections.sort(todoDatasUnFinish, new Comparator<TodoData>() {

                    @Override
                    public int compare(TodoData o1, TodoData o2) {
                        return compareByCreateTimeDesc(o1, o2);
                    }

                    public int compareByCreateTimeDesc(TodoData chatBodyData1, TodoData chatBodyData2) {
                        int sortResult = 0;
                        if (chatBodyData2.getCreatetime() > chatBodyData1.getCreatetime()) {
                            sortResult = 1;
                        } else if (chatBodyData1.getCreatetime() > chatBodyData2.getCreatetime()) {
                            sortResult = -1;
                        } else {
                            sortResult = 0;
                        }
                        return sortResult;
                    }
                });
                for (TodoData todoData : todoDatasFinish) {
                    if ("p0".equals(todoData.getTodotype()) && todoData.getSubItems() != null) {
                        Collections.sort(todoData.getSubItems(), new Comparator<TodoData>() {

                            @Override
                            public int compare(TodoData lhs, TodoData rhs) {
                                return compareSubItemsBySort(lhs, rhs);
                            }

                            public int compareSubItemsBySort(TodoData lhs, TodoData rhs) {
                                return lhs.getTodosort() - rhs.getTodosort();
                            }
                        });
                    }
                }
                Collections.sort(todoDatasFinish, new Comparator<TodoData>() {

                    @Override
                    public int compare(TodoData o1, TodoData o2) {
                        return compareByCreateTimeDesc(o1, o2);
                    }

                    public int compareByCreateTimeDesc(TodoData chatBodyData1, TodoData chatBodyData2) {
                        int sortResult = 0;
                        if (chatBodyData2.getCreatetime() > chatBodyData1.getCreatetime()) {
                            sortResult = 1;
                        } else if (chatBodyData1.getCreatetime() > chatBodyData2.getCreatetime()) {
                            sortResult = -1;
                        } else {
                            sortResult = 0;
                        }
                        return sortResult;
                    }
                });
                // Unfinished rows come first, followed by finished ones.
                List<TodoData> todoListAll = new ArrayList<TodoData>();
                todoListAll.addAll(todoDatasUnFinish);
                todoListAll.addAll(todoDatasFinish);
                subscriber.onNext(todoListAll);
            }
        }).subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public List<TodoData> getTodoListInRange(long startTime, long endTime) {
        return SQLite.select().from(TodoData.class).where(OperatorGroup.clause(TodoData_Table.todotype.eq("s")).or(OperatorGroup.clause(TodoData_Table.todotype.eq("p0")).and(TodoData_Table.todosubtype.eq("s"))))
                .and(TodoData_Table.finishstate.eq(0))
                .and(TodoData_Table.todotime.greaterThanOrEq(startTime))
                .and(TodoData_Table.todotime.lessThanOrEq(endTime))
                .and(OperatorGroup.clause(TodoData_Table.delstate.eq(1)).or(TodoData_Table.delstate.eq(2)))
                .orderBy(TodoData_Table.todotime, false)
                .queryList();
    }

    @Override
    public Observable<ArrayList<MultiDaySchedule>> getMultiDaySchedules(final Context context, final long startTime, final long endTime) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<MultiDaySchedule>>() {

            @Override
            public void call(Subscriber<? super ArrayList<MultiDaySchedule>> subscriber) {

                ArrayList<MultiDaySchedule> list = new ArrayList<>();
                //开始查询代办
                List<TodoUnitData> todoUnitDataList = new ArrayList<>();
                //-查询一段时间内的数据

                List<TodoData> localDataList = localStore.queryScheduledTodos(startTime, endTime);
                List<PlanBasicData> planData = queryPlans(-1, -1, -1, startTime, endTime);
                if (localDataList != null) {
                    for (TodoData data : localDataList) {
                        TodoUnitData todoUnitData = new TodoUnitData(data);
                        todoUnitDataList.add(todoUnitData);
                    }
                }
                if (planData != null) {
                    for (PlanBasicData planBasicData : planData) {
                        TodoUnitData todoUnitData = new TodoUnitData(planBasicData);
                        todoUnitDataList.add(todoUnitData);
                    }
                }

                List<SpecialTodoState> specialTodoStateList = localStore.querySpecialTodoStates(startTime, endTime);
                // Special states are merged before calendar units are appended, so calendar
                // entries never get them.
                todoUnitDataList = applySpecialStates(specialTodoStateList,todoUnitDataList);
                DateTime calendarDay = new DateTime(startTime);
                calendarDay = calendarDay.withTimeAtStartOfDay();

                DateTime calendarDay1 = new DateTime(endTime).withTimeAtStartOfDay();


                todoUnitDataList.addAll(CalendarHelper.queryTodoUnits(context, startTime, endTime));

                //获取分组数据
                Map<String, List<TodoUnitData>> todoUnitDatas = PlanTodoUtils.groupTodosByDayMap(todoUnitDataList);
                //如果不为null  依此生成MultiDayschedule
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // A null grouping map gives an empty list, so a list is emitted in every case.
                if (todoUnitDatas != null) {
                    for (Map.Entry<String, List<TodoUnitData>> list1 : todoUnitDatas.entrySet()) {
                        MultiDaySchedule daySchedule = new MultiDaySchedule();
                        daySchedule.setTodoUnitData(list1.getValue());
                        daySchedule.setDayString(list1.getKey());
                        try {
                            daySchedule.setDayLong(simpleDateFormat.parse(list1.getKey()).getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        list.add(daySchedule);
                    }
                    subscriber.onNext(list);
                } else {
                    subscriber.onNext(list);
                }

            }
        }).subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<TodoData>> getAllTodos() {
        return Observable.create(new Observable.OnSubscribe<List<TodoData>>() {

            @Override
            public void call(Subscriber<? super List<TodoData>> subscriber) {
                List<TodoData> todoDatas = SQLite.select().from(TodoData.class)
                        .where(TodoData_Table.delstate.eq(0))
                        .and(OperatorGroup.clause(TodoData_Table.todotype.eq("s")).or(OperatorGroup.clause(TodoData_Table.todotype.eq("p0")).and(TodoData_Table.todosubtype.eq("s"))))
                        .orderBy(TodoData_Table.todotime, false)
                        .queryList();
                fillSonList(todoDatas);

                subscriber.onNext(todoDatas);

            }
        }).subscribeOn(SmartToolApplication.getScheduler());
    }

    /**
     * Filters by type alone: "t", or "p0" with subtype "t", and delstate 0. There is no
     * finishstate condition. As in getAllTodos, results arrive on the application scheduler's
     * thread.
     */
    @Override
    public Observable<List<TodoData>> getCompletedTodos() {
        return Observable.create(new Observable.OnSubscribe<List<TodoData>>() {

            @Override
            public void call(Subscriber<? super List<TodoData>> subscriber) {
                List<TodoData> todoDatas = SQLite.select().from(TodoData.class)
                        .where(TodoData_Table.delstate.eq(0))
                        .and(OperatorGroup.clause(TodoData_Table.todotype.eq("t")).or(OperatorGroup.clause(TodoData_Table.todotype.eq("p0")).and(TodoData_Table.todosubtype.eq("t"))))
                        .orderBy(TodoData_Table.todotime, false)
                        .queryList();
                fillSonList(todoDatas);

                subscriber.onNext(todoDatas);

            }
        }).subscribeOn(SmartToolApplication.getScheduler());
    }

    /**
     * Attaches children to each "p0" row in place. Children are rows with a matching parenttodoid
     * and any delstate except -1, with no type filter and no ordering. Only sonlist is set, and
     * rows of other types are left untouched.
     */
    private void fillSonList(List<TodoData> todoDatas) {
        for (int i = 0; i < todoDatas.size(); i++) {
            TodoData data = todoDatas.get(i);
            if (TextUtils.equals("p0", data.getTodotype())) {
                List<TodoData> sonList = SQLite.select().from(TodoData.class).where(TodoData_Table.parenttodoid.eq(data.getId()))
                        .and(TodoData_Table.delstate.notEq(-1))
                        .queryList();
                data.setSonlist(sonList);
            }
        }
    }


    @Override
    public Observable<List<PlanBasicData>> getPlanBasicDataList() {
        return Observable.create(new Observable.OnSubscribe<List<PlanBasicData>>() {

            @Override
            public void call(Subscriber<? super List<PlanBasicData>> subscriber) {

                List<PlanBasicData> todoDatas = SQLite.select().from(PlanBasicData.class).where(PlanBasicData_Table.delstate.eq(0))
                        .orderBy(PlanBasicData_Table.todotime, false)
                        .queryList();
                subscriber.onNext(todoDatas);
            }
        }).subscribeOn(SmartToolApplication.getScheduler());
    }

    /**
     * Chooses the range from summarytype. "day" gives that local day, and "week" gives Monday
     * 00:00 through Sunday 23:59:59.999. Any other value, null included, gives the calendar month.
     */
    @Override
    public Observable<List<List<TodoUnitData>>> getRecordTodoUnits(RecordBean recordBean) {
        String type = recordBean.getSummarytype();
        Observable<List<List<TodoUnitData>>> result;

        if ("day".equals(type)) {          //获取当天数据
            DateTime calendarDay = new DateTime(recordBean.getRecorddate());
            DateTime monthDay = calendarDay.withTimeAtStartOfDay();
            result = getTodoUnitsByRange(monthDay.getMillis(), monthDay.withTime(23, 59, 59, 999).getMillis());

        } else if ("week".equals(type)) {
            //计算此周的开始时间和结束时间
            DateTime calendarDay = new DateTime(recordBean.getRecorddate());
            DateTime monthDay = calendarDay.withTimeAtStartOfDay();
            // This is the same Monday calculation as getTodoUnitsGroupedByDate. A Sunday has
            // getDayOfWeek 7, so it moves back 6 days.
            DateTime startTime = monthDay.plusDays(-(calendarDay.getDayOfWeek() - 1));
            DateTime endTime = startTime.plusDays(7).plusMillis(-1);
            result = getTodoUnitsByRange(startTime.getMillis(), endTime.getMillis());
        } else {
            //计算这个月的开始和结束时间
            DateTime calendarDay = new DateTime(recordBean.getRecorddate());
            DateTime monthDay = calendarDay.withTimeAtStartOfDay();
            // Builds the first day of the month at 00:00 in the default zone, from the year and
            // month of the record date.
            DateTime startTime = new DateTime(monthDay.getYear(), monthDay.getMonthOfYear(), 1, 0, 0);
            // One month later minus one millisecond is the month's last instant. In a 30-day month
            // that is day 30 at 23:59:59.999.
            DateTime endTime = startTime.plusMonths(1).plusMillis(-1);
            result = getTodoUnitsByRange(startTime.getMillis(), endTime.getMillis());
        }
        return result;
    }

    @Override
    public Observable<List<List<TodoUnitData>>> getTodoUnitsByRange(final long startTime, final long endTime) {
        return Observable.create(new Observable.OnSubscribe<List<List<TodoUnitData>>>() {

            @Override
            public void call(Subscriber<? super List<List<TodoUnitData>>> subscriber) {
                //找出对应的所有计划和单任务
                OperatorGroup clause = OperatorGroup.clause(TodoData_Table.todotype.eq("s")).or(TodoData_Table.todotype.eq("p0")).and(TodoData_Table.todosubtype.eq("s"));
                List<TodoData> localDataList = localStore.queryActiveScheduleTodos(startTime, endTime);
                // Only plans whose plantype is "d" are queried, and filterPlansWithProgress then
                // narrows them again against the same range.
                OperatorGroup cycle = OperatorGroup.clause(PlanBasicData_Table.plantype.eq("d"));
                List<PlanBasicData> planBasicDatas = localStore.queryPlanBasicInRange(startTime, endTime, cycle);
                planBasicDatas = filterPlansWithProgress(planBasicDatas, startTime, endTime);

                List<TodoUnitData> todoUnitDatas = new ArrayList<>();
                if (localDataList != null) {
                    for (TodoData todoData : localDataList) {
                        todoUnitDatas.add(new TodoUnitData(todoData));
                    }
                }
                if (planBasicDatas != null) {
                    for (PlanBasicData planBasicData : planBasicDatas) {
                        todoUnitDatas.add(new TodoUnitData(planBasicData));
                    }
                }
                List<TodoUnitData> todoUnitDataFinish = new ArrayList<>();
                List<TodoUnitData> todoUnitDataUnFinish = new ArrayList<>();
                List<TodoUnitData> tempTodoUnitData = new ArrayList<>();
                for (TodoUnitData todoUnitData : todoUnitDatas) {
                    // In the first list only finishstate 1 counts as finished. Every other value
                    // is unfinished.
                    if (todoUnitData.getFinishstate() == 1) {
                        todoUnitDataFinish.add(todoUnitData);
                    } else {
                        todoUnitDataUnFinish.add(todoUnitData);
                    }
                }
                tempTodoUnitData.addAll(todoUnitDataUnFinish);
                tempTodoUnitData.addAll(todoUnitDataFinish);

                List<TodoData> localDataList2 = localStore.queryTasksInRange(startTime, endTime);
                List<TodoUnitData> todoDataList2 = new ArrayList<>();
                if (localDataList != null) {
                    for (TodoData todoData : localDataList2) {
                        todoDataList2.add(new TodoUnitData(todoData));
                    }
                }
                List<TodoUnitData> todoDataUnFinish = new ArrayList<TodoUnitData>();
                List<TodoUnitData> todoDataFinish = new ArrayList<TodoUnitData>();
                //根据完成状态分组
                for (TodoUnitData todoData : todoDataList2) {
                    // Every task unit in the second list is marked with recycle item type 3 before
                    // it is grouped.
                    todoData.setRecycleItemType(3);
                    // In the second list only finishstate 0 is unfinished, the reverse test from
                    // the first list.
                    if (todoData.getFinishstate() == 0) {
                        todoDataUnFinish.add(todoData);
                    } else {
                        todoDataFinish.add(todoData);
                    }
                }
                //排序
                for (TodoUnitData data : todoDataUnFinish) {
                    if (data.getSonlist() != null && data.getSonlist().size() > 0) {
                        Collections.sort(data.getSonlist(), new Comparator<TodoUnitData>() {

                            @Override
                            public int compare(TodoUnitData lhs, TodoUnitData rhs) {
                                return compareUnitsBySort(lhs, rhs);
                            }

                            public int compareUnitsBySort(TodoUnitData data1, TodoUnitData data2) {
                                return data1.getTodosort() - data2.getTodosort();
                            }
                        });
                    }
                }
                //排序
                for (TodoUnitData data : todoDataFinish) {
                    if (data.getSonlist() != null && data.getSonlist().size() > 0) {
                        Collections.sort(data.getSonlist(), new Comparator<TodoUnitData>() {

                            @Override
                            public int compare(TodoUnitData lhs, TodoUnitData rhs) {
                                return compareUnitsBySort(lhs, rhs);
                            }

                            public int compareUnitsBySort(TodoUnitData data1, TodoUnitData data2) {
                                return data1.getTodosort() - data2.getTodosort();
                            }
                        });
                    }
                }

                List<TodoUnitData> tempTodoDatas = new ArrayList<>();
                tempTodoDatas.addAll(todoDataUnFinish);
                tempTodoDatas.addAll(todoDataFinish);

                // The order of these two adds fixes the positions callers depend on: schedule and
                // plan units first, task units second.
                List<List<TodoUnitData>> groupTodoUnits = new ArrayList<>();
                groupTodoUnits.add(tempTodoUnitData);
                groupTodoUnits.add(tempTodoDatas);
                subscriber.onNext(groupTodoUnits);
            }
        }).subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread());
    }

}
