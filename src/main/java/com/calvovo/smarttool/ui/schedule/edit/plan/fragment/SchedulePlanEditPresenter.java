package com.calvovo.smarttool.ui.schedule.edit.plan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.StringUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.AheadTypeData;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanScheduleBean;
import com.calvovo.smarttool.model.ScheduleLocationBean;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderAddBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.utils.TextHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SchedulePlanEditPresenter extends BasePresenter<PlanFragmentContract.View2> implements PlanFragmentContract.Presenter {

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_TIME = 2;
    public static final int TYPE_CLASSIFY = 3;
    public static final int TYPE_IMPORTANCE = 4;
    public static final int TYPE_LOCATION = 5;
    public static final int TYPE_REMARK = 6;
    public static final int TYPE_PICTURE = 7;
    public static final int TYPE_SUBTASK = 8;
    public static final int TYPE_REMIND = 9;
    public static final int TYPE_REPEAT = 16;
    public static final int TYPE_FOLDER = 17;
    public static final int TYPE_DELETE = 18;
    /**
     * The plan under edit, taken from the bundle in loadSchedule. Every update method writes into
     * it, and savePlan reads it back through getPlanBasicData().
     */
    public TodoUnitData schedule;
    /**
     * Subids collected by removeSubTask. savePlan turns each one into a "subid" entry of
     * sondeletelist.
     */
    public List<String> deletedSubIds = new ArrayList<>();
    /**
     * Stays null until a time change is applied. When it is set, savePlan sends both the old and
     * the new date and time.
     */
    private DateTime originalTime = null;
    /**
     * Starts true and is set to false only by a successful deletePlan. The host reads it through
     * isRefreshNeeded.
     */
    private boolean refreshNeeded = true;

    public SchedulePlanEditPresenter(PlanFragmentContract.View2 view) {
        super(view);
    }

    @Override
    public void loadSchedule(Bundle bundle) {
        // Without a plan under "schedule_bean" there is nothing to edit, so the page shows a toast
        // and closes before any field is read.
        schedule = (TodoUnitData) bundle.getSerializable("schedule_bean");
        if (schedule == null) {
            getProxyView().showToast("数据异常, 请重新选择数据点击~");
            getProxyView().finishPage();
            return;
        }
        getProxyView().setActionVisibility(View.GONE);
        getProxyView().showTitle(schedule.getShorttitle());
        getProxyView().showTodoTime(schedule.getPlantype(), schedule.getPlansubtask(), schedule.getTodotime());
        getProxyView().showClassify(schedule.getTodoclassifyid());
        getProxyView().showImportance(schedule.getImportance());
        getProxyView().showAddress(schedule.getAddress());
        getProxyView().showRemark(schedule.getRemark());
        getProxyView().showSubTasks(schedule.getSonlist(), false);
        // picinfo holds a JSON array of path strings. The paths are appended to picInfos, and
        // picNum is set to how many were parsed.
        if (!TextUtils.isEmpty(schedule.getPicinfo())) {
            Type t = new TypeToken<List<String>>() {
            }.getType();
            String picinfo = schedule.getPicinfo();
            List<String> picInfos = JsonUtils.getInstance().getGson().fromJson(picinfo, t);
            if (picInfos != null && picInfos.size() > 0) {
                schedule.getPicInfos().addAll(picInfos);
                schedule.setPicNum(picInfos.size());
            }
        }
        getProxyView().showPictures(schedule.getPicInfos());
        // The stored reminder list is rebuilt from the aheadtype JSON. Entries of type "0" are
        // dropped. An "n" entry clears everything gathered so far and ends the loop as the only
        // entry. For example, ["10","0","30"] keeps 10 and 30, while ["10","n"] keeps only "n".
        // The result is written back to aheadtype as JSON.
        if (!TextUtils.isEmpty(schedule.getAheadtype())) {
            String aheadTypeJson = schedule.getAheadtype();
            Type t = new TypeToken<List<AheadTypeData>>() {
            }.getType();
            List<AheadTypeData> aheadTypeDatas = JsonUtils.getInstance().getGson().fromJson(aheadTypeJson, t);
            //准时提醒有其他提醒同时存在，只取其他提醒
            schedule.getAheadlist().clear();
            for (int index = 0; index < aheadTypeDatas.size(); index++) {
                AheadTypeData aheadTypeData = aheadTypeDatas.get(index);
                if ("n".equals(aheadTypeData.getAheadtype())) {
                    schedule.getAheadlist().clear();
                    schedule.getAheadlist().add(aheadTypeData);
                    break;
                }

                if ("0".equals(aheadTypeData.getAheadtype())) {
                    continue;
                }
                schedule.getAheadlist().add(aheadTypeData);
            }
            String newAheadJson = JsonUtils.getInstance().toJson(schedule.getAheadlist());
            schedule.setAheadtype(newAheadJson);
        }
        // The remind row shows text from buildRemindText, which reads the aheadlist just rebuilt
        // above. For this kind of plan the folder row stays hidden.
        getProxyView().setRemindItem(View.VISIBLE, buildRemindText());
        getProxyView().setFolderItem(View.GONE, null);
        // Starts the asynchronous monthly completion-rate query. The result arrives later in
        // setProgressItem.
        loadCompletionRate();

    }

    @Override
    public void updateTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            getProxyView().showToast("标题不能设置为空哦~");
            return;
        }
        // An unchanged title is a no-op. Otherwise both title and shorttitle get the same value.
        if (title.equals(schedule.getShorttitle())) {
            return;
        }

        schedule.setTitle(title);
        schedule.setShorttitle(title);
        getProxyView().showTitle(schedule.getShorttitle());
    }

    @Override
    public void changeTodoTime(boolean changeDate, long timeMillis) {
        // A time of zero or less is ignored. Because of this, every later timeMillis > 0 check in
        // this method holds.
        if (timeMillis <= 0) {
            return;
        }

        // Bounds of the chosen day. For example, 14:30 on some day gives that day's 00:00:00.000
        // to 23:59:59.000.
        final DateTime calendar = new DateTime(timeMillis);
        final long startMillis = calendar.withTimeAtStartOfDay().getMillis();
        final long endMillis = calendar.withTime(23, 59, 59, 0).getMillis();
        // No subscribeOn is set, so the conflict query runs on the thread that calls this method.
        Observable
                .create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        // another plan of the same day at the same minute counts as a conflict
                        List<PlanBasicData> planList = TodoPlanRepository.getInstance().queryPlans(schedule.getId(), -1, -1, startMillis, endMillis);
                        boolean isTimeConflict = false;
                        if (planList != null && planList.size() > 0) {
                            for (PlanBasicData planBasicData : planList) {
                                DateTime todoCal = new DateTime(planBasicData.getTodotime());
                                // Times are compared to the minute through the yyyyMMddHHmm
                                // string. So 14:30:10 and 14:30:50 conflict, but 14:30 and 14:31
                                // do not.
                                if (calendar.toString("yyyyMMddHHmm").equals(todoCal.toString("yyyyMMddHHmm"))) {
                                    isTimeConflict = true;
                                }
                            }

                        }
                        subscriber.onNext(isTimeConflict);
                    }
                })
                .subscribe(new ErrorLoggingSubscriber() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((Boolean) value);
                    }

                    public void handleResult(Boolean timeConflict) {
                        if (timeConflict) {
                            // On a conflict, the new time is applied only when the dialog's button
                            // is clicked. Without a conflict, the same assignments run right away
                            // in the else branch.
                            getProxyView().showTimeConflictDialog(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (schedule.getSonlist() != null && schedule.getSonlist().size() > 0) {
                                        schedule.setTodotype("p0");
                                        if (timeMillis > 0) {
                                            // The time held before this change is kept in
                                            // originalTime so that savePlan can send both
                                            // the old and the new date and time. A later change
                                            // overwrites it.
                                            originalTime = new DateTime(schedule.getTodotime());
                                            schedule.setTodosubtype("s");
                                            schedule.setTodotime(timeMillis);
                                        } else {
                                            schedule.setTodosubtype("t");
                                        }
                                    } else {
                                        schedule.setTodosubtype(null);
                                        if (timeMillis > 0) {
                                            originalTime = new DateTime(schedule.getTodotime());
                                            schedule.setTodotype("s");
                                            schedule.setTodotime(timeMillis);
                                        } else {
                                            schedule.setTodotype("t");
                                        }
                                    }
                                    getProxyView().showTodoTime(schedule.getTodotype(), schedule.getTodosubtype(), schedule.getTodotime());
                                }
                            });
                        } else {
                            if (schedule.getSonlist() != null && schedule.getSonlist().size() > 0) {
                                schedule.setTodotype("p0");
                                if (timeMillis > 0) {
                                    originalTime = new DateTime(schedule.getTodotime());
                                    schedule.setTodosubtype("s");
                                    schedule.setTodotime(timeMillis);
                                } else {
                                    schedule.setTodosubtype("t");
                                }
                            } else {
                                schedule.setTodosubtype(null);
                                if (timeMillis > 0) {
                                    originalTime = new DateTime(schedule.getTodotime());
                                    schedule.setTodotype("s");
                                    schedule.setTodotime(timeMillis);
                                } else {
                                    schedule.setTodotype("t");
                                }
                            }
                            getProxyView().showTodoTime(schedule.getTodotype(), schedule.getTodosubtype(), schedule.getTodotime());
                        }
                    }
                });
    }

    @Override
    public void setTaskFolder(long id, String name, String logo) {
        // Copies the chosen folder into the plan, closes both panels, and shows the folder row
        // with its name.
        schedule.setTaskfolderid(id);
        schedule.setTaskfoldername(name);
        schedule.setTaskfolderlogo(logo);

        getProxyView().showFolderPanel(false);
        getProxyView().showSelectPanel(false, id);
        getProxyView().setFolderItem(View.VISIBLE, name);
    }

    @Override
    public void updateAheadType(String aheadJson, List<AheadTypeData> aheadTypeDataList) {
        // The given list replaces the reminders on both the plan and its PlanBasicData. If
        // aheadJson parses to a non-empty list, that parsed list then replaces the plan's list
        // only, so PlanBasicData keeps the passed list.
        schedule.setAheadtype(aheadJson);
        schedule.getAheadlist().clear();
        schedule.getPlanBasicData().getAheadlist().clear();
        if (aheadTypeDataList != null) {
            schedule.getAheadlist().addAll(aheadTypeDataList);
            schedule.getPlanBasicData().getAheadlist().addAll(aheadTypeDataList);
        }

        if (!TextUtils.isEmpty(aheadJson)) {
            Type t = new TypeToken<List<AheadTypeData>>() {
            }.getType();
            List<AheadTypeData> aheadTypeDatas = JsonUtils.getInstance().getGson().fromJson(aheadJson, t);
            if (aheadTypeDatas != null && aheadTypeDatas.size() > 0) {
                schedule.getAheadlist().clear();
                schedule.getAheadlist().addAll(aheadTypeDatas);
            }
        }
        // The remind text is rebuilt from the plan's aheadlist, stored on the plan, and shown in
        // the remind row.
        schedule.setAheadttypeStr(buildRemindText());
        getProxyView().setRemindItem(View.VISIBLE, schedule.getAheadttypeStr());
    }

    @Override
    public void updateImportance(int importance) {
        schedule.setImportance(importance);

        // Besides the importance itself, the header and the subtask list are redrawn, and the
        // importance panel is closed.
        getProxyView().showImportancePanel(false);
        getProxyView().showImportance(importance);
        getProxyView().refreshHeader();
        getProxyView().showSubTasks(schedule.getSonlist(), false);
    }

    @Override
    public void updateClassifyId(int classifyId) {
        schedule.setTodoclassifyid(classifyId);

        // The select panel is closed with the new classify id, then the header and the subtask
        // list are redrawn.
        getProxyView().showSelectPanel(false, classifyId);
        getProxyView().showClassify(classifyId);
        getProxyView().refreshHeader();
        getProxyView().showSubTasks(schedule.getSonlist(), false);
    }

    @Override
    public void updateLocation(ScheduleLocationBean location) {
        // A null location clears the address and both coordinates to empty strings. Otherwise
        // latitude and longitude are stored as their String.valueOf text.
        if (location == null) {
            schedule.setAddress("");
            schedule.setLat("");
            schedule.setLng("");
        } else {
            schedule.setAddress(location.getAddressDetail());
            schedule.setLat(String.valueOf(location.getLatitude()));
            schedule.setLng(String.valueOf(location.getLongitude()));
        }
        getProxyView().showAddress(schedule.getAddress());
    }

    @Override
    public void updatePictures(List<String> paths) {
        // A null or empty list stores the JSON "[]" and a count of 0, so picinfo is never left
        // holding paths that were removed. The view is not redrawn here.
        if (paths != null && paths.size() > 0) {
            String picJson = JsonUtils.getInstance().getGson().toJson(paths);
            schedule.setPicinfo(picJson);
            schedule.getPicInfos().clear();
            schedule.getPicInfos().addAll(paths);
            schedule.setPicNum(paths.size());
        } else {
            schedule.setPicinfo("[]");
            schedule.getPicInfos().clear();
            schedule.setPicNum(0);
        }
    }

    @Override
    public void updateRemark(String remark) {
        // Only the model is updated. The remark field in the view already shows the text.
        schedule.setRemark(remark);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void addSubTask() {
        List<TodoUnitData> sons = schedule.getSonlist();
        // A new subtask is refused while any existing one has an empty title or shorttitle, so at
        // most one blank row is open at a time.
        if (sons != null && sons.size() > 0) {
            for (TodoUnitData dt : sons) {
                if (TextUtils.isEmpty(dt.getTitle()) || TextUtils.isEmpty(dt.getShorttitle())) {
                    getProxyView().showToast("有一条子任务的名称为空哦~请填写之后再添加~");
                    return;
                }
            }
        }
        PlanBasicData basicData = new PlanBasicData();
        basicData.setTodotime(0);
        basicData.setFinishstate(0);
        // The sort order continues after the current list. With 2 subtasks the new one gets bosrt
        // 3. It has no time, is unfinished, and inherits the parent's classify id.
        basicData.setBosrt(schedule.getSonlist().size() + 1);
        basicData.setTodoclassifyid(schedule.getTodoclassifyid());
        TodoUnitData data = new TodoUnitData(basicData);
        schedule.getSonlist().add(data);
        getProxyView().showSubTasks(schedule.getSonlist(), true);
    }

    @Override
    public void updateSubTaskTime(int position, long timeMillis) {
        if (position < 0 || position >= schedule.getSonlist().size()) {
            return;
        }

        TodoUnitData subTask = schedule.getSonlist().get(position);
        subTask.setTodosubtype("s");
        subTask.setTodotime(timeMillis);
        getProxyView().showSubTasks(schedule.getSonlist(), false);
    }

    @Override
    public void removeSubTask(int position) {
        // Out-of-range positions are ignored, so no subid is recorded for them.
        if (position < 0 || position >= schedule.getSonlist().size()) {
            return;
        }

        TodoUnitData removedSon = schedule.getSonlist().get(position);
        // The subtask is marked with delstate -1 and its subid is kept for the delete list in
        // savePlan before it leaves the visible list.
        removedSon.setDelstate(-1);
        deletedSubIds.add(removedSon.getPlanBasicData().getSubid());
        schedule.getSonlist().remove(position);
        getProxyView().showSubTasks(schedule.getSonlist(), false);
    }

    @Override
    public void toggleSubTaskFinish(Context context, final int position) {
        if (position < 0 || position >= schedule.getSonlist().size()) {
            return;
        }

        final TodoUnitData subTask = schedule.getSonlist().get(position);
        TodoPlanRepository.getInstance().checkPlan(new Subscriber<UserCheckResultNew>() {
            @Override
            public void onNext(UserCheckResultNew userCheckResultNew) {
                // The toggle applies only for TYPE_PLAN_SIGN. It flips the subtask between 1 and
                // 0, and the parent is finished (1) only when no subtask is left at 0. The view
                // callbacks and the rate reload below run for every result type.
                if (UserCheckResultNew.TYPE_PLAN_SIGN == userCheckResultNew.getType()) {
                    subTask.setFinishstate(subTask.getFinishstate() == 1 ? 0 : 1);
                    boolean hasUnFinished = false;
                    for (TodoUnitData son : schedule.getSonlist()) {
                        if (son.getFinishstate() == 0) {
                            hasUnFinished = true;
                            break;
                        }
                    }
                    if (hasUnFinished) {
                        schedule.setFinishstate(0);
                    } else {
                        schedule.setFinishstate(1);
                    }
                }
                getProxyView().onSubTaskChecked(userCheckResultNew);
                getProxyView().showSubTasks(schedule.getSonlist(), false);
                loadCompletionRate();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }, new UserCheckResultNew(), schedule, subTask.getPlanBasicData(), new DateTime(schedule.getTodotime()), false, false, position, null, context);
    }

    @Override
    public void saveChanges() {
        // Subtasks with an empty title or shorttitle are removed from the list before the plan
        // type is worked out.
        for (int index = 0; index < schedule.getSonlist().size(); index++) {
            TodoUnitData unitData = schedule.getSonlist().get(index);
            if (TextUtils.isEmpty(unitData.getTitle()) || TextUtils.isEmpty(unitData.getShorttitle())) {
                schedule.getSonlist().remove(index);
            }
        }

        if (schedule.getSonlist() != null && schedule.getSonlist().size() > 0) {
            schedule.setTodosubtype(schedule.getTodotype());
            schedule.setTodotype("p0");
            boolean hasUnFinished = false;
            for (TodoUnitData temp : schedule.getSonlist()) {
                if (temp.getFinishstate() == 0) {
                    hasUnFinished = true;
                    break;
                }
            }
            if (!hasUnFinished) {
                schedule.setFinishstate(1);
                schedule.setFinishtime(DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0).getMillis());
            } else {
                schedule.setFinishstate(0);
                schedule.setFinishtime(0);
            }

        } else {
            // Without subtasks, a plan in a task folder gets "t" for both types, and any other
            // plan gets "s" for both.
            if (schedule.getTaskfolderid() != 0) {
                schedule.setTodotype("t");
                schedule.setTodosubtype("t");
            } else {
                schedule.setTodosubtype("s");
                schedule.setTodotype("s");
            }
        }
        // Hands the cleaned list to resetOriginDataSonlist, so the underlying plan data gets the
        // same subtasks.
        schedule.resetOriginDataSonlist(schedule.getSonlist());
    }

    @Override
    public void deletePlan(Context context) {
        TodoPlanRepository.getInstance().deletePlan(context, schedule).subscribe(new ApiSubscriber<DeleteResultNew>() {
            @Override
            public void onError(NetErrors.ApiException ex) {
                getProxyView().showToast(ex.getMessage());
            }

            @Override
            public void onNext(DeleteResultNew deleteResultNew) {
                handleResult(deleteResultNew);
            }

            public void handleResult(DeleteResultNew deleteResultNew) {
                // refreshNeeded is cleared before the page closes, so the host sees false through
                // isRefreshNeeded once the delete has succeeded.
                refreshNeeded = false;
                getProxyView().finishPage();
            }
        });
    }

    @Override
    public void createTaskFolder(String name, String logo) {
        getProxyView().showLoading();
        // The request carries foldername and logo under the UnFirmAddOrModified action code.
        Map<String, String> map = ReportRequestBuilder.create().putParam("foldername", name).putParam("logo", logo).setAction(ApiCode.UnFirmAddOrModified.getNo()).buildParams();
        SmartToolApplication.getLoginNetClient().addUnConfirmFolder(map).subscribe(new ApiSubscriber<BaseNewResult<UnConfirmFolderAddBean>>() {
            @Override
            public void onError(NetErrors.ApiException ex) {
                ToastUtils.showShortToast(ex.getMessage());
                getProxyView().hideLoading();
            }

            @Override
            public void onNext(BaseNewResult<UnConfirmFolderAddBean> unConfirmFolderAddBeanBaseNewResult) {
                handleResult(unConfirmFolderAddBeanBaseNewResult);
            }

            public void handleResult(BaseNewResult<UnConfirmFolderAddBean> result) {
                getProxyView().hideLoading();
                // The folder is applied only when every level of the reply down to getTaskFolder()
                // is present. A reply missing any level only shows its message. Unlike
                // setTaskFolder, the folder row text is not updated here.
                if (result != null && result.getData() != null && result.getData().getResult() != null && result.getData().getResult().getTaskFolder() != null) {
                    UnConfirmFolderListBean folderBean = result.getData().getResult().getTaskFolder();
                    schedule.setTaskfolderid(folderBean.getId());
                    schedule.setTaskfoldername(folderBean.getFoldername());
                    schedule.setTaskfolderlogo(folderBean.getLogo());
                    getProxyView().showFolderPanel(false);
                    getProxyView().showSelectPanel(false, -1L);
                } else if (result != null) {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }
        });
    }

    @Override
    public void loadCompletionRate() {
        Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // The range runs from the first day of the plan's month to the start of
                        // its last day. A plan on 15 March gives 1 March 00:00 to 31 March 00:00.
                        DateTime calStart = new DateTime(schedule.getTodotime()).withDayOfMonth(1).withTimeAtStartOfDay();
                        DateTime calEnd = calStart.plusMonths(1).plusDays(-1);
                        List<PlanBasicData> finalData = TodoPlanRepository.getInstance().queryPlans(schedule.getId(), -1, -1, calStart.getMillis(), calEnd.getMillis());
                        subscriber.onNext(calculateFinishPercent(finalData) + "%");
                    }
                })
                .subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<String>() {
                    @Override
                    public void onError(NetErrors.ApiException ex) {
                        getProxyView().setProgressItem(View.VISIBLE, "0%");
                    }

                    @Override
                    public void onNext(String s) {
                        handleResult(s);
                    }

                    public void handleResult(String progress) {
                        getProxyView().setProgressItem(View.VISIBLE, progress);
                    }
                });
    }

    /**
     * Returns the whole percentage of days whose plans are all finished. A null list gives 0.
     */
    public int calculateFinishPercent(List<PlanBasicData> finalData) {
        int result = 0;
        if (finalData != null) {
            Map<String, List<PlanBasicData>> keyDatas = new HashMap<>();
            for (PlanBasicData data : finalData) {
                // Plans are grouped by calendar day using the yyyyMMdd key, so several plans on
                // one day count as a single day.
                String key = new DateTime(data.getTodotime()).toString("yyyyMMdd");
                if (keyDatas.get(key) == null) {
                    keyDatas.put(key, new ArrayList<PlanBasicData>());
                }
                keyDatas.get(key).add(data);
            }

            int finishedNum = 0;
            for (String key : keyDatas.keySet()) {
                List<PlanBasicData> datas = keyDatas.get(key);
                boolean finished = isAllFinished(datas);
                if (finished) {
                    finishedNum++;
                }
            }
            // The float division is truncated by the int cast. For example, 2 finished days out of
            // 3 gives 66.66 and then 66. An empty list gives 0/0f, which is NaN, and casting NaN
            // to int gives 0.
            result = (int) ((finishedNum / (float) keyDatas.size()) * 100);
        }
        return result;
    }

    public boolean isAllFinished(List<PlanBasicData> datas) {
        boolean result;
        // A null or empty list counts as finished. Otherwise every plan in it must have
        // finishstate 1.
        if (datas != null && datas.size() != 0) {
            result = true;
            for (PlanBasicData data : datas) {
                if (data.getFinishstate() != 1) {
                    result = false;
                    break;
                }

            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Builds the remind row text from the plan's aheadlist. An empty or null list gives only the
     * on-time text.
     */
    public String buildRemindText() {
        StringBuffer info = new StringBuffer();
        if (schedule.getAheadlist() != null && schedule.getAheadlist().size() > 0) {
            info.append("准时提醒, ");
            for (int i = 0; i < schedule.getAheadlist().size(); i++) {
                AheadTypeData typeData = schedule.getAheadlist().get(i);
                String type = typeData.getAheadtype();
                // Each type that passes StringUtils.isNumber adds one piece. -1 with a positive
                // aheadtime adds that date and time. 0 adds nothing. Any other value adds an
                // offset before the plan.
                if (StringUtils.isNumber(type)) {
                    int value = TextHelper.parseIntSafe(typeData.getAheadtype());
                    if (value == -1 && typeData.getAheadtime() > 0) {
                        DateTime calendarDay = new DateTime(typeData.getAheadtime());
                        info.append(calendarDay.toString("MM月dd日 HH:mm")).append(", ");
                    } else if (value != 0) {
                        info.append("提前");
                        // Minutes are shown up to 59, whole days from 1440 up, and whole hours in
                        // between, all with integer division. For example, 45 shows minutes, 90
                        // shows 1 hour, and 3000 shows 2 days.
                        if (value < 60) {
                            info.append(value).append("分钟, ");
                        } else if (value >= 60 * 24) {
                            info.append(value / (60 * 24)).append("天, ");
                        } else {
                            info.append(value / 60).append("小时, ");
                        }
                    }
                } else {
                    // A non-numeric type, such as the "n" kept by loadSchedule, replaces
                    // everything built so far with the no-reminder text.
                    info.delete(0, info.length());
                    info.append("不提醒");
                    return info.toString();
                }
            }
            // Drops the ", " left after the last piece. The on-time prefix always ends with one,
            // so there are at least two characters to remove.
            info.delete(info.length() - 2, info.length());
            return info.toString();
        } else {
            info.append("准时提醒");
            return info.toString();
        }
    }

    public void savePlan() {
        getProxyView().showLoading();
        final PlanBasicData parent = schedule.getPlanBasicData();
        // The plan's current time. It is sent as the new time when originalTime is set, and as the
        // only time otherwise.
        DateTime compCalendarDay = new DateTime(parent.getTodotime());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("planid", parent.getId());
        paramsMap.put("blockid", parent.getBlockid());
        paramsMap.put("title", parent.getTitle());
        paramsMap.put("shorttitle", parent.getShorttitle());
        paramsMap.put("importance", parent.getImportance());
        paramsMap.put("todoclassifyid", parent.getTodoclassifyid());
        paramsMap.put("aheadtype", parent.getAheadtype());
        paramsMap.put("calltype", parent.getCalltype());
        paramsMap.put("lng", parent.getLng());
        paramsMap.put("lat", parent.getLat());
        paramsMap.put("address", parent.getAddress());
        paramsMap.put("province", parent.getProvince());
        paramsMap.put("city", parent.getCity());
        paramsMap.put("area", parent.getArea());
        paramsMap.put("picinfo", parent.getPicinfo());
        paramsMap.put("remark", parent.getRemark());
        // plantype is always sent as "d", whatever type the plan itself holds.
        paramsMap.put("plantype", "d");
        paramsMap.put("delstate", parent.getDelstate());
        if (parent.getSonlist() != null && parent.getSonlist().size() > 0) {
            List<Map<String, Object>> sonUpdate = new ArrayList<>();
            for (PlanBasicData son : parent.getSonlist()) {
                Map<String, Object> sonMap = new HashMap<>();
                sonMap.put("title", son.getTitle());
                if (son.getId() != -1) {
                    sonMap.put("subid", son.getSubid());
                }
                if (son.getTodotime() > 0) {
                    DateTime sonCalendar = new DateTime(son.getTodotime());
                    sonMap.put("todotime", sonCalendar.toString("HHmm"));
                }

                sonMap.put("bosrt", son.getBosrt());
                sonUpdate.add(sonMap);
            }

            paramsMap.put("sonupdatelist", sonUpdate);
            // plansubtype "p0" is sent only together with a non-empty sonupdatelist.
            paramsMap.put("plansubtype", "p0");
        }

        // Each removed subtask becomes its own map holding only "subid".
        if (deletedSubIds != null && deletedSubIds.size() > 0) {
            List<Map<String, String>> sonDeleted = new ArrayList<>();
            for (String subDeleted : deletedSubIds) {
                Map<String, String> sonMap = new HashMap<>();
                sonMap.put("subid", subDeleted);
                sonDeleted.add(sonMap);
            }
            paramsMap.put("sondeletelist", sonDeleted);
        }

        if (originalTime != null) {
            paramsMap.put("tododate", originalTime.toString("yyyyMMdd"));
            paramsMap.put("todotime", originalTime.toString("HHmm"));
            paramsMap.put("newtododate", compCalendarDay.toString("yyyyMMdd"));
            paramsMap.put("newtodotime", compCalendarDay.toString("HHmm"));
        } else {
            paramsMap.put("tododate", compCalendarDay.toString("yyyyMMdd"));
            paramsMap.put("todotime", compCalendarDay.toString("HHmm"));
        }
        // The whole map is sent as one JSON string built by RequestParams under the
        // PlanScheduleChange action code.
        String requestContent = JsonUtils.getInstance().getGson().toJson(paramsMap);
        Map<String, String> requestParams = RequestParams.buildParams(ApiCode.PlanScheduleChange.getNo(), requestContent, null, null);
        SmartToolApplication.getLoginNetClient().fetchPlanSchedule(requestParams).subscribe(new ApiSubscriber<BaseNewResult<PlanScheduleBean>>() {
            @Override
            public void onError(NetErrors.ApiException ex) {
                getProxyView().hideLoading();
                getProxyView().showToast(ex.getMessage());
            }

            @Override
            public void onNext(BaseNewResult<PlanScheduleBean> result) {
                handleResult(result);
            }

            public void handleResult(BaseNewResult<PlanScheduleBean> result) {
                getProxyView().hideLoading();
                // A null or unsuccessful reply stops here after hiding the loading view, so
                // nothing is stored and no event is posted.
                if (result == null || !result.isSuccessful()) {
                    return;
                }

                if (result != null && result.getData() != null && result.getData().getResult() != null) {
                    PlanScheduleBean resultBean = result.getData().getResult();
                    // Plan data, operation data and check data from the reply are each written to
                    // local storage before the refresh events go out.
                    TodoPlanRepository.getInstance().savePlanData(resultBean.getPlandata());
                    TodoPlanRepository.getInstance().saveLocalPlanExtra(resultBean.getOperationdata());
                    TodoPlanRepository.getInstance().saveLocalPlanState(resultBean.getCheckdata());
                }

                EventBus.getDefault().post("refresh_schedule");
                EventActionBean actionBean = new EventActionBean("refresh_schedule_with_extra");
                actionBean.setAction_data("refresh_data", new TodoUnitData(parent));
                EventBus.getDefault().post(actionBean);

                EventActionBean firstModify = new EventActionBean("event_key_first_modify_plan");
                firstModify.setAction_data("event_key_first_modify_plan", Long.valueOf(parent.getId()));
                EventBus.getDefault().post(firstModify);
            }
        });

    }

    /**
     * Both sides go through withTimeAtStartOfDay() before the comparison.
     */
    public boolean isNotPast() {
        long todayMillis = DateTime.now().withTimeAtStartOfDay().getMillis();
        DateTime planStart = new DateTime(schedule.getTodotime());
        // Only days are compared. A plan at 00:05 today still returns true at 23:00 today.
        return planStart.withTimeAtStartOfDay().getMillis() >= todayMillis;
    }

    @Override
    public void checkTimeEditable() {
        // Checks run in this order: a time before today's DateTime.now().withTimeAtStartOfDay() value is refused first, and
        // a forever plan always opens the picker. An endtime of 0, or one not yet passed, also
        // opens the picker. Otherwise the ended dialog is shown.
        if (schedule.getTodotime() < DateTime.now().withTimeAtStartOfDay().getMillis()) {
            getProxyView().showToast("过去的计划不支持更改时间哦！");
        } else if (schedule.getIsforever() == 1) {
            getProxyView().showTimePicker();
        } else {
            if (schedule.getEndtime() == 0 || schedule.getEndtime() >= DateTime.now().getMillis()) {
                getProxyView().showTimePicker();
            } else {
                getProxyView().showPlanEndedDialog(null);
            }
        }
    }

    /**
     * Read by the host after this screen. It is false only after a successful deletePlan, unless
     * setRefreshNeeded changes it.
     */
    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setRefreshNeeded(boolean needed) {
        refreshNeeded = needed;
    }
}
