/*
 * Runs the plan detail screen's data work and pushes the results into the view. Plan lists for a
 * date range come from PlanRepositoryImpl on an IO thread, and the caller groups them with
 * groupPlansByDate. That grouped map feeds buildCalendarMarks for calendar marks and
 * getPlansForDate for one day's list, which then goes to fillPlanList and updateSignViews.
 * Check-in requests for a whole plan (signPlan) or one child item (signSubPlan) go through the
 * login network client, and their result codes lead to follow-up dialogs that can re-issue the
 * request. The signDialog field links saveRepeatPlan, which opens the child-item dialog, to the
 * sign callbacks, which update or dismiss it.
 */
package com.calvovo.smarttool.ui.plan.plandetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.data.plan.impl.PlanRepositoryImpl;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.PlanSubId;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.ui.mine.ShareActivity;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.FinishChildDialog;
import com.calvovo.smarttool.widght.FlowIndicator;
import com.calvovo.smarttool.widght.PlanSignNoticeDialog;
import com.calvovo.smarttool.widght.plan.PlanDetailCalenderView;
import com.necer.ncalendar.model.PlanBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Most callbacks below check the inherited view for null before calling it, because a network
 * result may be delivered when no view is attached; hideLoading is always paired with an earlier
 * showLoading.
 */
public class PlanDetailPresenter extends BasePresenter<PlanDetailContract.PlanDetailView> implements PlanDetailContract.PlanDetailPresenter {

    /**
     * Child-item dialog opened by saveRepeatPlan for a parent plan with unfinished children;
     * signPlan and signSubPlan dismiss it on success, and signSubPlan removes rows from it, so it
     * must be the dialog for the plan being signed.
     */
    private FinishChildDialog signDialog;


    public PlanDetailPresenter(PlanDetailContract.PlanDetailView mView) {
        super(mView);
    }




    /**
     * Key in the buildCalendarMarks result whose value is a two-element list: fully finished day
     * count, then count of days with unfinished plans.
     */
    public static final String SIGN_LIST_KEY = "sign_list";
    /**
     * Key in the buildCalendarMarks result whose value maps each day key to the PlanBean used for
     * the calendar marks.
     */
    public static final String CALENDER_MAP_KEY = "calender_map";

    /**
     * Loads every plan of the month that contains day and hands the list to view.showPlanList.
     */
    @Override
    public void updatePlanDate(long planid, DateTime day) {
        view.showLoading();
        // The range runs from the first instant of day's month to one millisecond before the next
        // month starts; for day 15 at 14:00 in a 30-day month, that is day 1 00:00:00.000 through
        // day 30 23:59:59.999.
        DateTime monday = day.withDayOfMonth(1).withTimeAtStartOfDay();
        DateTime sunday = monday.plusMonths(1).plusMillis(-1);
        // The query runs on the IO scheduler and results are observed on the Android main thread,
        // so the view calls in the callbacks happen on the UI thread.
        PlanRepositoryImpl.getInstance().getPlansBetween(planid, monday.getMillis(), sunday.getMillis())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object plans) {
                        handlePlans((List<PlanBasicData>) plans);
                    }

                    @Override
                    public void onError(NetErrors.ApiException error) {
                        view.hideLoading();
                    }

