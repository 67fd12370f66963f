package com.calvovo.smarttool.ui.schedule.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.net.ApiObservable;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.data.plan.impl.PlanRepositoryImpl;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BatchDeleteBean;
import com.calvovo.smarttool.model.BatchDeletePlanTodoReq;
import com.calvovo.smarttool.model.BatchUpdateImportanceBean;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.DeletePlanScheduleBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanExtraData;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.utils.ReminderHelper;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.RemarkDialog;
import com.calvovo.smarttool.widght.datepicker.RelatedDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class ScheduleQuadrantAdapter extends BaseQuadrantAdapter {
    private RelatedDatePickerDialog datePicker;
    /**
     * Owns the loading dialog, serves as the parent for the remark dialog and is passed to
     * toggleFinishState. Several callers check it for null before use.
     */
    private BaseActivity activity;
    /**
     * The last row whose swipe finished opening. Each row's swipe listener reads and writes it.
     */
    private SwipeLayout openedSwipeLayout;

    /**
     * data may be null, as the annotation allows, and goes straight to the base adapter.
     */
    public ScheduleQuadrantAdapter(@Nullable List<TodoUnitData> data, int currentQuadrant, BaseActivity activity, OnCheckChangeListener onCheckChangeListener,
                                   OnItemEventListener listener) {
        super(data, currentQuadrant, onCheckChangeListener, listener);
        this.activity = activity;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_big_quadrant;
    }

    @Override
    protected void convert(BaseViewHolder helper, TodoUnitData data) {
        // The base class binds first, so the settings below override anything it set on the same
        // views.
        super.convert(helper, data);
        helper.setText(R.id.tv_schedule_title, data.getShorttitle());
        if (data.getTodoData() != null && "s".equals(data.getTodoData().getTodosubtype())) {
            helper.setGone(R.id.flTime, true);
            bindTime(new DateTime(data.getTodotime()), (TextView) helper.getView(R.id.tv_day), (TextView) helper.getView(R.id.tv_time));
        } else {
            helper.setGone(R.id.flTime, false);
            ((TextView) helper.getView(R.id.tv_day)).setText("");
            ((TextView) helper.getView(R.id.tv_time)).setText("");
        }
        bindSwipeLayout((SwipeLayout) helper.getView(R.id.swipe_layout));
        if (data.getPlanBasicData() != null) {
            updateCheckStyle(helper, data.getFinishstate() == 1, R.drawable.sxx_bigicon_plan_sel, R.drawable.sxx_bigicon_plan_def);
        } else if (data.getTodoData() != null) {
            if ("t".equals(data.getTodosubtype())) {
                updateCheckStyle(helper, data.getFinishstate() == 1, R.drawable.sxx_bigicon_list_sel, R.drawable.sxx_bigicon_list_def);
            } else {
                updateCheckStyle(helper, data.getFinishstate() == 1, R.drawable.sxx_bigicon_schedule_sel, R.drawable.sxx_bigicon_schedule_def);
            }
        }
        // The listener is set again on every bind, so it captures this row's data and not that of
        // an earlier row in the same holder.
        helper.setOnClickListener(R.id.edit_image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImportanceDialog(data);
                ((SwipeLayout) helper.getView(R.id.swipe_layout)).close(true);
            }
        });
    }

    /**
     * The picker opens at the row's current importance. On confirm it is dismissed first, and a
     * request is sent only when the chosen code is non-empty and parses to a different value. For
     * example, with importance 2, choosing "2" sends nothing, while choosing "3" sets the row to 3
     * locally and then sends the update.
     */
    private void showImportanceDialog(final TodoUnitData data) {
        new ImportanceSelectDialog.Builder(mContext).setInitialCode(data.getImportance()).setConfirmListener(new ImportanceSelectDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String importance) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(importance) && TextHelper.parseIntSafe(importance) != data.getImportance()) {
                    data.setImportance(TextHelper.parseIntSafe(importance));
                    updateImportance(data, TextHelper.parseIntSafe(importance));
                }
            }
        }).build().show();
    }

    private void updateImportance(TodoUnitData data, int importance) {
        BatchUpdateImportanceBean batchUpdateImportanceBean = new BatchUpdateImportanceBean();
        List<BatchUpdateImportanceBean.ItemsBean> items = new ArrayList<>();
        BatchUpdateImportanceBean.ItemsBean bean = new BatchUpdateImportanceBean.ItemsBean();
        bean.setId(data.getId());
        bean.setImportance(importance);
        bean.setType(data.getDataType() == TodoDataType.TYPE_TODO ? "todo" : "plan");
        items.add(bean);
        batchUpdateImportanceBean.setItems(items);
        requestUpdateImportance(batchUpdateImportanceBean).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<BatchUpdateImportanceBean>) o);
            }

            @Override
            public void onError(ApiException e) {

            }

            public void handleResult(BaseNewResult<BatchUpdateImportanceBean> response) {
                if (response.isSuccessful() && response.isResultNoEmpty()) {
                    BatchUpdateImportanceBean result = response.getData().getResult();
                    if (result != null && result.getItems() != null) {
                        for (BatchUpdateImportanceBean.ItemsBean updateResult : result.getItems()) {
                            if ("todo".equalsIgnoreCase(updateResult.getType())) {
                                TodoData localTodo = TodoPlanRepository.getInstance().getLocalTodo(updateResult.getId());
                                localTodo.setImportance(updateResult.getImportance());
                                TodoPlanRepository.getInstance().saveTodo(localTodo);
                            } else {
                                TodoPlanRepository.getInstance().updatePlanImportance(updateResult.getId(), updateResult.getImportance());
                            }
                        }
                        // Both refresh events are posted only when the response carried an items
                        // list.
                        EventBus.getDefault().post("refresh_schedule");
                        EventBus.getDefault().post("refresh_quadrant_schedule");
                    }
                }
            }
        });
    }

    /**
     * Serializes the bean to JSON as the raw body under the BulkUpdateImportance action. It
     * returns the observable without subscribing, so the caller must subscribe to send it.
     */
    public ApiObservable<BaseNewResult<BatchUpdateImportanceBean>> requestUpdateImportance(BatchUpdateImportanceBean update) {
        String json = JsonUtils.getInstance().toJson(update);
        Map<String, String> map = ReportRequestBuilder.create().setAction(ApiCode.BulkUpdateImportance.getNo()).setRawBody(json).buildParams();
        return SmartToolApplication.getLoginNetClient().batchUpdateImportance(map);
    }

    public abstract void bindTime(DateTime updateDate, TextView tvDay, TextView tvTime);

    /**
     * Styles the check view through the selected state of the selector_quadrant drawable instead
     * of fixed icons. Finish state 1 gives the selected, greyed look.
     */
    private void updateCheckView(BaseViewHolder helper, TodoUnitData data, ImageView mUserCheckIv) {
        mUserCheckIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mUserCheckIv.setImageResource(R.drawable.selector_quadrant);
        if (data.getFinishstate() == 1) {
            mUserCheckIv.setSelected(true);
            helper.setTextColor(R.id.tv_schedule_title, mContext.getResources().getColor(R.color._afafaf));
            helper.setTextColor(R.id.tv_day, mContext.getResources().getColor(R.color._afafaf));
            helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color._afafaf));
        } else {
            mUserCheckIv.setSelected(false);
            helper.setTextColor(R.id.tv_schedule_title, mContext.getResources().getColor(R.color._333333));
            helper.setTextColor(R.id.tv_day, mContext.getResources().getColor(R.color._999999));
            helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color._999999));
        }
    }

    /**
     * Builds a new listener on every bind. onStartOpen closes whichever row opened last, and
     * onOpen records the new one.
     */
    private void bindSwipeLayout(SwipeLayout swipe_layout) {
        SimpleSwipeListener swipeListener = new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (openedSwipeLayout != null) {
                    openedSwipeLayout.close();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                openedSwipeLayout = layout;
            }
        };
        // the previous listener is kept in the tag so a recycled view does not stack listeners
        if (swipe_layout.getTag() != null) {
            swipe_layout.removeSwipeListener((SwipeLayout.SwipeListener) swipe_layout.getTag());
        }
        swipe_layout.setTag(swipeListener);
        swipe_layout.addSwipeListener(swipeListener);
    }

    @Override
    public void onItemClick(BaseViewHolder helper, TodoUnitData data) {
        openDetail(data);
    }

    private void openDetail(TodoUnitData data) {
        if (data.getPlanBasicData() != null) {
            PlanBasicData planBasicData = PlanRepositoryImpl.getInstance().getPlan(data.getId());
            Bundle bundle = new Bundle();
            bundle.putParcelable("plan_data", planBasicData);
            bundle.putLong("plan_todotime", data.getTodotime());
            Intent intent = new Intent(mContext, PlanDetailActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else {
            TodoIconHelper.openTodoDetail(mContext, data);
        }
    }

    /**
     * The finish ring plays before the toggle result arrives. toggleFinishState receives the row's
     * time as a DateTime along with the activity.
     */
    private void checkIn(final TodoUnitData mTodoUnitData, final int position) {
        ReminderHelper.playScheduleFinishRing(mContext);
        TodoPlanRepository.getInstance().toggleFinishState(mTodoUnitData, new DateTime(mTodoUnitData.getTodotime()), activity).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                handleCheckResult((UserCheckResultNew) o);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // The row's finish state has not been flipped on this path, so
                // notifyDataSetChanged redraws it with its old state.
                ToastUtils.showShortToast("打卡失败！");
                EventBus.getDefault().post("refresh_quadrant_schedule");
                notifyDataSetChanged();
            }

            public void handleCheckResult(UserCheckResultNew ucrn) {
                if (mTodoUnitData.getTodoData() == null || !"p0".equals(mTodoUnitData.getTodoData().getTodotype())) {
                    mTodoUnitData.setFinishstate(mTodoUnitData.getFinishstate() == 1 ? 0 : 1);
                }
                // TYPE_COMMON copies each child's finish state from the stored subtodos with the
                // same id, then falls into the schedule refresh. The parent cases force the parent
                // and every child to 1 or to 0. Any other type keeps only the flip above.
                switch (ucrn.getType()) {
                    case UserCheckResultNew.TYPE_COMMON: {
                        // The stored subtodos are read after the toggle result arrives, and each
                        // child is matched against the whole list.
                        List<TodoData> childTodos = TodoPlanRepository.getInstance().getSubTodos(mTodoUnitData.getId());
                        if (mTodoUnitData.getTodoDataChild() != null && mTodoUnitData.getTodoDataChild().size() > 0) {
                            for (TodoUnitData child : mTodoUnitData.getTodoDataChild()) {
                                for (TodoData childTodo : childTodos) {
                                    if (childTodo.getId() == child.getId()) {
                                        child.setFinishstate(childTodo.getFinishstate());
                                    }
                                }
                            }
                        }
                    }
                    // falls through: the schedule is refreshed as well
                    case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
                        EventBus.getDefault().post("refresh_schedule");
                        break;
                    case UserCheckResultNew.TYPE_PARENT_FINISH:
                    case UserCheckResultNew.TYPE_PARENT_MYSELF_FINISH:
                        mTodoUnitData.setFinishstate(1);
                        if (mTodoUnitData.getTodoDataChild() != null && mTodoUnitData.getTodoDataChild().size() > 0) {
                            for (TodoUnitData child : mTodoUnitData.getTodoDataChild()) {
                                child.setFinishstate(1);
                            }
                        }
                        break;
                    case UserCheckResultNew.TYPE_PARENT_UNFINISH:
                    case UserCheckResultNew.TYPE_PARENT_MYSELF_UNFINISH:
                        mTodoUnitData.setFinishstate(0);
                        if (mTodoUnitData.getTodoDataChild() != null && mTodoUnitData.getTodoDataChild().size() > 0) {
                            for (TodoUnitData child : mTodoUnitData.getTodoDataChild()) {
                                child.setFinishstate(0);
                            }
                        }
                        break;
                }
                // Every result type ends with a full redraw and a quadrant refresh event.
                notifyDataSetChanged();
                EventBus.getDefault().post("refresh_quadrant_schedule");
            }
        });
    }

    public void showUnfoldIcon(TextView foldTv) {
        // The fold drawable goes in the bottom slot, and the zeros clear the other three sides.
        foldTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.subtasks_icon_unfold);
    }

    public void showCollapseIcon(TextView foldTv) {
        foldTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.subtasks_icon_collapse);
    }


    private void showRemarkDialog(final TodoUnitData data, final int position) {
        final RemarkDialog remarkDialog = new RemarkDialog(activity);
        // The dialog is shown before its text is set to the row's current remark.
        remarkDialog.show();
        remarkDialog.setText(data.getRemark());
        remarkDialog.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only shows a toast and leaves the dialog open. Otherwise the row's
                // remark is changed before the save request goes out.
                if (TextUtils.isEmpty(remarkDialog.getText())) {
                    ToastUtils.showShortToast("请输入备注");
                } else {
                    data.setRemark(remarkDialog.getText());
                    saveRemark(data, position, remarkDialog);
                }
            }
        });
    }

    public void saveRemark(TodoUnitData data, final int position, final RemarkDialog remarkDialog) {
        if (activity != null) {
            activity.showLoadingDialog();
        }
        if (data.getTodoData() != null) {
            TodoData mTodoData = data.getTodoData();
            mTodoData.setRemark(remarkDialog.getText());
            TodoPlanRepository.getInstance().createTodoRemote(mTodoData, new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleResult((BaseNewResult<TodoData>) o);
                }

                @Override
                public void onError(ApiException e) {
                    activity.hideLoadingDialog();
                    ToastUtils.showShortToast("备注更新失败!");
                }

                public void handleResult(BaseNewResult<TodoData> response) {
                    if (activity != null) {
                        activity.hideLoadingDialog();
                    }
                    ToastUtils.showShortToast("备注更新成功!");
                    if (response.isSuccessful() || response.isResultNoEmpty()) {
                        TodoData result = response.getData().getResult();
                        TodoPlanRepository.getInstance().saveTodo(result);
                    }
                    notifyItemChanged(position);
                    remarkDialog.dismiss();
                }
            });
        }
    }

    /**
     * The Calendar starts at the current moment and overwrites month, day, hour and minute. The
     * year, seconds and milliseconds come from now. DatePickerBean months count from 1 and
     * Calendar months from 0, so month 3 is set as 2.
     */
    private void delayRemind(final DatePickerBean time, TodoUnitData unitData) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, time.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, time.getDay());
        calendar.set(Calendar.HOUR_OF_DAY, time.getHour());
        calendar.set(Calendar.MINUTE, time.getMinute());
        if (activity != null) {
            activity.showLoadingDialog();
        }
        Map<String, Object> params = new HashMap<>();
        TodoDataType type = unitData.getDataType();
        if (type == TodoDataType.TYPE_PLAN) {
            params.put("type", "02");
        } else if (type == TodoDataType.TYPE_TODO) {
            params.put("type", "01");
            params.put("subtype", unitData.getTodosubtype());
        }
        params.put("todoid", unitData.getId());
        params.put("title", unitData.getTitle());
        params.put("lazytype", "-1");
        // The new reminder time is sent as epoch milliseconds.
        params.put("todotime", calendar.getTime().getTime());
        // The map is serialized with Gson into the body of a DelayRemind request.
        Map<String, String> mapParams = RequestParams.buildParams(ApiCode.DelayRemind.getNo(), JsonUtils.getInstance().getGson().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().submitAck(mapParams).subscribe(new ApiSubscriber() {

            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult) o);
            }

            @Override
            public void onError(ApiException e) {

            }

            // On a response, the loading dialog is hidden and both the EventActionBean event and
            // the string refresh event are posted.
            public void handleResult(BaseNewResult response) {
                if (activity != null) {
                    activity.hideLoadingDialog();
                }
                EventBus.getDefault().post(new EventActionBean("refresh_jump_schedule"));
                EventBus.getDefault().post("refresh_schedule");
            }
        });
    }

    /**
     * The row leaves the adapter and is animated out before the server replies. A null data
     * argument does nothing.
     */
    private void deleteItem(TodoUnitData data, int position) {
        if (data != null) {
            getData().remove(position);
            notifyItemRemoved(position);
            BatchDeletePlanTodoReq batchDeletePlanTodoReq = new BatchDeletePlanTodoReq();
            List<BatchDeletePlanTodoReq.Item> items = new ArrayList<>();
            if (data.getDataType() == TodoDataType.TYPE_PLAN) { //plan时，删除total合集
                if (data.getRepeatList() != null && data.getRepeatList().size() > 0) {
                    for (TodoUnitData repeatData : data.getRepeatList()) {
                        BatchDeletePlanTodoReq.Item deleteItem = new BatchDeletePlanTodoReq.Item();
                        deleteItem.setId(repeatData.getId());
                        deleteItem.setBlockid(repeatData.getBlockid());
                        deleteItem.setPlanid(repeatData.getId());
                        deleteItem.setIsconfirm(1);
                        deleteItem.setType("plan");
                        deleteItem.setTododate(new DateTime(repeatData.getTodotime()).toString("yyyyMMdd"));
                        deleteItem.setTodotime(new DateTime(repeatData.getTodotime()).toString("HHmm"));
                        items.add(deleteItem);
                    }
                }
            } else {
                BatchDeletePlanTodoReq.Item deleteItem = new BatchDeletePlanTodoReq.Item();
                deleteItem.setId(data.getId());
                deleteItem.setType("todo");
                items.add(deleteItem);
            }
            batchDeletePlanTodoReq.setItems(items);
            requestDelete(batchDeletePlanTodoReq);
        }
    }

    /**
     * Done rows take checkedRes and grey text in all three text views. Other rows take
     * uncheckedRes and _666666. Colors come from the application's resources, not from mContext.
     */
    private void updateCheckStyle(BaseViewHolder helper, boolean selected, @DrawableRes int checkedRes, @DrawableRes int uncheckedRes) {
        if (selected) {
            helper.setImageResource(R.id.iv_user_check, checkedRes);
            helper.setTextColor(R.id.tv_schedule_title, SmartToolApplication.getInstance().getResources().getColor(R.color._afafaf));
            helper.setTextColor(R.id.tv_day, SmartToolApplication.getInstance().getResources().getColor(R.color._afafaf));
            helper.setTextColor(R.id.tv_time, SmartToolApplication.getInstance().getResources().getColor(R.color._afafaf));
        } else {
            helper.setImageResource(R.id.iv_user_check, uncheckedRes);
            helper.setTextColor(R.id.tv_schedule_title, SmartToolApplication.getInstance().getResources().getColor(R.color._666666));
            helper.setTextColor(R.id.tv_day, SmartToolApplication.getInstance().getResources().getColor(R.color._666666));
            helper.setTextColor(R.id.tv_time, SmartToolApplication.getInstance().getResources().getColor(R.color._666666));
        }
    }

    /**
     * Unlike the other requests here, this one unwraps the ApiObservable with getObservable and
     * sets its schedulers explicitly before subscribing.
     */
    private void requestDelete(BatchDeletePlanTodoReq batchDeletePlanTodoReq) {
        String rawBody = JsonUtils.getInstance().toJson(batchDeletePlanTodoReq);
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.BulkDeleteTodoDataOrPlan.getNo()).setRawBody(rawBody).buildParams();
        // Work is subscribed on the application scheduler, and results are delivered through
        // AndroidSchedulers.mainThread().
        SmartToolApplication.getLoginNetClient().batchDelete(params).getObservable()
                .subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The row was already removed locally, and this path only shows a toast,
                        // logs the error and posts the quadrant refresh event.
                        ToastUtils.showShortToast("删除失败！");
                        Log.w(TAG, "onError: " + throwable.getMessage());
                        EventBus.getDefault().post("refresh_quadrant_schedule");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<BatchDeleteBean>) o);
                    }

                    public void handleResult(BaseNewResult<BatchDeleteBean> response) {
                        // The result is applied only when the response is successful and its
                        // result is non-empty.
                        if (response.isSuccessful() && response.isResultNoEmpty()) {
                            BatchDeleteBean data = response.getData().getResult();
                            applyDeleteResult(data);
                        }
                    }
                });
    }

    private void applyDeleteResult(BatchDeleteBean data) {
        if (data.getTodolist() != null && data.getTodolist().size() > 0) {
            for (BatchDeletePlanTodoReq.Item todo : data.getTodolist()) {
                if ("todo".equalsIgnoreCase(todo.getType())) {
                    TodoData localTodo = TodoPlanRepository.getInstance().getLocalTodo(todo.getId());
                    localTodo.setDelstate(0);
                    TodoPlanRepository.getInstance().saveTodo(localTodo);
                    if ("p0".equalsIgnoreCase(localTodo.getTodotype())) {
                        List<TodoData> subTodos = TodoPlanRepository.getInstance().getSubTodos(localTodo.getId());
                        for (TodoData subTodo : subTodos) {
                            subTodo.setDelstate(0);
                            TodoPlanRepository.getInstance().saveTodo(subTodo);
                        }
                    }
                }
            }
        }
        if (data.getParentlist() != null && data.getParentlist().size() > 0) {
            for (BatchDeletePlanTodoReq.Item todo : data.getParentlist()) {
                if ("todo".equalsIgnoreCase(todo.getType())) {
                    TodoData localTodo = TodoPlanRepository.getInstance().getLocalTodo(todo.getId());
                    localTodo.setDelstate(0);
                    TodoPlanRepository.getInstance().saveTodo(localTodo);
                    if ("p0".equalsIgnoreCase(localTodo.getTodotype())) {
                        List<TodoData> subTodos = TodoPlanRepository.getInstance().getSubTodos(localTodo.getId());
                        for (TodoData subTodo : subTodos) {
                            subTodo.setDelstate(0);
                            TodoPlanRepository.getInstance().saveTodo(subTodo);
                        }
                    }
                }
            }
        }
        if (data.getPlanlist() != null && data.getPlanlist().size() > 0) {
            // For each plan entry, whichever of its operation, check and plan records is present
            // has update called.
            for (DeletePlanScheduleBean plan : data.getPlanlist()) {
                PlanExtraData deleteOperation = plan.getDeleteoperationdata();
                PlanStateData deleteCheck = plan.getDeletecheckdata();
                PlanBasicData deletePlan = plan.getPlandata();
                if (deleteOperation != null) {
                    deleteOperation.update();
                }
                if (deleteCheck != null) {
                    deleteCheck.update();
                }
                if (deletePlan != null) {
                    deletePlan.update();
                }
            }
        }
        // Both events are posted whether or not any of the three lists held entries.
        EventBus.getDefault().post("refresh_quadrant_schedule");
        EventBus.getDefault().post("event_key_refresh_plan_list");
    }
}
