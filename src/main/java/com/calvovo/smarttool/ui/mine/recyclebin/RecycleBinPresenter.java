package com.calvovo.smarttool.ui.mine.recyclebin;

import android.text.TextUtils;

import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.data.todo2.TodoRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.RecycleBinItem;
import com.calvovo.smarttool.model.TodoData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecycleBinPresenter implements RecycleBinActionListener {

    private RecycleBinView view;
    private int mode;
    private final TodoRepository repository;

    public RecycleBinPresenter(RecycleBinView view, int mode) {
        this.mode = mode;
        repository = TimeSequenceDatabase.getSortManager();
        this.view = view;
    }

    private void clearDeletedStates() {
        List<TodoData> todoList = SQLite.select().from(TodoData.class).queryList();
        for (int i = 0; i < todoList.size(); i++) {
            TodoData data = todoList.get(i);
            data.setDelstate(0);
            data.update();
        }

        List<PlanBasicData> planList = SQLite.select().from(PlanBasicData.class).queryList();
        for (int i = 0; i < planList.size(); i++) {
            PlanBasicData data = planList.get(i);
            data.setDelstate(PlanBasicData.DELETE_STATE_DELETE);
            data.update();
        }
    }

    // modes 0 and 1 show todos, mode 2 shows plans
    @Override
    public void onEmptyChanged() {
        // A mode outside 0 to 2 loads nothing, so the view keeps its current items.
        if (mode == 0) {
            loadTodoItems(repository.getAllTodos());
        } else if (mode == 1) {
            loadTodoItems(repository.getCompletedTodos());
        } else if (mode == 2) {
            loadPlanItems();
        }
    }

    @Override
    public void onDelete(ArrayList<RecycleBinItem> itemList) {
        // A null or empty selection returns before the loader is shown, so no request is sent.
        if (itemList == null || itemList.size() == 0) return;
        if (mode == 2) {
            updatePlanDelState(itemList, PlanBasicData.DELETE_STATE_FOREVER);
        } else {
            deleteTodos(itemList);
        }
    }

    @Override
    public void onRestore(ArrayList<RecycleBinItem> itemList) {
        if (mode == 2) {
            updatePlanDelState(itemList, PlanBasicData.DELETE_STATE_NOMAL);
        } else {
            recoverTodos(itemList);
        }
    }

    /**
     * Joins plan ids with '#' and cuts the trailing separator: ids 5 and 8 give "5#8#", then
     * "5#8". An empty list leaves the string empty and skips the cut.
     */
    private void updatePlanDelState(final ArrayList<RecycleBinItem> planList, final int delState) {
        String idList = "";
        for (int i = 0; i < planList.size(); i++) {
            idList += planList.get(i).getPlanBasicData().getId() + "#";
        }
        if (idList.length() > 0) {
            idList = idList.substring(0, idList.length() - 1);
        }
        // The loader is hidden on every failure branch below, but on success only once
        // updateLocalDelState finishes.
        view.showLoading();
        Map<String, String> params = ReportRequestBuilder.create()
                .putParam("idlist", idList)
                .putParam("delstate", delState)
                .setAction(ApiCode.RecyclebinArrayPlanModified.getNo())
                .buildParams();
        LogUtils.log("params", params);
        SmartToolApplication.getLoginNetClient().submitAck(params)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onNext(BaseNewResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        ToastUtils.showShortToast(e.getMessage());
                        view.hideLoading();
                    }

                    public void handleResult(BaseNewResult result) {
                        if (result != null) {
                            // Only code "200" counts as success; the local plans then receive the
                            // same delstate that was sent to the server.
                            if (TextUtils.equals(result.getCode(), "200")) {
                                if (delState == PlanBasicData.DELETE_STATE_FOREVER) {
                                    updateLocalDelState(planList, PlanBasicData.DELETE_STATE_FOREVER);
                                } else if (delState == PlanBasicData.DELETE_STATE_NOMAL) {
                                    updateLocalDelState(planList, PlanBasicData.DELETE_STATE_NOMAL);
                                }
                            } else {
                                ToastUtils.showShortToast(result.getMsg());
                                view.hideLoading();
                            }
                        } else {
                            view.hideLoading();
                        }
                    }
                });
    }


    private void deleteTodos(final ArrayList<RecycleBinItem> todoList) {
        String jsonBody = buildIdsJson(todoList);
        view.showLoading();
        Map<String, String> params = ReportRequestBuilder.create()
                .setRawBody(jsonBody)
                .setAction(ApiCode.RecyclebinArrayDelTodoData.getNo())
                .buildParams();
        LogUtils.log("params", params);
        SmartToolApplication.getLoginNetClient().submitAck(params)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onNext(BaseNewResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        ToastUtils.showShortToast(e.getMessage());
                        view.hideLoading();
                    }

                    public void handleResult(BaseNewResult result) {
                        if (result != null) {
                            if (TextUtils.equals(result.getCode(), "200")) {
                                updateLocalDelState(todoList, -1);
                            } else {
                                ToastUtils.showShortToast(result.getMsg());
                                view.hideLoading();
                            }
                        } else {
                            view.hideLoading();
                        }
                    }
                });
    }


    /**
     * Same request shape as deleteTodos under a different action code; success writes delstate 1
     * locally, which ends in onRecoverComplete.
     */
    private void recoverTodos(final ArrayList<RecycleBinItem> todoList) {
        String jsonBody = buildIdsJson(todoList);
        view.showLoading();
        Map<String, String> params = ReportRequestBuilder.create()
                .setRawBody(jsonBody)
                .setAction(ApiCode.RecyclebinArrayRecoverTodoData.getNo())
                .buildParams();
        LogUtils.log("params", params);
        SmartToolApplication.getLoginNetClient().submitAck(params)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onNext(BaseNewResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        ToastUtils.showShortToast(e.getMessage());
                        view.hideLoading();
                    }

                    public void handleResult(BaseNewResult result) {
                        if (result != null) {
                            if (TextUtils.equals(result.getCode(), "200")) {
                                updateLocalDelState(todoList, 1);
                            } else {
                                ToastUtils.showShortToast(result.getMsg());
                                view.hideLoading();
                            }
                        } else {
                            view.hideLoading();
                        }
                    }
                });
    }

    private String buildIdsJson(ArrayList<RecycleBinItem> todoList) {
        JsonArray items = new JsonArray();
        for (int i = 0; i < todoList.size(); i++) {
            TodoData item = todoList.get(i).getTodoData();
            JsonObject jItem = new JsonObject();
            jItem.addProperty("id", item.getId());
            if (item.getSonlist() != null && item.getSonlist().size() > 0) {
                JsonArray sonlist = new JsonArray();
                for (int j = 0; j < item.getSonlist().size(); j++) {
                    JsonObject jSon = new JsonObject();
                    jSon.addProperty("id", item.getSonlist().get(j).getId());
                    sonlist.add(jSon);
                }
                jItem.add("sonlist", sonlist);
            }
            items.add(jItem);
        }
        JsonObject body = new JsonObject();
        body.add("items", items);
        return body.toString();
    }

    // delState -1 marks the items as deleted, 1 restores them
    private void updateLocalDelState(final ArrayList<RecycleBinItem> todoList, final int delState) {
        // A null list has nothing to write, so the loader is hidden at once and neither
        // refreshList nor onRecoverComplete runs.
        if (todoList == null) {
            view.hideLoading();
            return;
        }

        Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            if (mode == 2) {
                for (int i = 0; i < todoList.size(); i++) {
                    PlanBasicData item = todoList.get(i).getPlanBasicData();
                    item.setDelstate(delState);
                    // Write results are only logged; a failed update neither stops the loop nor
                    // changes what the view is told.
                    boolean result = item.update();
                    LogUtils.log("update", result + "");
                }
            } else {
                for (int i = 0; i < todoList.size(); i++) {
                    TodoData item = todoList.get(i).getTodoData();
                    item.setDelstate(delState);
                    boolean result = item.update();
                    LogUtils.log("update", result + "");

                    List<TodoData> sonlist = item.getSonlist();
                    if (sonlist != null && sonlist.size() > 0) {
                        for (int j = 0; j < sonlist.size(); j++) {
                            TodoData son = sonlist.get(j);
                            son.setDelstate(delState);
                            boolean result2 = son.update();
                            LogUtils.log("updateSon", result2 + "");
                        }
                    }
                }
            }
            subscriber.onNext(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean o) {
                        handleResult(o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        view.hideLoading();
                    }

                    public void handleResult(Boolean o) {
                        view.hideLoading();
                        // Only -1 triggers refreshList and only 1 triggers onRecoverComplete; any
                        // other delState just hides the loader.
                        if (delState == -1) {
                            view.refreshList();
                        } else if (delState == 1) {
                            view.onRecoverComplete();
                        }
                    }
                });
    }


    private void loadTodoItems(Observable<List<TodoData>> observable) {
        observable.map(new Func1<List<TodoData>, ArrayList<RecycleBinItem>>() {
            @Override
            public ArrayList<RecycleBinItem> call(List<TodoData> data) {
                ArrayList<RecycleBinItem> list = new ArrayList<>();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        TodoData father = data.get(i);
                        list.add(new RecycleBinItem(father));
                    }
                }
                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorLoggingSubscriber() {
            @Override
            public void onNext(Object o) {
                // The subscriber is untyped, so this cast relies on the map above always emitting
                // an ArrayList of RecycleBinItem.
                handleItems((ArrayList<RecycleBinItem>) o);
            }

            public void handleItems(ArrayList<RecycleBinItem> items) {
                view.showItems(items);
            }
        });
    }


    /**
     * Same flow as loadTodoItems but over the repository's plan list, one row per plan.
     */
    private void loadPlanItems() {
        repository.getPlanBasicDataList().map(new Func1<List<PlanBasicData>, ArrayList<RecycleBinItem>>() {
            @Override
            public ArrayList<RecycleBinItem> call(List<PlanBasicData> data) {
                ArrayList<RecycleBinItem> list = new ArrayList<>();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        PlanBasicData father = data.get(i);
                        list.add(new RecycleBinItem(father));
                    }
                }
                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorLoggingSubscriber() {
            @Override
            public void onNext(Object o) {
                handleItems((ArrayList<RecycleBinItem>) o);
            }

            public void handleItems(ArrayList<RecycleBinItem> items) {
                view.showItems(items);
            }
        });
    }
}
