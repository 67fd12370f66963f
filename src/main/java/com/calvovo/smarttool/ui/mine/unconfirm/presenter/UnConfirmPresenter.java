/*
 * Drives a screen of to-do folders. Each method builds a request, subscribes to a network call
 * through the logged-in client or to a local-database query, and on a reply calls the matching
 * View2 callback, or shows a toast when the server reports failure. Server requests carry an
 * action code from ApiCode and are built by ReportRequestBuilder or RequestParams. Three to-do
 * methods read the list that getTodoSince returns for a folder id, may rewrite each to-do's folder
 * fields and save it, then post string events on EventBus so other screens reload. The dialog
 * methods at the end chain user choices into saveFolder, deleteFolder and
 * deleteFolderWithChildren.
 */
package com.calvovo.smarttool.ui.mine.unconfirm.presenter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderAddBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmLogoBean;
import com.calvovo.smarttool.widght.CreatePlanGroupDialog;
import com.calvovo.smarttool.widght.RepeatTaskModifyWarningDialog2;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

public class UnConfirmPresenter extends BasePresenter<UnConfirmContract.View2> implements UnConfirmContract.Presenter{

    public UnConfirmPresenter(UnConfirmContract.View2 view) {
        super(view);
    }

    public void loadFolders(){
        LogUtils.d("loadList_Net", Thread.currentThread().getName());
        Map<String, String> map = ReportRequestBuilder.create()
                .setAction(ApiCode.UnFirmLoadList.getNo())
                .buildParams();
        LogUtils.d("params",map);
        // The folder list reaches the view only when the reply is successful and the view is still
        // attached; a failed reply only shows the server's message.
        SmartToolApplication.getLoginNetClient().fetchUnConfirmFolder(map).subscribe(new ApiSubscriber<BaseNewResult<UnConfirmFolderBean>>() {
            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(BaseNewResult<UnConfirmFolderBean> result) {
                if (result.isSuccessful()){
                    if (view != null){
                        view.showFolders(result);
                    }
                }else {
                    ToastUtils.showShortToastIfContextSet(result.getMsg());
                }
            }
        });
    }


