package com.calvovo.smarttool.data.todo.impl;

import android.content.Context;
import android.content.Intent;

import com.calvovo.library.net.ApiObservable;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.data.todo.TodoRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanScheduleBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UploadCacheModel;
import com.calvovo.smarttool.ui.schedule.handwrite.AddTodoDataService;

import java.util.List;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TodoRepositoryImpl extends TodoPlanRepository implements TodoRepository {
    public TodoRepositoryImpl() {
    }


    public void insertTodo(final Context context, final TodoData data) {
        Observable.create(new Observable.OnSubscribe<TodoData>() {
            @Override
            public void call(Subscriber<? super TodoData> subscriber) {
                if (data == null) {
                    subscriber.onNext(null);
                    return;
                }
                // Deleting by local id first makes a repeated save replace the row instead of
                // adding a second copy.
                localStore.deleteTodoByLocalId(data.getLocalid());
                data.insert();
                if (data.getSonlist() != null && data.getSonlist().size() > 0) {
                    List<TodoData> childs = data.getSonlist();
                    for (TodoData old : childs) {
                        localStore.deleteTodoByLocalId(old.getLocalid());
                        old.insert();
                    }
                }
                subscriber.onNext(data);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TodoData>() {
                    @Override
                    public void call(TodoData todoData) {
                        // The service starts only after the store writes, because this action runs
                        // only once onNext has been emitted.
                        Intent intent = new Intent(context, AddTodoDataService.class);
                        context.startService(intent);
                    }
                });
    }

    @Override
    public void updateTodo(final TodoData data, Action1<TodoData> done) {
        Observable.create(new Observable.OnSubscribe<TodoData>() {
            @Override
            public void call(Subscriber<? super TodoData> subscriber) {
                if (data == null) {
                    subscriber.onNext(null);
                    return;
                }
                // A local id of 0 means unknown, so it is copied from the row stored under the
                // same server id. That row must exist, or old is null and the call fails.
                if (data.getLocalid() == 0) {
                    TodoData old = localStore.queryTodoById(data.getId());
                    data.setLocalid(old.getLocalid());
                }
                if (data.getSonlist() != null && data.getSonlist().size() > 0) {
                    List<TodoData> childs = data.getSonlist();
                    for (TodoData todo : childs) {
                        if (todo.getLocalid() == 0) {
                            TodoData old = localStore.queryTodoById(todo.getId());
                            todo.setLocalid(old.getLocalid());
                        }
                    }
                }
                TodoData updated = localStore.upsertTodoTree(data);
                if (updated.getId() < 0) { //remote not exists
                    updated.setId(0);

                    // The child list is read without a null check, so the tree returned by
                    // upsertTodoTree must carry a list, even an empty one.
                    List<TodoData> list = updated.getSonlist();
                    for (TodoData todo : list) {
                        if (todo.getLocalid() == 0) {
                            todo.setLocalid(todo.getId());
                        }
                        todo.setId(0);
                    }

                    String json = JsonUtils.getInstance().getGson().toJson(updated);
                    // The cache key is the parent's local id as a string, the same key that
                    // addTodo's reply handling and deleteLocalTodo use to clear the entry.
                    localStore.saveUploadCache(String.valueOf(updated.getLocalid()), json, UploadCacheModel.STATUS_ADD, UploadCacheModel.TYPE_SCHEDULE);
                } else {
                    // The server knows the parent, so only children with negative ids are cleared
                    // to 0. Children already on the server keep their ids, and the entry is queued
                    // as STATUS_UPDATE.
                    List<TodoData> list = updated.getSonlist();
                    for (TodoData todo : list) {
                        if (todo.getLocalid() == 0) {
                            todo.setLocalid(todo.getId());
                        }
                        if (todo.getId() < 0) {
                            todo.setId(0);
                        }
                    }

                    String json = JsonUtils.getInstance().getGson().toJson(updated);
                    localStore.saveUploadCache(String.valueOf(updated.getLocalid()), json, UploadCacheModel.STATUS_UPDATE, UploadCacheModel.TYPE_SCHEDULE);
                }
                subscriber.onNext(updated);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done);
    }

    @Override
    public void updateTodoRemote(final TodoData data, final ApiSubscriber<TodoData> subscriber) {
        Observable.create(new Observable.OnSubscribe<TodoData>() {
            @Override
            public void call(Subscriber<? super TodoData> rxSubscriber) {
                if (data == null) {
                    rxSubscriber.onNext(null);
                    return;
                }
                if (data.getLocalid() == 0) {
                    TodoData old = localStore.queryTodoById(data.getId());
                    data.setLocalid(old.getLocalid());
                }
                if (data.getSonlist() != null && data.getSonlist().size() > 0) {
                    List<TodoData> childs = data.getSonlist();
                    for (TodoData todo : childs) {
                        if (todo.getLocalid() == 0) {
                            TodoData old = localStore.queryTodoById(todo.getId());
                            todo.setLocalid(old.getLocalid());
                        }
                    }
                }
                TodoData updated = localStore.upsertTodoTree(data);
                if (updated.getId() < 0) { //remote not exists
                    updated.setId(0);

                    List<TodoData> list = updated.getSonlist();
                    for (TodoData todo : list) {
                        if (todo.getLocalid() == 0) {
                            todo.setLocalid(todo.getId());
                        }
                        todo.setId(0);
                    }

                    String json = JsonUtils.getInstance().getGson().toJson(updated);
                    localStore.saveUploadCache(String.valueOf(updated.getLocalid()), json, UploadCacheModel.STATUS_ADD, UploadCacheModel.TYPE_SCHEDULE);
                } else {
                    List<TodoData> list = updated.getSonlist();
                    for (TodoData todo : list) {
                        if (todo.getLocalid() == 0) {
                            todo.setLocalid(todo.getId());
                        }
                        if (todo.getId() < 0) {
                            todo.setId(0);
                        }
                    }

                    String json = JsonUtils.getInstance().getGson().toJson(updated);
                    localStore.saveUploadCache(String.valueOf(updated.getLocalid()), json, UploadCacheModel.STATUS_UPDATE, UploadCacheModel.TYPE_SCHEDULE);
                }
                rxSubscriber.onNext(updated);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void addTodo(final TodoData data, final ApiSubscriber<TodoData> subscriber) {
        if (data.getLocalid() == 0) {
            TodoData old = localStore.queryTodoById(data.getId());
            data.setLocalid(old.getLocalid());
        }
        if (data.getSonlist() != null && data.getSonlist().size() > 0) {
            List<TodoData> childs = data.getSonlist();
            for (TodoData todo : childs) {
                if (todo.getLocalid() == 0) {
                    TodoData old = localStore.queryTodoById(todo.getId());
                    todo.setLocalid(old.getLocalid());
                }
            }
        }
        TodoData updated = localStore.upsertTodoTree(data);
        ApiObservable<BaseNewResult<TodoData>> apiObservable;
        if (updated.getId() < 0) { //remote not exists
            updated.setId(0);

            List<TodoData> list = updated.getSonlist();
            for (TodoData todo : list) {
                if (todo.getLocalid() == 0) {
                    todo.setLocalid(todo.getId());
                }
                todo.setId(0);
            }

            String json = JsonUtils.getInstance().getGson().toJson(updated);
            apiObservable = uploadService.addTodo(json);
        } else {
            List<TodoData> list = updated.getSonlist();
            for (TodoData todo : list) {
                if (todo.getLocalid() == 0) {
                    todo.setLocalid(todo.getId());
                }
                if (todo.getId() < 0) {
                    todo.setId(0);
                }
            }

            String json = JsonUtils.getInstance().getGson().toJson(updated);
            apiObservable = uploadService.changeTodo(json);
        }

        apiObservable.getObservable().subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        BaseNewResult<TodoData> result = (BaseNewResult<TodoData>) o;
                        handleResult(result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        subscriber.onError(e);
                    }

                    public void handleResult(BaseNewResult<TodoData> result) {
                        // Only a successful, non-empty reply reaches subscriber.onNext. Any other
                        // reply produces no callback at all, while request errors go to
                        // subscriber.onError.
                        if (result.isSuccessful() && result.isResultNoEmpty()) {
                            TodoData todo = result.getData().getResult();
                            if (localStore.queryUploadCacheById(String.valueOf(todo.getLocalid())) != null) {
                                localStore.deleteUploadCacheById(String.valueOf(todo.getLocalid()));
                            }
                            localStore.deleteTodoByLocalId(todo.getLocalid());

                            localStore.saveTodoLocal(todo);

                            if (todo.getSonlist() != null && todo.getSonlist().size() > 0) {
                                List<TodoData> list = todo.getSonlist();
                                for (TodoData child : list) {
                                    localStore.deleteTodoByLocalId(child.getLocalid());
                                    localStore.saveTodoLocal(child);
                                }
                            }
                            subscriber.onNext(todo);
                        }
                    }
                });
    }

    @Override
    public void saveLocalTodo(final TodoData todo) {
        Observable.create(new Observable.OnSubscribe<TodoData>() {
            @Override
            public void call(Subscriber<? super TodoData> subscriber) {
                if (todo == null) {
                    subscriber.onNext(null);
                    return;
                }
                localStore.deleteTodoByLocalId(todo.getLocalid());
                todo.insert();
                if (todo.getSonlist() != null && todo.getSonlist().size() > 0) {
                    List<TodoData> childs = todo.getSonlist();
                    for (TodoData old : childs) {
                        localStore.deleteTodoByLocalId(old.getLocalid());
                        old.insert();
                    }
                }
                subscriber.onNext(todo);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public void deleteLocalTodo(TodoData todo) {
        localStore.deleteTodoByLocalId(todo.getLocalid());
        localStore.deleteUploadCacheById(String.valueOf(todo.getLocalid()));
        localStore.saveTodoLocal(todo);

        if (todo.getSonlist() != null && todo.getSonlist().size() > 0) {
            List<TodoData> list = todo.getSonlist();
            for (TodoData child : list) {
                localStore.deleteTodoByLocalId(child.getLocalid());
                localStore.saveTodoLocal(child);
            }
        }
    }

    @Override
    public List<TodoData> getChildTodos(long parent) {
        return localStore.queryChildTodos(parent);
    }

    @Override
    public TodoData getTodo(long localId) {
        return localStore.queryTodoByLocalId(localId);
    }

    @Override
    public void createFromPlan(final PlanBasicData plan, final ApiSubscriber<BaseNewResult<PlanScheduleBean>> subscriber) {
        uploadService.uploadPlanSchedule(plan).subscribe(subscriber);
    }

    @Override
    public void syncTodoList(List<TodoData> list, final ApiSubscriber<BaseNewResult> subscriber) {
        if (list != null) {
            for (final TodoData todo : list) {
                if ("p0".equalsIgnoreCase(todo.getTodotype())) {
                    TodoData local = localStore.queryTodoByLocalId(todo.getLocalid());
                    if (local == null || local.getId() < 0) {
                        localStore.deleteTodoByLocalId(todo.getLocalid());
                        List<TodoData> localSubs = localStore.queryChildTodos(todo.getId());
                        if (localSubs != null && localSubs.size() > 0) {
                            for (TodoData child : localSubs) {
                                localStore.deleteTodoByLocalId(child.getId());
                            }
                        }
                    } else {
                        // The request carries the stored server id, with delstate 0 on the parent
                        // and on every child. The local rows are rewritten from these objects only
                        // after a reply arrives.
                        todo.setId(local.getId());
                        todo.setDelstate(0);
                        List<TodoData> sonlist = todo.getSonlist();
                        if (sonlist != null && sonlist.size() > 0) {
                            for (TodoData item : sonlist) {
                                item.setDelstate(0);
                            }
                        }
                        String json = JsonUtils.getInstance().toJson(todo);
                        // The reply is handled without checking its result: any answer rewrites
                        // the local rows and is forwarded to subscriber.
                        uploadService.deleteTodo(json).subscribe(new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleResult((BaseNewResult) o);
                            }

                            @Override
                            public void onError(ApiException e) {

                            }

                            public void handleResult(BaseNewResult result) {
                                localStore.saveTodoLocal(todo);
                                List<TodoData> sonlist = todo.getSonlist();
                                if (sonlist != null && sonlist.size() > 0) {
                                    for (TodoData item : sonlist) {
                                        localStore.saveTodoLocal(item);
                                    }
                                }
                                subscriber.onNext(result);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void deleteTodo(final TodoData todo, final ApiSubscriber<BaseNewResult> subscriber) {
        if ("p0".equalsIgnoreCase(todo.getTodotype())) {
            TodoData local = localStore.queryTodoByLocalId(todo.getLocalid());
            if (local == null || local.getId() < 0) {
                localStore.deleteTodoByLocalId(todo.getLocalid());
                List<TodoData> localSubs = localStore.queryChildTodos(todo.getId());
                if (localSubs != null && localSubs.size() > 0) {
                    for (TodoData child : localSubs) {
                        localStore.deleteTodoByLocalId(child.getId());
                    }
                }
                BaseNewResult result = new BaseNewResult();
                result.setCode("200");
                subscriber.onNext(result);
            } else {
                todo.setId(local.getId());
                todo.setDelstate(0);
                List<TodoData> sonlist = todo.getSonlist();
                if (sonlist != null && sonlist.size() > 0) {
                    for (TodoData item : sonlist) {
                        item.setDelstate(0);
                    }
                }
                String json = JsonUtils.getInstance().toJson(todo);
                uploadService.deleteTodo(json).subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        subscriber.onError(e);
                    }

                    public void handleResult(BaseNewResult result) {
                        localStore.saveTodoLocal(todo);
                        List<TodoData> sonlist = todo.getSonlist();
                        if (sonlist != null && sonlist.size() > 0) {
                            for (TodoData item : sonlist) {
                                localStore.saveTodoLocal(item);
                            }
                        }
                        subscriber.onNext(result);
                    }
                });
            }
        } else {
            TodoData local = localStore.queryTodoByLocalId(todo.getLocalid());
            if (local == null || local.getId() < 0) {
                localStore.deleteTodoByLocalId(todo.getLocalid());
                BaseNewResult result = new BaseNewResult();
                result.setCode("200");
                subscriber.onNext(result);
            } else {
                todo.setId(local.getId());
                if ("p1".equals(todo.getTodotype())) {
                    todo.setParenttodoid(0);
                    todo.setDelstate(-1);
                } else {
                    todo.setDelstate(0);
                }
                String json = JsonUtils.getInstance().toJson(todo);
                uploadService.deleteTodo(json).subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        subscriber.onError(e);
                    }

                    public void handleResult(BaseNewResult result) {
                        localStore.saveTodoLocal(todo);
                        subscriber.onNext(result);
                    }
                });
            }
        }
    }
}
