package com.calvovo.smarttool.data.todo;

import android.content.Context;

import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanScheduleBean;
import com.calvovo.smarttool.model.TodoData;

import java.util.List;

import rx.functions.Action1;

public interface TodoRepository {
    public TodoData getTodo(long localId);

    public void insertTodo(Context context, TodoData data);

    public void updateTodo(final TodoData data, Action1<TodoData> done);

    public void updateTodoRemote(final TodoData data, ApiSubscriber<TodoData> subscriber);

    public void addTodo(final TodoData data, ApiSubscriber<TodoData> subscriber);

    public void saveLocalTodo(TodoData data);

    public void deleteLocalTodo(TodoData data);

    public List<TodoData> getChildTodos(long parent);

    public void createFromPlan(final PlanBasicData plan, ApiSubscriber<BaseNewResult<PlanScheduleBean>> subscriber);

    public void syncTodoList(List<TodoData> list, ApiSubscriber<BaseNewResult> subscriber);

    public void deleteTodo(TodoData item, ApiSubscriber<BaseNewResult> subscriber);
}