    /**
     * Every showLoading here is paired with a hideLoading in both onError and onNext, so the
     * indicator never stays up after a reply.
     */
    public void saveFolder(String id,String fordername,String logo) {
        view.showLoading();
        Map<String, String> map = ReportRequestBuilder.create()
                .putParam("id", id)
                .putParam("foldername", fordername)
                .putParam("logo", logo)
                .setAction(ApiCode.UnFirmAddOrModified.getNo())
                .buildParams();
        LogUtils.d("params",map);
        SmartToolApplication.getLoginNetClient().addUnConfirmFolder(map).subscribe(new ApiSubscriber<BaseNewResult<UnConfirmFolderAddBean>>() {
            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
                view.hideLoading();
            }

            @Override
            public void onNext(BaseNewResult<UnConfirmFolderAddBean> result) {
                view.hideLoading();
                if (result.isSuccessful()){
                    if (view != null){
                        // A null id means the folder was new, so the view is told it was added;
                        // any other id, even an empty string, counts as an update.
                        if (id == null){
                            view.onFolderAdded(result);
                        }else{
                            view.onFolderUpdated(result);
                        }
                    }
                }else{
                    ToastUtils.showShortToastIfContextSet(result.getMsg());
                }
            }
        });
    }

    /**
     * Deletes only the folder record on the server (action UnFirmDelForId); the bean is passed
     * back with the reply so the view can match the reply to the folder it came from.
     */
    public void deleteFolder(final UnConfirmFolderListBean folderBean) {
        view.showLoading();
        Map<String, String> map = ReportRequestBuilder.create()
                .putParam("id", folderBean.getId())
                .setAction(ApiCode.UnFirmDelForId.getNo())
                .buildParams();
        LogUtils.d("params",map);
        SmartToolApplication.getLoginNetClient().fetchStringMap(map).subscribe(new ApiSubscriber<BaseNewResult<Map<String,String>>>() {
            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
                view.hideLoading();
            }

            @Override
            public void onNext(BaseNewResult<Map<String, String>> result) {
                view.hideLoading();
                if (result.isSuccessful()){
                    if (view != null){
                        view.onFolderDeleted(result,folderBean);
                    }
                }else{
                    ToastUtils.showShortToastIfContextSet(result.getMsg());
                }
            }
        });
    }
    /**
     * For each to-do read for folderId, when the result's data map holds an "id", the to-do takes
     * that id and a fixed folder name and is saved with update(). If the result has no such id,
     * nothing is changed or saved, but the refresh event is still posted as long as the list is
     * not null. Errors from the query are dropped.
     */
    public void markTodosInFolder(long folderId, final BaseNewResult<Map<String, String>> result) {
        TimeSequenceDatabase.getSortManager().getTodoSince(folderId).subscribe(new ApiSubscriber<List<TodoData>>() {
            @Override
            public void onError(NetErrors.ApiException e) {

            }

            @Override
            public void onNext(List<TodoData> todoDatas) {
                if (todoDatas != null) {
                    for (TodoData todoData : todoDatas) {
                        if (result != null && result.getData() != null && result.getData().getResult() != null) {
                            Map<String,String> dataMap = result.getData().getResult();
                            if (dataMap != null && dataMap.containsKey("id")) {
                                // An empty id gives 0 and "12" gives 12; Integer.valueOf throws
                                // NumberFormatException for any value that is not a decimal
                                // integer.
                                todoData.setTaskfolderid(TextUtils.isEmpty(dataMap.get("id"))?0:Integer.valueOf(dataMap.get("id")));
                                todoData.setTaskfoldername("待办清单");
                                todoData.update();
                            }
                        }
                    }
                    EventBus.getDefault().post("EVENT_REFRESH_UNCONFIRM_STATUS_LIST");
                }

            }
        });
    }

    /**
     * Works like markTodosInFolder, but each to-do also gets delstate 0 and is saved even when the
     * result carries no "id", so the folder fields change only when an id is present. The refresh
     * event is posted even if the query returned null.
     */
    public void restoreTodosToFolder(long folderId, final BaseNewResult<Map<String, String>> result) {
        TimeSequenceDatabase.getSortManager().getTodoSince(folderId).subscribe(new ApiSubscriber<List<TodoData>>() {
            @Override
            public void onError(NetErrors.ApiException e) {

            }

            @Override
            public void onNext(List<TodoData> todoDatas) {
                if (todoDatas != null) {
                    for (TodoData todoData : todoDatas) {
                        todoData.setDelstate(0);
                        if (result != null && result.getData() != null && result.getData().getResult() != null) {
                            Map<String,String> dataMap = result.getData().getResult();
                            if (dataMap != null && dataMap.containsKey("id")) {
                                todoData.setTaskfolderid(TextUtils.isEmpty(dataMap.get("id"))?0:Integer.valueOf(dataMap.get("id")));
                                todoData.setTaskfoldername("待办清单");
                            }
                        }
                        // Saving sits outside the id check so the delstate reset is stored for
                        // every to-do.
                        todoData.update();
                    }
                }
                EventBus.getDefault().post("EVENT_REFRESH_UNCONFIRM_STATUS_LIST");//刷新清单页面数据
            }
        });
    }
    /**
     * Asks the server to delete the folder together with its to-dos (action
     * UnFirmDelFolderAndChild). A null reply gets no toast and no callback, though the loading
     * indicator is still hidden first.
     */
    @Override
    public void deleteFolderWithChildren(final UnConfirmFolderListBean folderBean) {
        view.showLoading();
        Map<String, String> map = ReportRequestBuilder.create()
                .putParam("id", folderBean.getId())
                .setAction(ApiCode.UnFirmDelFolderAndChild.getNo())
                .buildParams();
        LogUtils.d("params",map);
        SmartToolApplication.getLoginNetClient().fetchStringMap(map).subscribe(new ApiSubscriber<BaseNewResult<Map<String, String>>>() {
            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
                view.hideLoading();
            }

            @Override
            public void onNext(BaseNewResult<Map<String, String>> result) {
                view.hideLoading();
                if (result != null){
                    if (result.isSuccessful()){

                        if (view != null){
                            view.onFolderDeletedWithChildren(result,folderBean);
                        }
                    }else{
                        ToastUtils.showShortToastIfContextSet(result.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Sends the new folder order as one comma-joined id string. The list may mix folder beans with
     * other rows; only UnConfirmFolderListBean entries add their id, in list order. A null or
     * empty list sends nothing.
     */
    public void sortFolders(List<MultiItemEntity> dataList){
        if (dataList == null || dataList.size() == 0){
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            MultiItemEntity entity = dataList.get(i);
            if (entity instanceof UnConfirmFolderListBean){
                UnConfirmFolderListBean listBean = (UnConfirmFolderListBean) entity;
                ids.append(listBean.getId()).append(",");
            }
        }
        // Drops the trailing comma. For example, ids 3 and 7 build "3,7," of length 4, so index 3
        // is removed to give "3,7". With no folder beans the builder is empty, index is -1,
        // nothing is removed and the empty check below returns early.
        int index = ids.length()-1;
        if (index > 0){
            ids.deleteCharAt(index);
        }
        String sortIds = ids.toString();
        if (TextUtils.isEmpty(sortIds)){
            return;
        }
        Map<String,String> params = ReportRequestBuilder.create()
                .putParam("ids",sortIds)
                .setAction(ApiCode.UnFirmSort.getNo())
                .buildParams();
        // Network errors toast their message; the view hears back only on a successful, non-null
        // reply.
        SmartToolApplication.getLoginNetClient().submitAck(params).subscribe(new ApiSubscriber<BaseNewResult>() {
            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(BaseNewResult result) {
                if (result != null){
                    if (result.isSuccessful()){
                        if (view != null){
                            view.onFoldersSorted(result);
                        }
                    }else{
                        ToastUtils.showShortToastIfContextSet(result.getMsg());
                    }
                }
            }
        });

    }

    /**
     * The list goes to the view exactly as the query returns it, with no null check, and query
     * errors are dropped without telling the view.
     */
    public void loadTodos(long folderId) {
        TimeSequenceDatabase.getSortManager().getTodoSince(folderId).subscribe(new ApiSubscriber<List<TodoData>>() {
            @Override
            public void onError(NetErrors.ApiException e) {

            }

            @Override
            public void onNext(List<TodoData> todoDatas) {
                if (view != null){
                    view.showTodos(todoDatas);
                }
            }
        });
    }

    public void deleteTodo(final MultiItemEntity item, final Context context){
        final TodoData todoData = (TodoData) item;
        view.showLoading();
        TodoPlanRepository.getInstance().deleteTodo(context, new TodoUnitData(todoData)).subscribe(new ErrorLoggingSubscriber<DeleteResultNew>() {

            @Override
            public void onNext(DeleteResultNew drn) {
                // hideLoading and onTodoDeleted both run only while the view is attached.
                if (view != null){
                    view.hideLoading();
                    view.onTodoDeleted(drn,todoData);
                }
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first, so ErrorLoggingSubscriber handles the error before the
                // indicator is hidden and the message is toasted.
                super.onError(e);
                view.hideLoading();
                ToastUtils.showShortToastIfContextSet(e.getMessage());
            }
        });
    }

    /**
     * No filtering happens here. The folder's whole list and the folder's row position are handed
     * to the view, which updates that row.
     */
    public void loadTodosByType(long folderId, final int folderPosition){
        TimeSequenceDatabase.getSortManager().getTodoSince(folderId).subscribe(new ApiSubscriber<List<TodoData>>() {
            // Query errors are dropped, so showTodosByType is not called for that folder.
            @Override
            public void onError(NetErrors.ApiException e) {

            }

            @Override
            public void onNext(List<TodoData> todoDatas) {
                if (view != null){
                    view.showTodosByType(todoDatas, folderPosition);
                }
            }
        });
    }

    /**
     * Applies the same per-to-do rewrite as restoreTodosToFolder, but posts
     * EVENT_REFRESH_UNCONFIRM_LIST only when the query returned at least one to-do.
     */
    @Override
    public void updateTodoFolder(long folderId, final BaseNewResult<Map<String, String>> result) {
        TimeSequenceDatabase.getSortManager().getTodoSince(folderId).subscribe(new ApiSubscriber<List<TodoData>>() {
            @Override
            public void onError(NetErrors.ApiException e) {

            }

            @Override
            public void onNext(List<TodoData> todoDatas) {
                if (todoDatas != null && todoDatas.size() > 0) {
                    for (TodoData todoData : todoDatas) {
                        todoData.setDelstate(0);
                        if (result != null && result.getData() != null && result.getData().getResult() != null) {
                            Map<String,String> dataMap = result.getData().getResult();
                            if (dataMap != null && dataMap.containsKey("id")) {
                                todoData.setTaskfolderid(TextUtils.isEmpty(dataMap.get("id"))?0:Integer.valueOf(dataMap.get("id")));
                                todoData.setTaskfoldername("待办清单");
                            }
                        }
                        todoData.update();
                    }
                    EventBus.getDefault().post("EVENT_REFRESH_UNCONFIRM_LIST");//刷新清单页面数据
                }
                // The folder list reloads whether or not the folder held to-dos.
                EventBus.getDefault().post("EVENT_REFRESH_UNCONFIRM_STATUS_LIST");
            }
        });
    }

    public void checkTodo(final TodoData contentData, final Date date, Context context){
        // The selected date is wrapped in a Joda DateTime and passed with the to-do to
        // toggleFinishState. Errors are dropped, and the view only hears about successful
        // emissions.
        TodoPlanRepository.getInstance().toggleFinishState(new TodoUnitData(contentData),new DateTime(date),context).subscribe(new ApiSubscriber<UserCheckResultNew>() {
            @Override
            public void onError(NetErrors.ApiException e) {

            }

            @Override
            public void onNext(UserCheckResultNew ucrn) {
                if (view != null){
                    view.onTodoChecked(ucrn);
                }
            }
        });
    }

    @Override
    public void loadUserConfig() {
        // Only the GetUserConfigure action code is given; the other three arguments are null.
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetUserConfigure.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchHomeFinishConfig(params).subscribe(new ApiSubscriber<BaseNewResult<HomeFinishConfig>>() {
            @Override
            public void onNext(BaseNewResult<HomeFinishConfig> result) {
                if (result.isSuccessful()) {
                    if (view != null) {

                        view.onUserConfigLoaded(result);
                    }
                } else {
                    // Unlike most failure paths here, this uses showShortToast rather than
                    // showShortToastIfContextSet.
                    ToastUtils.showShortToast(result.getMsg());
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {

            }
        });
    }

    @Override
    public void addUserConfig(String type, String config) {
        // type and config travel as one JSON object with the keys "type" and "config", serialized
        // by the shared Gson instance. The reply and any error are ignored, so the caller gets no
        // confirmation.
        Map<String,Object> map = new HashMap<>();
        map.put("type",type);
        map.put("config",config);
        Map<String,String> params = RequestParams.buildParams(ApiCode.AddUserConfigure.getNo(),
                JsonUtils.getInstance().getGson().toJson(map),
                null,null);
        SmartToolApplication.getLoginNetClient().submitAck(params).subscribe(new ApiSubscriber<BaseNewResult>() {
            @Override
            public void onNext(BaseNewResult result) {

            }

            @Override
            public void onError(NetErrors.ApiException e) {

            }
        });
    }
    public void onFolderClick(final UnConfirmFolderListBean bean,final Context context) {
        // A candel of "0" opens the folder dialog in edit state 0, with no confirm or delete
        // listener attached here. Any other value, including null, opens the editable dialog
        // through showFolderEditDialog.
        if (TextUtils.equals(bean.getCandel(), "0")) {
            CreatePlanGroupDialog createPlanGroupDialog = new CreatePlanGroupDialog(context, bean);
            createPlanGroupDialog.show();
            createPlanGroupDialog.setEditState(0);
        } else {
            showFolderEditDialog(bean,context);

        }
    }

    /**
     * A null folder means a new one, so the delete button is hidden. On confirm, saveFolder
     * receives the dialog's fId and treats a null fId as an add.
     */
    public void showFolderEditDialog(final UnConfirmFolderListBean folder, final Context context) {
        final CreatePlanGroupDialog dialog = new CreatePlanGroupDialog(context, folder);
        dialog.setOnConfirmListener(new CreatePlanGroupDialog.OnPlanGroupConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String fName, String fId,UnConfirmLogoBean bean) {
                // The dialog is closed before the save request starts, and the chosen logo's title
                // is sent as the logo value.
                dialog.dismiss();
                saveFolder(fId,fName,bean.getTitle());
            }
        });
        dialog.show();
        //新建清单时隐藏删除
        if (folder == null){
            dialog.setDeleteVisibility(View.GONE);
        }else{
            dialog.setDeleteVisibility(View.VISIBLE);
            dialog.setDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteFolder(folder, context, dialog);
                }
            });
        }
    }

    /**
     * Asks the user to choose between deleting only the folder and deleting the folder with its
     * to-dos. Either choice first closes the edit dialog when one was passed, then starts the
     * matching request. onCancel does nothing, so this code leaves the edit dialog open.
     */
    public void confirmDeleteFolder(final UnConfirmFolderListBean folder, final Context context, final CreatePlanGroupDialog dialog) {
        RepeatTaskModifyWarningDialog2
                .show(context,context.getResources().getString(R.string.recycle_list_del_folder)
                        , context.getResources().getString(R.string.recycle_list_del_all),
                        new RepeatTaskModifyWarningDialog2.OnWarningChoiceListener() {
                    @Override
                    public void onCurrent() {//删除当前清单
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        deleteFolder(folder);
                    }

                    @Override
                    public void onAfterwards() {//删除清单及待办
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        deleteFolderWithChildren(folder);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