                    // Loading is hidden first, then the list is shown only if a view is still set.
                    public void handlePlans(List<PlanBasicData> planList) {
                        view.hideLoading();
                        if (view == null) {
                            return;
                        }
                        view.showPlanList(planList);
                    }


                });
    }

    /**
     * Same query as updatePlanDate but for a caller-given millisecond range, and the result goes
     * to view.showFinishedPlans instead of showPlanList.
     */
    @Override
    public void updatePlanTime(long planid, long start, long end) {
        view.showLoading();
        PlanRepositoryImpl.getInstance().getPlansBetween(planid, start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object plans) {
                        handlePlans((List<PlanBasicData>) plans);
                    }

                    @Override
                    public void onError(NetErrors.ApiException error) {
                        view.hideLoading();
                    }

                    public void handlePlans(List<PlanBasicData> planList) {
                        view.hideLoading();
                        if (view == null) {
                            return;
                        }
                        view.showFinishedPlans(planList);
                    }
                });
    }


    /**
     * Chooses between the child-item dialog and a direct check-in of the whole plan. The child
     * dialog is used only when the subtype is "p0", the plan is unfinished (finishstate 0) and it
     * has at least one child in its sonlist; any other plan goes straight to signPlan with the
     * given state.
     */
    @Override
    public void saveRepeatPlan(final PlanBasicData queryData, final DateTime day, final int state, final boolean isReplace, final Context context) {
        // The "p0" comparison is written constant-first, so a null subtype just fails the test
        // instead of throwing.
        if ("p0".equals(queryData.getPlansubtype()) && queryData.getFinishstate() == 0 && queryData.getSonlist() != null && queryData.getSonlist().size() > 0) {

            signDialog = new FinishChildDialog(context, new FinishChildDialog.ItemClickCallback() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The dialog's adapter stores each child PlanBasicData as the tag of its row
                    // view, and the click handler reads it back from there.
                    PlanBasicData clickPlan = (PlanBasicData) view.getTag();
                    // The child's own current finishstate is passed as the state, so signSubPlan
                    // decides from it whether to sign or cancel that child.
                    signSubPlan(clickPlan, day, clickPlan.getFinishstate(), isReplace, queryData, position, context);
                }
            });
            signDialog.show();
            signDialog.setPlans(queryData.getSonlist());
            signDialog.setScheduleTitle(queryData.getTitle());
            signDialog.setScheduleTime(com.calvovo.library.util.DateUtils.format(new Date(queryData.getTodotime()), "yyyy年MM月dd日 HH:mm"));
            // The finish-all button skips the per-child path and signs the parent with its whole
            // sonlist through signPlan.
            signDialog.setFinishAllClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signPlan(queryData, day, state, isReplace, context);
                }
            });

        } else {
            // Plans that have no children, or are already finished, or are not "p0", are signed
            // directly.
            signPlan(queryData, day, state, isReplace, context);
        }
    }

    /**
     * Sends a check-in or cancel request for a whole plan on one day and handles the result codes.
     * A success updates the view and closes the child dialog. The codes 533, 532 and 409 each open
     * a dialog, some of which call saveRepeatPlan again. Any other failure shows the server
     * message as a toast.
     */
    private void signPlan(final PlanBasicData queryData, final DateTime day, final int state, final boolean isReplace, final Context context) {
        if (view != null) {
            view.showLoading();
        }
        Map<String, String> params = new HashMap<>();
        params.put("planid", queryData.getId() + "");
        params.put("blockid", queryData.getBlockid() + "");
        params.put("todotime", new DateTime(queryData.getTodotime()).toString("HHmm"));
        params.put("checkday", day.toString("yyyyMMdd"));
        params.put("finishstate", state + "");
        // isReplace is sent as "1" or "0"; the 533 dialog below re-sends with it set to "1".
        params.put("isconfirm", isReplace ? "1" : "0");
        // When the plan has children, the whole sonlist is serialized into subidlist so the
        // request covers all of them.
        if (queryData.getSonlist() != null && queryData.getSonlist().size() > 0) {
            params.put("subidlist", JsonUtils.getInstance().getConverter().toJson(queryData.getSonlist()).toString());
        }

        Map<String, String> signPlanParams;
        // A state of 1 or 2 selects the PlanSign API number and anything else selects
        // PlanSignCancel; the same JSON body is sent in both cases.
        if (state == 1 || state == 2) {
            signPlanParams = RequestParams.buildParams(ApiCode.PlanSign.getNo(),
                    JsonUtils.getInstance().getConverter().toJson(params),
                    null,
                    null);
        } else {
            signPlanParams = RequestParams.buildParams(ApiCode.PlanSignCancel.getNo(),
                    JsonUtils.getInstance().getConverter().toJson(params),
                    null,
                    null);
        }
        // The body map is turned into JSON and wrapped by RequestParams.buildParams with the API
        // number before being passed to fetchPlanState.
        SmartToolApplication.getLoginNetClient().fetchPlanState(signPlanParams)
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object baseResult) {
                        handleResult((BaseNewResult<PlanStateData>) baseResult);
                    }

                    public void handleResult(BaseNewResult<PlanStateData> basicData) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        // On success the view shows the returned state, and the child dialog, if
                        // one was opened, is dismissed. This only happens when a view is still
                        // attached.
                        if (basicData.isSuccessful()) {
                            if (view != null) {
                                view.showPlanState(basicData);
                                if (null != signDialog) {
                                    signDialog.dismiss();
                                }
                            }
                        } else {
                            // Code 533 asks for confirmation before re-sending. The local dialog
                            // variable shadows the signDialog field, so the field still points to
                            // the child dialog.
                            if ("533".equals(basicData.getCode())) {
                                CommonIosDialog signDialog = new CommonIosDialog(context);
                                signDialog.show();
                                signDialog.setTitle("确定取消打卡吗？")
                                        .setContent("再次打卡将消耗一次补签卡").setCancelText("再想想").setConfirmListener(new View.OnClickListener() {
                                    // Confirming re-runs saveRepeatPlan with isReplace true and
                                    // the opposite state: a plan with finishstate 1 is re-sent
                                    // with 0, and any other finishstate is re-sent with 1.
                                    @Override
                                    public void onClick(View view) {
                                        // 二次打卡覆盖
                                        saveRepeatPlan(queryData, day, ((queryData.getFinishstate() == 1) ? 0 : 1), true, context);
                                    }
                                });

                            } else if ("532".equals(basicData.getCode())) {
                                // Code 532 only shows an informational dialog with its content and
                                // buttons hidden; nothing is retried.
                                CommonIosDialog signDialog = new CommonIosDialog(context);
                                signDialog.show();
                                signDialog.setTitle("未来日期不能打卡").setConfirmText("我知道了").setContentVisibility(View.GONE).setButtonsVisibility(View.GONE);
                            } else if ("409".equals(basicData.getCode())) {
                                // 补签提醒
                                ResultData<PlanStateData> data = basicData.getData();
                                // Code 409 carries the remaining count in addchecknum. The notice
                                // dialog appears only when data, result and that count are all
                                // present and non-empty; otherwise the failure produces no UI at
                                // all.
                                if (data != null) {
                                    PlanStateData resultData = data.getResult();
                                    if (resultData != null) {
                                        if (!TextUtils.isEmpty(resultData.getAddchecknum())) {
                                            final String replyNum = resultData.getAddchecknum();
                                            final PlanSignNoticeDialog signNoticeDialog = new PlanSignNoticeDialog(context);
                                            signNoticeDialog.show();
                                            // With a count of "0" the left (retry) button is
                                            // disabled, so only the right button stays usable.
                                            if ("0".equals(replyNum)) {
                                                signNoticeDialog.setLeftEnabled(false);
                                            }
                                            signNoticeDialog.setTitleText("补签卡还剩" + replyNum + "张");
                                            // The right button opens ShareActivity with share_type
                                            // 4 in its extras and leaves this dialog open.
                                            signNoticeDialog.setRightClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("share_type", 4);
                                                    Intent intent = new Intent(context, ShareActivity.class);
                                                    intent.putExtras(bundle);
                                                    context.startActivity(intent);
                                                }
                                            });
                                            // The left button closes the notice and retries
                                            // through saveRepeatPlan with state 2 and isReplace
                                            // false, which signPlan sends as a PlanSign request.
                                            signNoticeDialog.setLeftClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    signNoticeDialog.dismiss();
                                                    saveRepeatPlan(queryData, day, 2, false, context);
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                // Any other failure code shows the server message in a toast.
                                ToastUtils.showShortToastIfContextSet(basicData.getMsg());
                            }
                        }
                    }

                    // Transport or API errors hide the loading indicator and toast the error
                    // message; the child dialog stays open.
                    @Override
                    public void onError(NetErrors.ApiException error) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        ToastUtils.showShortToast(error.getMessage());
                    }
                });
    }


    /**
     * 子项目打卡
     *
     * @param clickedPlan 点击在子项目上的重复计划
     * @param day         点击的日期
     * @param state       子项目的完成状态
     * @param isReplace   是否确认
     * @param queryData   点击的完成所有子项目的计划
     */
    private void signSubPlan(final PlanBasicData clickedPlan, final DateTime day, int state, final boolean isReplace, final PlanBasicData queryData, final int position, final Context context) {
        if (view != null) {
            view.showLoading();
        }
        // The request is built like signPlan's, but subidlist names only the clicked child and the
        // plan id, time and block come from the parent queryData.
        Map<String, Object> params = new HashMap<>();
        params.put("planid", queryData.getId() + "");
        params.put("todotime", new DateTime(queryData.getTodotime()).toString("HHmm"));
        params.put("checkday", day.toString("yyyyMMdd"));
        params.put("blockid", queryData.getBlockid());
        params.put("isconfirm", isReplace ? "1" : "0");
        // The finishstate sent is computed from the child's current state: 2 stays "2", 0 becomes
        // "1", and any other value becomes "0".
        if (state == 2) {
            params.put("finishstate", "2");
        } else {
            params.put("finishstate", (state == 0) ? "1" : "0");
        }

        // subidlist is a JSON array holding one PlanSubId whose subid is the clicked child's subid
        // as a string.
        List<PlanSubId> subList = new ArrayList<>();
        PlanSubId single = new PlanSubId();
        single.setSubid(clickedPlan.getSubid() + "");
        subList.add(single);
        params.put("subidlist", JsonUtils.getInstance().getConverter().toJson(subList).toString());


        Map<String, String> signPlanParams;
        // Only a state of 0 selects PlanSign; 1, 2 or anything else selects PlanSignCancel. For
        // example, the 409 retry with state 2 sends finishstate "2" through PlanSignCancel.
        if (state == 0) {
            signPlanParams = RequestParams.buildParams(ApiCode.PlanSign.getNo(),
                    JsonUtils.getInstance().getConverter().toJson(params),
                    null,
                    null);
        } else {
            signPlanParams = RequestParams.buildParams(ApiCode.PlanSignCancel.getNo(),
                    JsonUtils.getInstance().getConverter().toJson(params),
                    null,
                    null);
        }
        SmartToolApplication.getLoginNetClient().fetchPlanState(signPlanParams)
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object baseResult) {
                        handleResult((BaseNewResult<PlanStateData>) baseResult);
                    }

                    public void handleResult(BaseNewResult<PlanStateData> basicData) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        // On success the returned PlanStateData is saved locally and then decides
                        // whether the whole parent is finished. All of this runs only when a view
                        // is still attached.
                        if (basicData.isSuccessful()) {
                            if (view != null) {
                                ResultData<PlanStateData> data = basicData.getData();
                                if (data != null) {
                                    PlanStateData plan = data.getResult();
                                    if (plan != null) {
                                        // The returned record is inserted when the repository has
                                        // no state for its planid and checkday, and updated
                                        // otherwise, so there is at most one local row per plan
                                        // and day.
                                        if (null == PlanRepositoryImpl.getInstance().getPlanState(plan.getPlanid(), plan.getCheckday())) {
                                            plan.insert();
                                        } else {
                                            plan.update();
                                        }
                                    }
                                    // A returned finishstate of 1 means the parent as a whole is
                                    // done: the view shows the state and the child dialog closes.
                                    if (plan.getFinishstate() == 1) {
                                        if (view != null) {
                                            view.showPlanState(basicData);
                                            if (null != signDialog) {
                                                signDialog.dismiss();
                                            }
                                        }
                                    } else {
                                        // Otherwise the clicked child's local finishstate is
                                        // flipped between 0 and 1, and its row at position is
                                        // removed from the child dialog.
                                        clickedPlan.setFinishstate((clickedPlan.getFinishstate() == 0) ? 1 : 0);
                                        signDialog.removeItem(position);
                                    }
                                }
                            }
                        } else {
                            if ("533".equals(basicData.getCode())) {
                                // Same confirm flow as in signPlan. The local variable again
                                // shadows the signDialog field, so the child dialog stays
                                // referenced.
                                CommonIosDialog signDialog = new CommonIosDialog(context);
                                signDialog.show();
                                signDialog.setTitle("确定取消打卡吗？")
                                        .setContent("再次打卡将消耗一次补签卡").setCancelText("再想想").setConfirmListener(new View.OnClickListener() {
                                    // Confirming re-sends for the same child with isReplace true.
                                    // A child at finishstate 1 is re-sent with state 0, which
                                    // becomes finishstate "1" through PlanSign, and any other
                                    // child is re-sent with state 1, which becomes "0" through
                                    // PlanSignCancel.
                                    @Override
                                    public void onClick(View view) {
                                        // 二次打卡覆盖
                                        signSubPlan(clickedPlan, day, ((clickedPlan.getFinishstate() == 1) ? 0 : 1), true, queryData, position, context);
                                    }
                                });

                            } else if ("532".equals(basicData.getCode())) {
                                CommonIosDialog signDialog = new CommonIosDialog(context);
                                signDialog.show();
                                signDialog.setTitle("未来日期不能打卡").setConfirmText("我知道了").setContentVisibility(View.GONE).setButtonsVisibility(View.GONE);
                            } else if ("409".equals(basicData.getCode())) {
                                // 补签提醒
                                ResultData<PlanStateData> data = basicData.getData();
                                if (data != null) {
                                    PlanStateData resultData = data.getResult();
                                    if (resultData != null) {
                                        if (!TextUtils.isEmpty(resultData.getAddchecknum())) {
                                            final String replyNum = resultData.getAddchecknum();
                                            final PlanSignNoticeDialog signNoticeDialog = new PlanSignNoticeDialog(context);
                                            signNoticeDialog.show();
                                            // A remaining count of "0" disables the retry button,
                                            // as in signPlan.
                                            if ("0".equals(replyNum)) {
                                                signNoticeDialog.setLeftEnabled(false);
                                            }
                                            signNoticeDialog.setTitleText("补签卡还剩" + replyNum + "张");
                                            signNoticeDialog.setRightClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("share_type", 4);
                                                    Intent intent = new Intent(context, ShareActivity.class);
                                                    intent.putExtras(bundle);
                                                    context.startActivity(intent);
                                                }
                                            });
                                            // Retrying re-enters signSubPlan with state 2 for the
                                            // same child and row position, which sends finishstate
                                            // "2".
                                            signNoticeDialog.setLeftClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    signNoticeDialog.dismiss();
                                                    signSubPlan(clickedPlan, day, 2, false, queryData, position, context);
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                // Failure codes other than 533, 532 and 409 just toast the server
                                // message.
                                ToastUtils.showShortToastIfContextSet(basicData.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException error) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        ToastUtils.showShortToast(error.getMessage());
                    }
                });
    }

    /**
     * 获取补签卡数量
     */
    @Override
    public void loadPlanDetail() {
        if (view != null) {
            view.showLoading();
        }

        // The request has no body; only the API number for PlanSignGetNumbers is sent.
        Map<String, String> getReplyNum = RequestParams.buildParams(ApiCode.PlanSignGetNumbers.getNo(),
                null,
                null,
                null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(getReplyNum)
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object baseResult) {
                        handleResult((BaseNewResult<Map<String, String>>) baseResult);
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> basicData) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        // Only a successful result reaches view.showSettings; an unsuccessful one
                        // is silently dropped after loading is hidden.
                        if (basicData.isSuccessful()) {
                            if (view == null) {
                                return;
                            }
                            view.hideLoading();
                            view.showSettings(basicData);

                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException error) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        ToastUtils.showShortToast(error.getMessage());
                    }
                });

    }


    @Override
    public void savePlan(PlanBasicData plan, String tododate, String todoTime, final Context context) {
        if (view != null) {
            view.showLoading();
        }

        Map<String, String> params = new HashMap<>();
        params.put("planid", "" + plan.getId());
        params.put("tododate", tododate);
        params.put("todotime", todoTime);

        // The three fields are serialized to JSON and wrapped with the PlanDetailAddOneDay API
        // number.
        String addOneDayParams = JsonUtils.getInstance().getConverter().toJson(params);
        Map<String, String> params_add = RequestParams.buildParams(ApiCode.PlanDetailAddOneDay.getNo(),
                addOneDayParams,
                null,
                null);
        SmartToolApplication.getLoginNetClient().fetchPlanBasic(params_add)
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<PlanBasicData>) o);
                    }

                    public void handleResult(BaseNewResult<PlanBasicData> basicData) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        // A success hands the returned plan to view.showPlanBasic; a failure shows
                        // the server message in a dialog titled for a failed add, using the given
                        // context.
                        if (basicData.isSuccessful()) {
                            if (view != null) {
                                view.showPlanBasic(basicData);
                            }
                        } else {
                            CommonIosDialog doubleDialog = new CommonIosDialog(context);
                            doubleDialog.show();
                            doubleDialog.setContent(basicData.getMsg()).setTitle("添加失败").setButtonsVisibility(View.GONE).setConfirmText("我知道了").setContentTextSize(15).setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException error) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        ToastUtils.showShortToast(error.getMessage());
                    }
                });
    }


    /**
     * 更新计划感想
     *
     * @param planId     计划id
     * @param checkDay   打卡日期
     * @param impression 评语
     * @param isSign     回传给界面的标记
     */
    @Override
    public void updatePlanNotice(final long planId, final String checkDay, String impression, final boolean isSign) {
        if (view != null) {
            view.showLoading();
        }

        // planid, checkday and impression are all sent as strings; checkDay is passed through
        // unchanged, so the caller must format it the way the server expects.
        Map<String, String> params = new HashMap<>();
        params.put("planid", "" + planId);
        params.put("checkday", checkDay);
        params.put("impression", impression);

        String addStateParams = JsonUtils.getInstance().getConverter().toJson(params);
        Map<String, String> params_add = RequestParams.buildParams(ApiCode.PlanDetailAddImpression.getNo(),
                addStateParams,
                null,
                null);
        SmartToolApplication.getLoginNetClient().fetchPlanState(params_add)
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<PlanStateData>) o);
                    }

                    public void handleResult(BaseNewResult<PlanStateData> basicData) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        if (basicData.isSuccessful()) {
                            if (view == null) {
                                return;
                            }
                            // isSign is not sent to the server; it is only handed back with the
                            // result so the view can tell which action triggered the save.
                            view.showPlanStateWithFlag(basicData, isSign);
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException error) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        ToastUtils.showShortToast(error.getMessage());
                    }
                });
    }

    /**
     * Fetches the user's saved configuration (GetUserConfigure, no body) and passes a successful
     * result to view.showHomeFinishConfig; an unsuccessful one is shown as a toast.
     */
    @Override
    public void refreshPlans() {
        // load the user's finish config
        Map<String, String> getReplyNum = RequestParams.buildParams(ApiCode.GetUserConfigure.getNo(),
                null,
                null,
                null);
        SmartToolApplication.getLoginNetClient().fetchHomeFinishConfig(getReplyNum)
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleConfig((BaseNewResult<HomeFinishConfig>) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException error) {

                    }

                    public void handleConfig(final BaseNewResult<HomeFinishConfig> config) {
                        // The success path checks for a view, but the failure toast is shown
                        // whether or not a view is attached.
                        if (config.isSuccessful()) {
                            if (view != null) {
                                view.showHomeFinishConfig(config);
                            }
                        } else {
                            ToastUtils.showShortToast(config.getMsg());
                        }
                    }
                });
    }

    /**
     * Saves one user configuration entry, given as type and config strings, through the
     * AddUserConfigure API.
     */
    @Override
    public void finishPlan(String type, String flag) {
        // 保存用户配置
        HashMap<String, String> subParams = new HashMap<>();
        subParams.put("type", type);
        subParams.put("config", flag);

        // The two values go in a JSON object with keys "type" and "config" before being wrapped by
        // RequestParams.buildParams.
        String addFinishPlansParams = JsonUtils.getInstance().getConverter().toJson(subParams);
        Map<String, String> params_finish = RequestParams.buildParams(ApiCode.AddUserConfigure.getNo(),
                addFinishPlansParams,
                null,
                null);
        SmartToolApplication.getLoginNetClient().submitAck(params_finish)
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException error) {
                    }

                    public void handleResult(BaseNewResult basicData) {
                    }
                });

    }




    /**
     * 当天无计划，点击快速添加计划
     */
    public void showNoPlanHintWithLink(final Context context, TextView textView) {
        // The text has 14 characters, and its last four are the part that gets highlighted.
        String addPlanStr = "当天无计划，点击快速添加计划";
        SpannableString ss = new SpannableString(addPlanStr);
        // Span indices 10 to 14 are start-inclusive and end-exclusive, so exactly the characters
        // at 10, 11, 12 and 13 are colored. Changing the text length or wording means these
        // indices must be moved with it.
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._4e8bff)), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 高亮“添加计划”
        textView.setText(ss);
    }

    /**
     * Plain hint without a colored span; this is what fillPlanList shows when it gets a null list.
     */
    public void showNoPlanHint(final Context context, TextView textView) {
        textView.setText("当天无计划");
    }

    /**
     * 调整卡片列表和指示器的可见性
     *
     * @param visibility
     */
    public void setPagerVisibility(ViewPager mCardViewPager, FlowIndicator mIndicator, int visibility) {
        // The pager and its indicator are always set to the same visibility value, so they never
        // drift apart.
        mCardViewPager.setVisibility(visibility);
        mIndicator.setVisibility(visibility);
    }


    // 只保留选中日期所在周内的计划
    public List<PlanBasicData> filterPlansInWeek(List<PlanBasicData> planList, DateTime mSelectDay) {
        // A null or empty input returns a new empty list rather than null, so callers can iterate
        // the result directly.
        if (planList == null || planList.size() == 0) {
            return new ArrayList<PlanBasicData>();
        }
        // The bounds are the first and last millisecond of mSelectDay's calendar month, computed
        // the same way as in updatePlanDate, and both ends are inclusive in the test below.
        DateTime first = mSelectDay.withDayOfMonth(1).withTimeAtStartOfDay();
        DateTime last = first.plusMonths(1).plusMillis(-1);

        List<PlanBasicData> filterPlanList = new ArrayList<>();
        for (PlanBasicData plan : planList) {
            if (plan.getTodotime() >= first.getMillis() && plan.getTodotime() <= last.getMillis()) {
                filterPlanList.add(plan);
            }
        }

        return filterPlanList;
    }

    /**
     * 格式化周开始时间
     */
    public String formatWeekStart(PlanDetailCalenderView view, DateTime mSelectDay, String startTimeStr) {
        // Returns a dot-separated year.month.day string, or the passed-in startTimeStr when
        // neither branch rewrites it. Only the calendar view's end date is read here.
        DateTime startDate = view.getStartDateTime();
        DateTime endDate = view.getEndDateTime();
        int year;
        int month;
        int day;
        if (endDate != null) {
            // When an end date is set and mSelectDay plus one month is not after it, the result is
            // the last day of mSelectDay's month. For example, the 15th of a 30-day month yields
            // that month's 30th, with month and day passed through DateUtils.padZero.
            if (!mSelectDay.plusMonths(1).isAfter(endDate.getMillis())) {
                DateTime sunday = mSelectDay.withDayOfMonth(1).withTimeAtStartOfDay().plusMonths(1).plusMillis(-1);
                year = sunday.getYear();
                month = sunday.getMonthOfYear();
                day = sunday.getDayOfMonth();
                startTimeStr = (year + "." + DateUtils.padZero(month) + "." + DateUtils.padZero(day));

            }
        } else {
            // Without an end date the selected day itself is formatted; with an end date that is
            // less than a month ahead, the input string comes back unchanged.
            year = mSelectDay.getYear();
            month = mSelectDay.getMonthOfYear();
            day = mSelectDay.getDayOfMonth();
            startTimeStr = (year + "." + DateUtils.padZero(month) + "." + DateUtils.padZero(day));
        }
        return startTimeStr;

    }

    /**
     * endTimeStr
     */
    public String formatWeekEnd(PlanDetailCalenderView view, DateTime mSelectDay, String endTimeStr) {
        // Returns the caller's endTimeStr unless one of the two branches replaces it. Only the
        // calendar view's start date is read here.
        DateTime startDate = view.getStartDateTime();
        DateTime endDate = view.getEndDateTime();
        int year;
        int month;
        if (startDate != null) {
            // When a start date is set and mSelectDay minus one month is not before it, the result
            // is the first of mSelectDay's month, such as year.MM.01 with the month from
            // DateUtils.formatTwoDigits.
            if (!mSelectDay.plusMonths(-1).isBefore(startDate.getMillis())) {
                month = mSelectDay.getMonthOfYear();
                year = mSelectDay.getYear();
                endTimeStr = (year + "." + DateUtils.formatTwoDigits(month) + ".01");
            }
        } else {
            // Without a start date the result is the first day of mSelectDay's year; with a start
            // date less than a month back, the input string is returned unchanged.
            year = mSelectDay.getYear();
            endTimeStr = (year + ".01.01");
        }
        return endTimeStr;

    }

    public List<PlanBasicData> createMockPlans() {
        List<PlanBasicData> planList = new ArrayList<PlanBasicData>();

        PlanBasicData PlanBasicData1 = new PlanBasicData();
        PlanBasicData1.setId(101L);
        PlanBasicData1.setTitle("测试计划数据");
        PlanBasicData1.setPlanicon("http://203.0.113.10:10080/iotglb-openapi/images/1540203938375.png");
        PlanBasicData1.setShorttitle("短标题");
        PlanBasicData1.setImportance(0);
        PlanBasicData1.setTodoclassifyid(5);
        PlanBasicData1.setPlantype("d");
        PlanBasicData1.setPlansubtype("");
        PlanBasicData1.setFinishstate(1);
        PlanBasicData1.setDelstate(PlanBasicData.DELETE_STATE_NOMAL);
        PlanBasicData1.setCustomized(0);
        PlanBasicData1.setTodotime(1542250800000L);
        PlanBasicData1.setFilterholiday(1);

        planList.add(PlanBasicData1);

        PlanBasicData PlanBasicData2 = new PlanBasicData();
        PlanBasicData2.setId(101L);
        PlanBasicData2.setTitle("测试计划数据");
        PlanBasicData2.setPlanicon("http://203.0.113.10:10080/iotglb-openapi/images/1540203938375.png");
        PlanBasicData2.setShorttitle("短标题");
        PlanBasicData2.setImportance(0);
        PlanBasicData2.setTodoclassifyid(5);
        PlanBasicData2.setPlantype("d");
        PlanBasicData2.setPlansubtype("");
        PlanBasicData2.setFinishstate(1);
        PlanBasicData2.setDelstate(PlanBasicData.DELETE_STATE_NOMAL);
        PlanBasicData2.setCustomized(0);
        PlanBasicData2.setTodotime(1542243600000L);
        PlanBasicData2.setFilterholiday(1);

        planList.add(PlanBasicData2);

        PlanBasicData PlanBasicData3 = new PlanBasicData();
        PlanBasicData3.setId(101L);
        PlanBasicData3.setTitle("测试计划数据");
        PlanBasicData3.setPlanicon("http://203.0.113.10:10080/iotglb-openapi/images/1540203938375.png");
        PlanBasicData3.setShorttitle("短标题");
        PlanBasicData3.setImportance(0);
        PlanBasicData3.setTodoclassifyid(5);
        PlanBasicData3.setPlantype("d");
        PlanBasicData3.setPlansubtype("");
        PlanBasicData3.setFinishstate(1);
        PlanBasicData3.setDelstate(PlanBasicData.DELETE_STATE_NOMAL);
        PlanBasicData3.setCustomized(0);
        PlanBasicData3.setTodotime(1542780000000L);
        PlanBasicData3.setFilterholiday(1);

        planList.add(PlanBasicData3);

        PlanBasicData PlanBasicData4 = new PlanBasicData();
        PlanBasicData4.setId(101L);
        PlanBasicData4.setTitle("测试计划数据");
        PlanBasicData4.setPlanicon("http://203.0.113.10:10080/iotglb-openapi/images/1540203938375.png");
        PlanBasicData4.setShorttitle("短标题");
        PlanBasicData4.setImportance(0);
        PlanBasicData4.setTodoclassifyid(5);
        PlanBasicData4.setPlantype("d");
        PlanBasicData4.setPlansubtype("");
        PlanBasicData4.setFinishstate(0);
        PlanBasicData4.setDelstate(PlanBasicData.DELETE_STATE_NOMAL);
        PlanBasicData4.setCustomized(0);
        PlanBasicData4.setTodotime(1541898000000L);
        PlanBasicData4.setFilterholiday(1);

        planList.add(PlanBasicData4);

        PlanBasicData PlanBasicData5 = new PlanBasicData();
        PlanBasicData5.setId(101L);
        PlanBasicData5.setTitle("测试计划数据");
        PlanBasicData5.setPlanicon("http://203.0.113.10:10080/iotglb-openapi/images/1540203938375.png");
        PlanBasicData5.setShorttitle("短标题");
        PlanBasicData5.setImportance(0);
        PlanBasicData5.setTodoclassifyid(5);
        PlanBasicData5.setPlantype("d");
        PlanBasicData5.setPlansubtype("");
        PlanBasicData5.setFinishstate(1);
        PlanBasicData5.setDelstate(PlanBasicData.DELETE_STATE_NOMAL);
        PlanBasicData5.setCustomized(0);
        PlanBasicData5.setTodotime(1541732400000L);
        PlanBasicData5.setFilterholiday(1);

        planList.add(PlanBasicData5);

        PlanBasicData PlanBasicData6 = new PlanBasicData();
        PlanBasicData6.setId(101L);
        PlanBasicData6.setTitle("测试计划数据");
        PlanBasicData6.setPlanicon("http://203.0.113.10:10080/iotglb-openapi/images/1540203938375.png");
        PlanBasicData6.setShorttitle("短标题");
        PlanBasicData6.setImportance(0);
        PlanBasicData6.setTodoclassifyid(5);
        PlanBasicData6.setPlantype("d");
        PlanBasicData6.setPlansubtype("");
        PlanBasicData6.setFinishstate(0);
        PlanBasicData6.setDelstate(PlanBasicData.DELETE_STATE_NOMAL);
        PlanBasicData6.setCustomized(0);
        PlanBasicData6.setTodotime(1542762000000L);
        PlanBasicData6.setFilterholiday(1);

        planList.add(PlanBasicData6);

        PlanBasicData PlanBasicData7 = new PlanBasicData();
        PlanBasicData7.setId(101L);
        PlanBasicData7.setTitle("测试计划数据");
        PlanBasicData7.setPlanicon("http://203.0.113.10:10080/iotglb-openapi/images/1540203938375.png");
        PlanBasicData7.setShorttitle("短标题");
        PlanBasicData7.setImportance(0);
        PlanBasicData7.setTodoclassifyid(5);
        PlanBasicData7.setPlantype("d");
        PlanBasicData7.setPlansubtype("");
        PlanBasicData7.setFinishstate(1);
        PlanBasicData7.setDelstate(PlanBasicData.DELETE_STATE_NOMAL);
        PlanBasicData7.setCustomized(0);
        PlanBasicData7.setTodotime(1542769200000L);
        PlanBasicData7.setFilterholiday(1);

        planList.add(PlanBasicData7);

        PlanBasicData PlanBasicData8 = new PlanBasicData();
        PlanBasicData8.setId(101L);
        PlanBasicData8.setTitle("测试计划数据");
        PlanBasicData8.setPlanicon("http://203.0.113.10:10080/iotglb-openapi/images/1540203938375.png");
        PlanBasicData8.setShorttitle("短标题");
        PlanBasicData8.setImportance(0);
        PlanBasicData8.setTodoclassifyid(5);
        PlanBasicData8.setPlantype("d");
        PlanBasicData8.setPlansubtype("");
        PlanBasicData8.setFinishstate(0);
        PlanBasicData8.setDelstate(PlanBasicData.DELETE_STATE_NOMAL);
        PlanBasicData8.setCustomized(0);
        PlanBasicData8.setTodotime(1542860160000L);
        PlanBasicData8.setFilterholiday(1);

        planList.add(PlanBasicData8);

        Collections.sort(planList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                PlanBasicData plan1 = (PlanBasicData) o1;
                PlanBasicData plan2 = (PlanBasicData) o2;

                return compareTodoTime(plan1, plan2);
            }

            public int compareTodoTime(PlanBasicData plan1, PlanBasicData plan2) {
                return (int) (plan1.getTodotime() - plan2.getTodotime());
            }
        });

        return planList;
    }


    /**
     * 把一堆计划按照天进行分组，key为天
     */
    public static LinkedHashMap<String, List<PlanBasicData>> groupPlansByDate(
            List<PlanBasicData> planList) {
        // 按照天给计划分组
        LinkedHashMap<String, List<PlanBasicData>> dateMap = new LinkedHashMap<>();
        for (PlanBasicData plan : planList) {
            String checkDay = com.calvovo.library.util.DateUtils.formatDate(
                    new Date(plan.getTodotime()));
            // LinkedHashMap keeps keys in the order they were first seen, so a time-sorted input
            // produces days in chronological order, and each day's list keeps the input order.
            if (dateMap.containsKey(checkDay)) {
                List<PlanBasicData> childPlanList = dateMap.get(checkDay);
                childPlanList.add(plan);
            } else {
                List<PlanBasicData> childPlanList = new ArrayList<>();
                childPlanList.add(plan);
                dateMap.put(checkDay, childPlanList);
            }
        }

        return dateMap;
    }

    /**
     * 给有计划的天加标记
     *
     * @param dateMap 计划按照天分组的Map，key是天
     */
    public static Map<String, Object> buildCalendarMarks(Map<String, List<PlanBasicData>> dateMap) {
        // Turns the per-day groups into calendar marks plus overall totals, stored under
        // SIGN_LIST_KEY and CALENDER_MAP_KEY.
        Map<String, Object> calenderMaps = new HashMap<>();
        // A null or empty map still returns both keys, holding an empty list and an empty map, so
        // readers never get a missing entry.
        if (dateMap == null || dateMap.keySet().size() == 0) {
            calenderMaps.put(SIGN_LIST_KEY, new ArrayList<Integer>());
            calenderMaps.put(CALENDER_MAP_KEY, new HashMap<String, PlanBean>());
            return calenderMaps;
        }
        Map<String, PlanBean> planDays = new HashMap<>();// 总的计划天
        List<Integer> signList = new ArrayList<>();
        int finishedNum, uncheckNum;
        int doneDayNum = 0, undoDayNum = 0;
        // 把每天的计划数量转换为日历能接的PlanBean
        for (String key : dateMap.keySet()) {
            PlanBean dateBean = new PlanBean();
            List<PlanBasicData> value = dateMap.get(key);

            finishedNum = 0;
            uncheckNum = 0;
            // Only finishstate 1 counts as checked; 0, 2 or any other value counts as unchecked. A
            // day with states 1, 1, 0 therefore gets checkSize 2 and unCheckSize 1.
            for (PlanBasicData plan : value) {
                if (plan.getFinishstate() == 1) {
                    finishedNum++;
                } else {
                    uncheckNum++;
                }
            }

            dateBean.setUnCheckSize(uncheckNum);
            if (value != null && value.size() > 0) {
                // The bean's time is taken from the first plan of the day; any plan would do,
                // since they all fall on the same day key.
                dateBean.setTime(value.get(0).getTodotime());
            }
            dateBean.setCheckSize(finishedNum);

            // A day counts as done only when it has no unchecked plan; the 1, 1, 0 day above adds
            // to undoDayNum.
            if (uncheckNum > 0) {
                undoDayNum++;
            } else {
                doneDayNum++;
            }

            planDays.put(key, dateBean);
        }

        // The order is fixed: index 0 is done days and index 1 is undone days. With three days of
        // which one has an unchecked plan, the list is [2, 1].
        signList.add(doneDayNum);
        signList.add(undoDayNum);

        calenderMaps.put(SIGN_LIST_KEY, signList);
        calenderMaps.put(CALENDER_MAP_KEY, planDays);
        return calenderMaps;
    }


    /**
     * Returns the list stored for selectDay's day key, or null when the map is null, empty or has
     * no entry for that day. fillPlanList treats that null as no plans.
     */
    public static List<PlanBasicData> getPlansForDate(DateTime selectDay,
                                                      LinkedHashMap<String, List<PlanBasicData>> groupPlans) {
        if (groupPlans == null || groupPlans.keySet().size() == 0) {
            return null;
        }
        // The key is built with the same formatDate call as in groupPlansByDate; otherwise the
        // lookup would never match.
        String date = com.calvovo.library.util.DateUtils.formatDate(selectDay.toDate());
        List<PlanBasicData> plans = null;
        if (groupPlans.containsKey(date)) {
            plans = groupPlans.get(date);
        }
        return plans;
    }

    /**
     * Puts the day's plans into the adapter. The list is copied into a List<MultiItemEntity>
     * because setNewData takes that type, which compiles only because PlanBasicData is a
     * MultiItemEntity.
     */
    public void fillPlanList(List<PlanBasicData> plans, PlanDetailAdapter planDetailAdapter, DateTime selectDay,TextView tvNoPlanHint,Context context) {
        if (plans != null) {
            List<MultiItemEntity> entityList = new ArrayList<>();
            entityList.addAll(plans);

            planDetailAdapter.setNewData(entityList);
        } else {
            // Only a null list triggers the no-plan hint; an empty but non-null list clears the
            // adapter without changing the hint text.
            planDetailAdapter.setNewData(new ArrayList<>());
            showNoPlanHint(context, tvNoPlanHint);
        }
    }

    /**
     * Returns true when day is today or any later day, and false for earlier days, comparing only
     * the start of each day so the time of day is ignored.
     */
    public boolean isNotToday(DateTime day) {
        return day.withTimeAtStartOfDay().isAfter(DateTime.now().withTimeAtStartOfDay())||day.withTimeAtStartOfDay().isEqual(DateTime.now().withTimeAtStartOfDay());
    }

    /**
     * Shows the impression views only when there is at least one plan and none of them has
     * finishstate 0; in any other case all three views are hidden.
     */
    public void updateSignViews(List<PlanBasicData> plans,View mCheckNoticeLayout,TextView mTvPlanNotice,EditText mEtPlanNotice) {
        //如果一个计划都没有，就隐藏打卡
        if (plans == null || plans.size() == 0) {
            mCheckNoticeLayout.setVisibility(View.GONE);
            mTvPlanNotice.setVisibility(View.GONE);
            mEtPlanNotice.setVisibility(View.GONE);
            return;
        }
        //全部计划完成才显示打卡
        for (PlanBasicData  plan : plans) {
            // Only finishstate 0 hides the views, so plans in state 1 or 2 both count as finished
            // here.
            if (plan.getFinishstate() == 0) {
                mCheckNoticeLayout.setVisibility(View.GONE);
                mTvPlanNotice.setVisibility(View.GONE);
                mEtPlanNotice.setVisibility(View.GONE);
                return;
            }
        }
        // All three views are made visible together, and the edit text is then filled from the
        // first plan.
        mCheckNoticeLayout.setVisibility(View.VISIBLE);
        mTvPlanNotice.setVisibility(View.VISIBLE);
        mEtPlanNotice.setVisibility(View.VISIBLE);
        // The impression is read from the first plan only, and a null or empty impression clears
        // the field.
        if (TextUtils.isEmpty(plans.get(0).getPlanimpression())) {
            mEtPlanNotice.setText("");
        } else {
            mEtPlanNotice.setText(plans.get(0).getPlanimpression());
        }
        // Focus is cleared after the text is set so that the edit field does not stay focused.
        mEtPlanNotice.clearFocus();
    }
}
