package com.calvovo.smarttool.ui.plan.planedit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseAddBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.CommonMenuBean;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanBlockListData;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.model.PlanEditAddBean;
import com.calvovo.smarttool.model.PlanEditBean;
import com.calvovo.smarttool.model.PlanEditDeleteBean;
import com.calvovo.smarttool.model.PlanWeekShowBean;
import com.calvovo.smarttool.model.RelationResult;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.google.gson.reflect.TypeToken;
import com.necer.ncalendar.utils.Utils;

import java.lang.reflect.Type;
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

public class PlanEditPresenter extends BasePresenter<PlanEditContract.PlanEditView> implements PlanEditContract.PlanEditPresenter {
    /**
     * Shared by showDateLockDialog, showPlanEndedDialog and showPlanStartedDialog. It is created
     * on the first of those calls and then reused, so later calls keep the Context that was passed
     * first and only overwrite the title, content and listener.
     */
    private CommonIosDialog tipDialog;

    public PlanEditPresenter(PlanEditContract.PlanEditView mView) {
        super(mView);
    }

    /**
     * 删除计划
     *
     * @param planid
     */
    @Override
    public void removePlan(String planid) {
        // Loading is shown before the request and hidden in both the success path and the error
        // path, so the indicator does not stay up after a reply.
        if (view != null)
            view.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("id", planid);
        // The request body is the JSON of a one-entry map, for example {"id":"12"} for planid
        // "12", signed together with the PlanDelete api code.
        Map<String, String> sign = RequestParams.buildParams(ApiCode.PlanDelete.getNo(), JsonUtils.getInstance().getParser().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchStringMap(sign)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The subscriber receives a plain Object, so this cast relies on
                        // fetchStringMap emitting a BaseNewResult.
                        handleDelete((BaseNewResult<Map<String, String>>) o);
                    }

                    public void handleDelete(BaseNewResult<Map<String, String>> result) {
                        if (view != null)
                            view.hideLoading();
                        // Only a successful result reaches the view. A non-successful result hides
                        // the loading indicator and shows nothing else.
                        if (result.isSuccessful()) {
                            if (view != null)
                                view.showUploadResult(result);
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        if (view != null)
                            view.hideLoading();
                        // Network and api failures surface as a short toast carrying the exception
                        // message.
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * 保存计划
     *
     * @param bean
     */
    @Override
    public void savePlan(PlanEditBean bean) {
        // Unlike removePlan, this method never calls showLoading but hides loading on every
        // outcome, so any loading indicator has to be started by the caller. The whole bean is
        // serialized to JSON and signed with the AddOrUpdatePlanData api code.
        Map<String, String> sign = RequestParams.buildParams(ApiCode.AddOrUpdatePlanData.getNo(), JsonUtils.getInstance().getParser().toJson(bean), null, null);
        SmartToolApplication.getLoginNetClient()
                .pullBaseData(sign)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // Relies on pullBaseData emitting a BaseNewResult wrapping BasePullData.
                        handleSave((BaseNewResult<BasePullData>) o);
                    }

                    public void handleSave(BaseNewResult<BasePullData> result) {
                        if (view != null)
                            view.hideLoading();
                        if (result.isSuccessful()) {
                            if (view != null)
                                view.showPullResult(result);
                        } else {
                            // A rejected save shows the server's message in a toast; the view is
                            // not told about it.
                            ToastUtils.showShortToastIfContextSet(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        if (view != null)
                            view.hideLoading();
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }


    /**
     * 保存前编辑内容的封装
     *
     * @param planBlocks
     * @param planBasicData
     * @param frequencyType
     * @param customized
     * @param dayAdapter
     * @param weekAdapter
     * @param planMonthBolck
     */
    @Override
    public void submitPlan(final List<PlanDateBlock> planBlocks, final PlanBasicData planBasicData, final String frequencyType, final int customized, final PlanDayAdapter dayAdapter, final FrequencyAdapter weekAdapter, final List<PlanDateBlock> planMonthBolck) {
        // Loading is hidden here only in onError; on success handleSubmit passes the bean to
        // showPlanDetail without hiding it, so the view must hide it there.
        view.showLoading();
        // The diff is built on SmartToolApplication.getScheduler() because it parses
        // stored JSON and walks the adapter lists.
        Observable.create(new Observable.OnSubscribe<PlanEditBean>() {
            @Override
            public void call(Subscriber<? super PlanEditBean> subscriber) {
                // buildPlanEditBean parses the stored block JSON and reads the adapters' data
                // lists, and with subscribeOn it does so on the application's scheduler thread
                // rather than the main thread.
                subscriber.onNext(buildPlanEditBean(planBlocks, planBasicData, frequencyType, customized, dayAdapter, weekAdapter, planMonthBolck));
            }
        })
                .subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSubmit((PlanEditBean) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        if (view != null)
                            view.hideLoading();
                    }

                    public void handleSubmit(PlanEditBean editBean) {
                        if (view != null)
                            view.showPlanDetail(editBean);
                    }
                });

    }

    /**
     * 计划基础数据是否更改
     *
     * @return
     */
    public boolean isPlanChanged(PlanBasicData mPlan, DateTime startDay, DateTime endDay, String frequencyType, int customized, int permanent, boolean isEditleg, EditText planName, CommonMenuBean plan_icon, PlanDayAdapter dayAdapter, FrequencyAdapter weekAdapter, List<PlanDateBlock> planDateBlock, List<PlanDateBlock> planMonthBlock) {
        // Compares the stored plan with the screen's values and returns true at the first
        // difference, in this order: customized flag, start day, end day, trimmed title, icon,
        // permanent flag, frequency type, then that type's reminder blocks. It returns false only
        // when every check and the block comparison find nothing.
        if (mPlan.getCustomized() != customized)
            return true;
        // Start and end days are compared only when the stored plan is not custom. Both sides are
        // cut to midnight, so a start stored at 10:00 and a startDay of 18:00 on the same day
        // count as equal.
        if (mPlan.getCustomized() == 0) {
            if (!new DateTime(mPlan.getStartdate()).withTimeAtStartOfDay().equals(startDay.withTimeAtStartOfDay()))
                return true;
        }
        // The end day is also skipped for a permanent plan (isforever not 0), because its end date
        // is not shown as a real limit.
        if (mPlan.getCustomized() == 0 && mPlan.getIsforever() == 0) {
            if (!new DateTime(mPlan.getEnddate()).withTimeAtStartOfDay().equals(endDay.withTimeAtStartOfDay()))
                return true;
        }
        // The edit box text is trimmed before comparing, so adding only spaces around the title
        // does not count as a change.
        if (!mPlan.getTitle().equals(planName.getText().toString().trim()))
            return true;
        // The icon is only compared when a menu item is given; a null plan_icon means the icon is
        // left as it is.
        if (null != plan_icon && !mPlan.getPlanicon().equals(plan_icon.getServerId()))
            return true;
        if (mPlan.getIsforever() != permanent)
            return true;
        // A changed frequency type returns true here, so the block comparison below only ever
        // compares blocks of one and the same type.
        if (!mPlan.getTodotype().equals(frequencyType))
            return true;
        // Each case builds two lists, stored blocks missing from the selection (deletions) and
        // selected blocks missing from the stored ones (additions), and any non-empty list means a
        // change. The nested loops compare every pair, so cost grows with the product of both
        // sizes.
        switch (frequencyType) {
            case "d":
                List<PlanDateBlock> dayBlocks = getDayBlocks(mPlan);
                List<PlanDateBlock> dayAddTimeBeans = getSelectedDayBlocks(dayAdapter);
                List<PlanDateBlock> deleteBeans = new ArrayList<>();
                List<PlanDateBlock> addBeans = new ArrayList<>();
                // Both helpers return a new list that is empty when nothing matches, so an empty
                // stored list with an empty selection gives no change.
                if (dayBlocks != null && dayAddTimeBeans != null) {
                    for (PlanDateBlock dayBlock : dayBlocks) {
                        boolean isSame = false;
                        for (PlanDateBlock item : dayAddTimeBeans) {
                            if (dayBlock.getTodotime().equals(item.getTodotime())) {
                                isSame = true;
                                break;
                            }
                        }
                        if (!isSame) {
                            deleteBeans.add(dayBlock);
                        }
                    }
                    for (PlanDateBlock dayAddTimeBean : dayAddTimeBeans) {
                        boolean isSame = false;
                        for (PlanDateBlock item : dayBlocks) {
                            if (dayAddTimeBean.getTodotime().equals(item.getTodotime())) {
                                isSame = true;
                                break;
                            }
                        }
                        if (!isSame) {
                            addBeans.add(dayAddTimeBean);
                        }
                    }
                    if (addBeans != null && addBeans.size() > 0) {
                        return true;
                    }
                    if (deleteBeans != null && deleteBeans.size() > 0) {
                        return true;
                    }
                }

                break;
            case "w":
                List<PlanDateBlock> weekBlocks = getWeekBlocks(mPlan);
                List<PlanDateBlock> weekAddTimeBeans = getSelectedWeekBlocks(weekAdapter);
                List<PlanDateBlock> weekDeleteBeans = new ArrayList<>();
                List<PlanDateBlock> weekAddBeans = new ArrayList<>();
                if (weekBlocks != null && weekAddTimeBeans != null) {
                    for (PlanDateBlock weekBlock : weekBlocks) {
                        boolean isSame = false;
                        for (PlanDateBlock item : weekAddTimeBeans) {
                            // A weekly block matches only when its time and all seven day flags
                            // are equal, so switching one weekday for an existing time counts as
                            // one deletion plus one addition.
                            if (weekBlock.getTodotime().equals(item.getTodotime())
                                    && weekBlock.getMon() == item.getMon()
                                    && weekBlock.getTue() == item.getTue()
                                    && weekBlock.getWed() == item.getWed()
                                    && weekBlock.getThu() == item.getThu()
                                    && weekBlock.getFri() == item.getFri()
                                    && weekBlock.getSat() == item.getSat()
                                    && weekBlock.getSun() == item.getSun()) {
                                isSame = true;
                                break;
                            }
                        }
                        if (!isSame) {
                            weekDeleteBeans.add(weekBlock);
                        }
                    }
                    for (PlanDateBlock weekAddTimeBean : weekAddTimeBeans) {
                        boolean isSame = false;
                        for (PlanDateBlock item : weekBlocks) {
                            if (item.getTodotime().equals(weekAddTimeBean.getTodotime())
                                    && item.getMon() == weekAddTimeBean.getMon()
                                    && item.getTue() == weekAddTimeBean.getTue()
                                    && item.getWed() == weekAddTimeBean.getWed()
                                    && item.getThu() == weekAddTimeBean.getThu()
                                    && item.getFri() == weekAddTimeBean.getFri()
                                    && item.getSat() == weekAddTimeBean.getSat()
                                    && item.getSun() == weekAddTimeBean.getSun()) {
                                isSame = true;
                                break;
                            }
                        }
                        if (!isSame) {
                            weekAddBeans.add(weekAddTimeBean);
                        }
                    }
                    if (weekAddBeans != null && weekAddBeans.size() > 0) {
                        return true;
                    }
                    if (weekDeleteBeans != null && weekDeleteBeans.size() > 0) {
                        return true;
                    }
                }

                break;
            case "fd":
            case "fw":
            case "fm":
                List<PlanDateBlock> fixedBlocks = null;
                if ("fd".equals(frequencyType)) {
                    fixedBlocks = getFixedDayBlocks(mPlan);
                } else if ("fw".equals(frequencyType)) {
                    fixedBlocks = getFixedWeekBlocks(mPlan);
                } else if ("fm".equals(frequencyType)) {
                    fixedBlocks = getFixedMonthBlocks(mPlan);
                }
                List<PlanDateBlock> fixedAddTimeBeans = getSelectedDayBlocks(dayAdapter);
                List<PlanDateBlock> fixedDeleteBeans = new ArrayList<>();
                List<PlanDateBlock> fixedAddBeans = new ArrayList<>();
                if (fixedBlocks != null && fixedAddTimeBeans != null) {
                    for (PlanDateBlock fixedBlock : fixedBlocks) {
                        boolean isSame = false;
                        for (PlanDateBlock item : fixedAddTimeBeans) {
                            if (fixedBlock.getTodotime().equals(item.getTodotime())
                                    && fixedBlock.getBlockvalue() == item.getBlockvalue()) {
                                isSame = true;
                                break;
                            }
                        }
                        if (!isSame) {
                            fixedDeleteBeans.add(fixedBlock);
                        }
                    }
                    for (PlanDateBlock fixedAddTimeBean : fixedAddTimeBeans) {
                        boolean isSame = false;
                        for (PlanDateBlock item : fixedBlocks) {
                            if (item.getTodotime().equals(fixedAddTimeBean.getTodotime())
                                    && item.getBlockvalue() == fixedAddTimeBean.getBlockvalue()) {
                                isSame = true;
                                break;
                            }
                        }
                        if (!isSame) {
                            fixedAddBeans.add(fixedAddTimeBean);
                        }
                    }
                    if (fixedAddBeans != null && fixedAddBeans.size() > 0) {
                        return true;//建
                    }
                    if (fixedDeleteBeans != null && fixedDeleteBeans.size() > 0) {
                        return true;//删
                    }
                }

                break;
            case "m":
                List<PlanDateBlock> monthBlocks = getMonthBlocks(mPlan);
                List<PlanDateBlock> monthAddBeans = new ArrayList<>();
                List<PlanDateBlock> monthDeleteBeans = new ArrayList<>();
                if (monthBlocks != null && planMonthBlock != null) {
                    for (PlanDateBlock monthBlock : monthBlocks) {
                        boolean isSame = false;
                        for (PlanDateBlock item : planMonthBlock) {
                            if (monthBlock.getTodotime().equals(item.getTodotime())
                                    && monthBlock.getTododate().equals(item.getTododate())) {
                                isSame = true;
                                break;
                            }
                        }
                        if (!isSame) {
                            monthDeleteBeans.add(monthBlock);
                        }
                    }
                    for (PlanDateBlock chosenBlock : planMonthBlock) {
                        boolean isSame = false;
                        for (PlanDateBlock item : monthBlocks) {
                            if (item.getTodotime().equals(chosenBlock.getTodotime())
                                    && item.getTododate().equals(chosenBlock.getTododate())) {
                                isSame = true;
                                break;
                            }
                        }
                        if (!isSame) {
                            monthAddBeans.add(chosenBlock);
                        }
                    }
                    if (monthAddBeans != null && monthAddBeans.size() > 0) {
                        return true;//建
                    }
                    if (monthDeleteBeans != null && monthDeleteBeans.size() > 0) {
                        return true;//删除
                    }
                }

                break;
            default:
                // Any frequency type not listed above is only compared when the plan is custom;
                // otherwise it falls through to the final false.
                if (customized == 1) {
                    List<List<PlanDateBlock>> customs = getCustomBlocks(mPlan);
                    List<PlanDateBlock> planRepeatTimeBlocks = customs.get(0);
                    List<PlanDateBlock> fistTimeBlocks = customs.get(1);//第一个时间点的所有自定义重复的block
                    List<PlanDateBlock> customAddTimeBeans = getSelectedDayBlocks(dayAdapter);
                    List<PlanDateBlock> customDeleteBeans = new ArrayList<>();
                    List<PlanDateBlock> customAddBeans = new ArrayList<>();
                    if (fistTimeBlocks != null && planDateBlock != null) {
                        for (PlanDateBlock dateBlock : fistTimeBlocks) {
                            boolean isSame = false;
                            for (PlanDateBlock item : planDateBlock) {
                                if (dateBlock.getTododate().equals(item.getTododate())) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (!isSame) {
                                customDeleteBeans.add(dateBlock);
                            }
                        }
                        for (PlanDateBlock dateBlock : planDateBlock) {
                            boolean isSame = false;
                            for (PlanDateBlock item : fistTimeBlocks) {
                                if (item.getTododate().equals(dateBlock.getTododate())) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (!isSame) {
                                customAddBeans.add(dateBlock);
                            }
                        }
                        // An added time point or an added date both show up as a non-empty result
                        // from buildChangedBeans. Removals are caught by customDeleteBeans below.
                        List<PlanEditAddBean> changedTimeAddBlocks = buildChangedBeans(customAddTimeBeans, customAddBeans, planRepeatTimeBlocks, planDateBlock);
                        if (changedTimeAddBlocks != null && changedTimeAddBlocks.size() > 0) {
                            return true;//建
                        }
                        if (customDeleteBeans != null && customDeleteBeans.size() > 0) {
                            return true;//删除
                        }
                    }
                }
                break;
        }

        // Reached when every field check passes and the block lists for the current type show no
        // additions or deletions.
        return false;
    }

    /**
     * 构建计划信息
     *
     * @return
     */
    public PlanBasicData fillPlanData(PlanBasicData mPlan, DateTime startDay, DateTime endDay, String frequencyType, int customized, int permanent, TextView repetitive_time, EditText planName, CommonMenuBean plan_icon) {
        // Writes the screen's values into the given plan object and returns that same object. The
        // start date is replaced only while the stored start lies after today, so a plan that has
        // already started keeps its original start date.
        DateTime start_date = new DateTime(mPlan.getStartdate());
        if (start_date.withTimeAtStartOfDay().isAfter(DateTime.now().withTimeAtStartOfDay().getMillis())) {
            mPlan.setStartdate(startDay.withTimeAtStartOfDay().getMillis());
        }
        // The end is stored as 23:59 of the chosen end day, so the whole last day belongs to the
        // plan. It is written even when the plan is permanent.
        mPlan.setEnddate(endDay.withTime(23, 59, 0, 0).getMillis());//endTime
        mPlan.setIsforever(permanent);
        mPlan.setCustomized(customized);
        mPlan.setTodotype(frequencyType);
        // The raw edit box text is stored without trimming, while isPlanChanged compares against
        // the trimmed text.
        mPlan.setTitle(planName.getText().toString());
        mPlan.setShorttitle(planName.getText().toString());
        mPlan.setShorttitle(planName.getText().toString());
        // The mapping is inverted: a selected repetitive_time view stores filterholiday 0, an
        // unselected one stores 1.
        mPlan.setFilterholiday(repetitive_time.isSelected() ? 0 : 1);
        if (null != plan_icon) {
            mPlan.setPlanicon(plan_icon.getServerId());
        }
        return mPlan;
    }

    /**
     * 构造计划提交数据
     *
     * @param planDateBlock
     * @param planBasicData
     * @param frequencyType
     * @param customized
     * @param dayAdapter
     * @param weekAdapter
     * @param planMonthBolck
     * @return
     */
    public PlanEditBean buildPlanEditBean(List<PlanDateBlock> planDateBlock, PlanBasicData planBasicData, String frequencyType, int customized, PlanDayAdapter dayAdapter, FrequencyAdapter weekAdapter, List<PlanDateBlock> planMonthBolck) {
        // Builds the add and delete lists sent to the server. When the frequency type has changed,
        // only an add list built from the whole current selection is produced and no delete list.
        // When the type is unchanged, stored and selected blocks are compared as in isPlanChanged,
        // and only the differences are sent.
        PlanEditBean editBean = new PlanEditBean();
        if (!frequencyType.equals(planBasicData.getTodotype())) {
            List<PlanEditAddBean> addBean = new ArrayList<>();
            switch (frequencyType) {
                case "d":
                    addBean = toTimeBeans(getSelectedDayBlocks(dayAdapter));
                    break;
                case "w":
                    addBean = toWeekBeans(getSelectedWeekBlocks(weekAdapter));
                    break;

                case "m":
                    // A new monthly type sends a single bean whose blockvalue packs every day and
                    // time from planDateBlock, built by joinMonthDates.
                    if (planDateBlock != null && planDateBlock.size() > 0) {
                        PlanEditAddBean bean = new PlanEditAddBean();
                        bean.setBlockvalue(joinMonthDates(planDateBlock));
                        addBean.add(bean);
                    }

                    break;
                case "fd"://固定天频率id

                case "fw"://固定周频率id

                case "fm": //固定月频率id

                    List<PlanDateBlock> fixedAddTimeBeans = getSelectedDayBlocks(dayAdapter);
                    if (fixedAddTimeBeans != null && fixedAddTimeBeans.size() > 0) {
                        addBean = toBlockBeans(fixedAddTimeBeans);
                    }

                    break;
                default:
                    if (customized == 1) {
                        // A new custom type pairs each selected time with the full date list from
                        // planMonthBolck, giving one bean per time.
                        List<PlanDateBlock> customAddTimeBeans = getSelectedDayBlocks(dayAdapter);
                        if (customAddTimeBeans != null && customAddTimeBeans.size() > 0) {
                            addBean = toDateBeans(customAddTimeBeans, planMonthBolck);
                        }
                    }
                    break;
            }
            // The add list is logged before the empty check, so an empty list is logged as "[]".
            LogUtils.Logger.log("PlanEditPresenter", addBean.toString());
            //有添加
            if (null != addBean && addBean.size() > 0)
                editBean.setAddlist(addBean);


        } else {

            // Same type as stored: only the differences are sent, additions as new beans and
            // deletions as the stored blocks' ids.
            switch (frequencyType) {
                case "d":
                    List<PlanDateBlock> dayBlocks = getDayBlocks(planBasicData);
                    List<PlanDateBlock> dayAddTimeBeans = getSelectedDayBlocks(dayAdapter);
                    List<PlanDateBlock> deleteBeans = new ArrayList<>();
                    List<PlanDateBlock> addBeans = new ArrayList<>();
                    if (dayBlocks != null && dayAddTimeBeans != null) {
                        for (PlanDateBlock dayBlock : dayBlocks) {
                            boolean isSame = false;
                            for (PlanDateBlock item : dayAddTimeBeans) {
                                if (dayBlock.getTodotime().equals(item.getTodotime())) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (!isSame) {
                                deleteBeans.add(dayBlock);
                            }
                        }
                        for (PlanDateBlock dayAddTimeBean : dayAddTimeBeans) {
                            boolean isSame = false;
                            for (PlanDateBlock item : dayBlocks) {
                                if (dayAddTimeBean.getTodotime().equals(item.getTodotime())) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (!isSame) {
                                addBeans.add(dayAddTimeBean);
                            }
                        }
                        if (addBeans != null && addBeans.size() > 0) {
                            List<PlanEditAddBean> addList = toTimeBeans(addBeans);
                            if (addList != null && addList.size() > 0) {
                                editBean.setAddlist(addList);//建
                            }
                        }
                        if (deleteBeans != null && deleteBeans.size() > 0) {
                            // Removed daily blocks are sent by id, for example ids 3 and 7 become
                            // blockidlist "3#7".
                            editBean.setDeletelist(buildDeleteIdBean(deleteBeans));//删除
                        }
                    }

                    break;
                case "w":
                    List<PlanDateBlock> weekBlocks = getWeekBlocks(planBasicData);
                    List<PlanDateBlock> weekAddTimeBeans = getSelectedWeekBlocks(weekAdapter);
                    List<PlanDateBlock> weekDeleteBeans = new ArrayList<>();
                    List<PlanDateBlock> weekAddBeans = new ArrayList<>();
                    if (weekBlocks != null && weekAddTimeBeans != null) {
                        for (PlanDateBlock weekBlock : weekBlocks) {
                            boolean isSame = false;
                            for (PlanDateBlock item : weekAddTimeBeans) {
                                // A weekly block is kept only when its time and all seven day
                                // flags match; a block that was changed is sent as a deletion of
                                // the old id plus an addition of the new one.
                                if (weekBlock.getTodotime().equals(item.getTodotime())
                                        && weekBlock.getMon() == item.getMon()
                                        && weekBlock.getTue() == item.getTue()
                                        && weekBlock.getWed() == item.getWed()
                                        && weekBlock.getThu() == item.getThu()
                                        && weekBlock.getFri() == item.getFri()
                                        && weekBlock.getSat() == item.getSat()
                                        && weekBlock.getSun() == item.getSun()) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (!isSame) {
                                weekDeleteBeans.add(weekBlock);
                            }
                        }
                        for (PlanDateBlock weekAddTimeBean : weekAddTimeBeans) {
                            boolean isSame = false;
                            for (PlanDateBlock item : weekBlocks) {
                                if (item.getTodotime().equals(weekAddTimeBean.getTodotime())
                                        && item.getMon() == weekAddTimeBean.getMon()
                                        && item.getTue() == weekAddTimeBean.getTue()
                                        && item.getWed() == weekAddTimeBean.getWed()
                                        && item.getThu() == weekAddTimeBean.getThu()
                                        && item.getFri() == weekAddTimeBean.getFri()
                                        && item.getSat() == weekAddTimeBean.getSat()
                                        && item.getSun() == weekAddTimeBean.getSun()) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (!isSame) {
                                weekAddBeans.add(weekAddTimeBean);
                            }
                        }
                        if (weekAddBeans != null && weekAddBeans.size() > 0) {
                            List<PlanEditAddBean> weekAddList = toWeekBeans(weekAddBeans);
                            if (weekAddList != null && weekAddList.size() > 0) {
                                editBean.setAddlist(weekAddList);//建
                            }
                        }
                        if (weekDeleteBeans != null && weekDeleteBeans.size() > 0) {
                            editBean.setDeletelist(buildDeleteIdBean(weekDeleteBeans));//删除
                        }
                    }
                    break;
                case "fd":
                case "fw":
                case "fm":
                    List<PlanDateBlock> fixedBlocks = null;
                    if ("fd".equals(frequencyType)) {
                        fixedBlocks = getFixedDayBlocks(planBasicData);
                    } else if ("fw".equals(frequencyType)) {
                        fixedBlocks = getFixedWeekBlocks(planBasicData);
                    } else if ("fm".equals(frequencyType)) {
                        fixedBlocks = getFixedMonthBlocks(planBasicData);
                    }
                    List<PlanDateBlock> fixedAddTimeBeans = getSelectedDayBlocks(dayAdapter);
                    List<PlanDateBlock> fixedDeleteBeans = new ArrayList<>();
                    List<PlanDateBlock> fixedAddBeans = new ArrayList<>();
                    if (fixedBlocks != null && fixedAddTimeBeans != null) {
                        for (PlanDateBlock fixedBlock : fixedBlocks) {
                            boolean isSame = false;
                            for (PlanDateBlock item : fixedAddTimeBeans) {
                                if (fixedBlock.getTodotime().equals(item.getTodotime())
                                        && fixedBlock.getBlockvalue() == item.getBlockvalue()
                                        && fixedBlock.getBlocktype().equals(item.getBlocktype())) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (!isSame) {
                                fixedDeleteBeans.add(fixedBlock);
                            }
                        }
                        for (PlanDateBlock fixedAddTimeBean : fixedAddTimeBeans) {
                            boolean isSame = false;
                            for (PlanDateBlock item : fixedBlocks) {
                                if (item.getTodotime().equals(fixedAddTimeBean.getTodotime())
                                        && item.getBlockvalue() == fixedAddTimeBean.getBlockvalue()
                                        && item.getBlocktype().equals(fixedAddTimeBean.getBlocktype())) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (!isSame) {
                                fixedAddBeans.add(fixedAddTimeBean);
                            }
                        }
                        if (fixedAddBeans != null && fixedAddBeans.size() > 0) {
                            List<PlanEditAddBean> fixedAddList = toBlockBeans(fixedAddBeans);
                            if (fixedAddList != null && fixedAddList.size() > 0) {
                                editBean.setAddlist(fixedAddList);//建
                            }
                        }
                        if (fixedDeleteBeans != null && fixedDeleteBeans.size() > 0) {
                            editBean.setDeletelist(buildDeleteIdBean(fixedDeleteBeans));//删除
                        }
                    }
                    break;
                case "m":
                    List<PlanDateBlock> monthBlocks = getMonthBlocks(planBasicData);
                    List<PlanDateBlock> monthAddBeans = new ArrayList<>();
                    List<PlanDateBlock> monthDeleteBeans = new ArrayList<>();
                    if (monthBlocks != null && planDateBlock != null) {
                        for (PlanDateBlock monthBlock : monthBlocks) {
                            boolean isSame = false;
                            for (PlanDateBlock item : planDateBlock) {
                                if (monthBlock.getTodotime().equals(item.getTodotime())
                                        && monthBlock.getTododate().equals(item.getTododate())) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (!isSame) {
                                monthDeleteBeans.add(monthBlock);
                            }
                        }
                        for (PlanDateBlock chosenBlock : planDateBlock) {
                            boolean isSame = false;
                            for (PlanDateBlock item : monthBlocks) {
                                if (item.getTodotime().equals(chosenBlock.getTodotime())
                                        && item.getTododate().equals(chosenBlock.getTododate())) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (!isSame) {
                                monthAddBeans.add(chosenBlock);
                            }
                        }
                        // All added month entries are packed into one bean, for example day 5 at
                        // 0830 and day 12 at 2000 become blockvalue "050830#122000".
                        if (monthAddBeans != null && monthAddBeans.size() > 0) {
                            PlanEditAddBean bean = new PlanEditAddBean();
                            bean.setBlockvalue(joinMonthDates(monthAddBeans));
                            List<PlanEditAddBean> monthAddList = new ArrayList<>();
                            monthAddList.add(bean);
                            editBean.setAddlist(monthAddList);//建
                        }
                        if (monthDeleteBeans != null && monthDeleteBeans.size() > 0) {
                            // Removed month entries are sent by their block ids, not by day and
                            // time.
                            editBean.setDeletelist(buildDeleteIdBean(monthDeleteBeans));//删除
                        }
                    }
                    break;
                default:
                    if (customized == 1) {
                        List<List<PlanDateBlock>> customs = getCustomBlocks(planBasicData);
                        List<PlanDateBlock> planRepeatTimeBlocks = customs.get(0);
                        List<PlanDateBlock> fistTimeBlocks = customs.get(1);//第一个时间点的所有自定义重复的block
                        List<PlanDateBlock> customAddTimeBeans = getSelectedDayBlocks(dayAdapter);
                        List<PlanDateBlock> customDeleteBeans = new ArrayList<>();
                        List<PlanDateBlock> customAddBeans = new ArrayList<>();
                        if (fistTimeBlocks != null && planMonthBolck != null) {
                            for (PlanDateBlock dateBlock : fistTimeBlocks) {
                                boolean isSame = false;
                                for (PlanDateBlock item : planMonthBolck) {
                                    if (dateBlock.getTododate().equals(item.getTododate())) {
                                        isSame = true;
                                        break;
                                    }
                                }
                                if (!isSame) {
                                    customDeleteBeans.add(dateBlock);
                                }
                            }
                            for (PlanDateBlock dateBlock : planMonthBolck) {
                                boolean isSame = false;
                                for (PlanDateBlock item : fistTimeBlocks) {
                                    if (item.getTododate().equals(dateBlock.getTododate())) {
                                        isSame = true;
                                        break;
                                    }
                                }
                                if (!isSame) {
                                    customAddBeans.add(dateBlock);
                                }
                            }
                            // New dates go to every stored time point and every new time point
                            // gets all dates; buildChangedBeans returns an empty list when neither
                            // exists.
                            List<PlanEditAddBean> changedTimeAddBlocks = buildChangedBeans(customAddTimeBeans, customAddBeans, planRepeatTimeBlocks, planMonthBolck);
                            if (changedTimeAddBlocks != null && changedTimeAddBlocks.size() > 0) {
                                editBean.setAddlist(changedTimeAddBlocks);//建
                            }
                            //额外减掉删除的日期时间点
                            List<PlanDateBlock> changedTimeDeleteBlocks = new ArrayList<>();
                            for (PlanDateBlock planRepeatTimeBlock : planRepeatTimeBlocks) {
                                boolean isSame = false;
                                for (PlanDateBlock item : customAddTimeBeans) {
                                    if (item.getTodotime().equals(planRepeatTimeBlock.getTodotime())) {
                                        isSame = true;
                                        break;
                                    }
                                }
                                if (!isSame) {
                                    changedTimeDeleteBlocks.add(planRepeatTimeBlock);
                                }
                            }

                            // Picks one of three delete shapes. If both time points and dates were
                            // removed, the bean carries every date of the first time point
                            // (fistTimeBlocks, not only customDeleteBeans) plus the removed times. If
                            // only times were removed, it carries only times. If only dates were
                            // removed, it carries only dates. If nothing was removed, no delete
                            // list is set.
                            if (changedTimeDeleteBlocks != null && changedTimeDeleteBlocks.size() > 0 && customDeleteBeans != null && customDeleteBeans.size() > 0) {
                                editBean.setDeletelist(buildDeleteDateTimeBean(fistTimeBlocks, changedTimeDeleteBlocks));//删除
                            } else {
                                if (changedTimeDeleteBlocks != null && changedTimeDeleteBlocks.size() > 0) {
                                    editBean.setDeletelist(buildDeleteTimeBean(changedTimeDeleteBlocks));//删除
                                } else {
                                    if (customDeleteBeans != null && customDeleteBeans.size() > 0)
                                        editBean.setDeletelist(buildDeleteDateBean(customDeleteBeans, planRepeatTimeBlocks));//删除
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return editBean;
    }

    private List<PlanEditAddBean> toBlockBeans(List<PlanDateBlock> planTimeBlocks) {
        List<PlanEditAddBean> addBeans = new ArrayList<>();
        for (PlanDateBlock planTimeBlock : planTimeBlocks) {
            PlanEditAddBean bean = new PlanEditAddBean();
            bean.setBlockvalue(planTimeBlock.getBlockvalue() + "");
            bean.setTodotime(planTimeBlock.getTodotime());
            addBeans.add(bean);
        }
        return addBeans;
    }

    /**
     * 构造周添加新增时间bean
     *
     * @param planWeekBlocks
     * @return
     */
    private List<PlanEditAddBean> toWeekBeans(List<PlanDateBlock> planWeekBlocks) {
        // Each bean gets the block's weekday codes from weekdayCode, its time, and a 1-based
        // position in bsrot. For blocks at 0700 and 2100 the beans get bsrot 1 and 2, following
        // the order of the list passed in.
        List<PlanEditAddBean> addBeans = new ArrayList<>();
        if (planWeekBlocks != null && planWeekBlocks.size() > 0) {
            int bsrot = 0;
            for (PlanDateBlock block : planWeekBlocks) {
                bsrot++;
                PlanEditAddBean bean = new PlanEditAddBean();
                bean.setBlockvalue(weekdayCode(block));
                bean.setTodotime(block.getTodotime());
                bean.setBsrot(bsrot);
                addBeans.add(bean);
            }
        }
        return addBeans;
    }

    /**
     * 构造天添加新增时间bean
     *
     * @param planDayBlocks
     * @return
     */
    private List<PlanEditAddBean> toTimeBeans(List<PlanDateBlock> planDayBlocks) {
        // Daily add beans carry only the time; a null or empty list gives an empty result.
        List<PlanEditAddBean> addBeans = new ArrayList<>();
        if (planDayBlocks != null && planDayBlocks.size() > 0) {
            for (PlanDateBlock block : planDayBlocks) {
                PlanEditAddBean bean = new PlanEditAddBean();
                bean.setTodotime(block.getTodotime());
                addBeans.add(bean);
            }
        }
        return addBeans;
    }

    /**
     * 比较后构造删除集合
     *
     * @param deleteList
     * @param allList
     */
    private PlanEditDeleteBean buildDeleteDateBean(List<PlanDateBlock> deleteList, List<PlanDateBlock> allList) {
        PlanEditDeleteBean deleteBean = new PlanEditDeleteBean();
        if (deleteList != null && deleteList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (PlanDateBlock block : deleteList) {
                builder.append(block.getTododate()).append("#");
            }
            // The loop always leaves one trailing '#', which is removed here; the length check
            // only matters when the list is empty.
            if (builder.toString().length() > 0) {
                builder.deleteCharAt(builder.toString().length() - 1);
            }
            deleteBean.setTododatelist(builder.toString());
        }
        return deleteBean;
    }

    /**
     * 比较后构造删除时间
     *
     * @param deleteList
     */
    private PlanEditDeleteBean buildDeleteTimeBean(List<PlanDateBlock> deleteList) {
        PlanEditDeleteBean deleteBean = new PlanEditDeleteBean();
        if (deleteList != null && deleteList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (PlanDateBlock block : deleteList) {
                builder.append(block.getTodotime()).append("#");
            }
            if (builder.toString().length() > 0) {
                builder.deleteCharAt(builder.toString().length() - 1);
            }
            deleteBean.setTodotimelist(builder.toString());
        }
        return deleteBean;
    }

    /**
     * 构造删除日期和删除时间
     *
     * @param deleteDates
     * @param deleteTimes
     * @return
     */
    private PlanEditDeleteBean buildDeleteDateTimeBean(List<PlanDateBlock> deleteDates, List<PlanDateBlock> deleteTimes) {
        // Fills the date list and the time list independently, so either field stays unset when
        // its list is null or empty.
        PlanEditDeleteBean deleteBean = new PlanEditDeleteBean();
        if (deleteDates != null && deleteDates.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (PlanDateBlock block : deleteDates) {
                builder.append(block.getTododate()).append("#");
            }
            if (builder.toString().length() > 0) {
                builder.deleteCharAt(builder.toString().length() - 1);
            }
            deleteBean.setTododatelist(builder.toString());
        }
        if (deleteTimes != null && deleteTimes.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (PlanDateBlock block : deleteTimes) {
                builder.append(block.getTodotime()).append("#");
            }
            if (builder.toString().length() > 0) {
                builder.deleteCharAt(builder.toString().length() - 1);
            }
            deleteBean.setTodotimelist(builder.toString());
        }
        return deleteBean;
    }

    /**
     * 构造删除的block id集合
     *
     * @param deleteIds
     * @return
     */
    private PlanEditDeleteBean buildDeleteIdBean(List<PlanDateBlock> deleteIds) {
        // Removed blocks are identified by id, joined with '#'; the date and time fields of the
        // bean are left unset.
        PlanEditDeleteBean deleteBean = new PlanEditDeleteBean();
        if (deleteIds != null && deleteIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (PlanDateBlock block : deleteIds) {
                builder.append(block.getId()).append("#");
            }
            if (builder.toString().length() > 0) {
                builder.deleteCharAt(builder.toString().length() - 1);
            }
            deleteBean.setBlockidlist(builder.toString());
        }
        return deleteBean;
    }

    /**
     * 构造日期分组添加bean
     *
     * @param customAddTimeBeans
     * @param planDateBlock
     * @return
     */
    private List<PlanEditAddBean> toDateBeans(List<PlanDateBlock> customAddTimeBeans, List<PlanDateBlock> planDateBlock) {
        // Every selected time gets the same '#'-joined string of all dates in planDateBlock. An
        // empty planDateBlock gives beans with an empty blockvalue, and a null one gives no beans
        // at all.
        List<PlanEditAddBean> addBeans = new ArrayList<>();
        if (customAddTimeBeans != null && customAddTimeBeans.size() > 0 && planDateBlock != null) {
            for (PlanDateBlock planDateTimeBlock : customAddTimeBeans) {
                PlanEditAddBean bean = new PlanEditAddBean();
                StringBuilder builder = new StringBuilder();
                for (PlanDateBlock dateBlock : planDateBlock) {
                    builder.append(dateBlock.getTododate()).append("#");
                }
                if (builder.toString().length() > 0) {
                    builder.deleteCharAt(builder.toString().length() - 1);
                }
                bean.setBlockvalue(builder.toString());
                bean.setTodotime(planDateTimeBlock.getTodotime());
                addBeans.add(bean);
            }

        }
        return addBeans;
    }

    /**
     * 构造日期里面增加新时间和新日期添加的bean数据
     *
     * @param customNewTimes
     * @param planNewDatetimes
     * @param repeatedTimes
     * @return
     */
    private List<PlanEditAddBean> buildChangedBeans(List<PlanDateBlock> customNewTimes, List<PlanDateBlock> planNewDatetimes, List<PlanDateBlock> repeatedTimes, List<PlanDateBlock> allDateTimes) {

        // Merges two kinds of additions for a custom plan. Example: stored time 0800, selected
        // times 0800 and 2000, new date C and all dates A, B and C. Step A gives the bean (0800,
        // "C") and step B gives (2000, "A#B#C").
        List<PlanEditAddBean> mergeAddBeans = new ArrayList<>();
        List<PlanDateBlock> customDeleteTimes = new ArrayList<>();//1.原有时间点中没有的时间(用户新增的时间)
        List<PlanDateBlock> customExitTimes = new ArrayList<>();//2.原有时间点中已存在的时间
        if (customNewTimes != null && repeatedTimes != null) {
            for (PlanDateBlock planBlock : customNewTimes) {
                boolean isSame = false;
                for (PlanDateBlock item : repeatedTimes) {
                    if (planBlock.getTodotime().equals(item.getTodotime())) {
                        isSame = true;
                        break;
                    }
                }
                if (!isSame) {
                    customDeleteTimes.add(planBlock);
                } else {
                    customExitTimes.add(planBlock);
                }
            }
        }

        //A.对于原有时间点，直接新增planNewDatetimes
        if (repeatedTimes != null && repeatedTimes.size() > 0 && planNewDatetimes != null && planNewDatetimes.size() > 0) {

            for (PlanDateBlock planExitDateTimeBlock : repeatedTimes) {
                PlanEditAddBean bean = new PlanEditAddBean();
                StringBuilder builder = new StringBuilder();
                for (PlanDateBlock dateBlock : planNewDatetimes) {
                    builder.append(dateBlock.getTododate()).append("#");
                }
                if (builder.toString().length() > 0) {
                    builder.deleteCharAt(builder.toString().length() - 1);
                }
                bean.setBlockvalue(builder.toString());
                bean.setTodotime(planExitDateTimeBlock.getTodotime());
                mergeAddBeans.add(bean);
            }
        }
        //B.新增的时间点，添加全部日期
        if (customDeleteTimes != null && customDeleteTimes.size() > 0 && allDateTimes != null) {
            for (PlanDateBlock planDateTimeBlock : customDeleteTimes) {
                PlanEditAddBean bean = new PlanEditAddBean();
                StringBuilder builder = new StringBuilder();
                for (PlanDateBlock dateBlock : allDateTimes) {
                    builder.append(dateBlock.getTododate()).append("#");
                }
                if (builder.toString().length() > 0) {
                    builder.deleteCharAt(builder.toString().length() - 1);
                }
                bean.setBlockvalue(builder.toString());

                bean.setTodotime(planDateTimeBlock.getTodotime());
                mergeAddBeans.add(bean);
            }
        }
        return mergeAddBeans;
    }

    /**
     * 多个日期合并成1个字符串
     *
     * @param dates
     * @return
     */
    private String joinMonthDates(List<PlanDateBlock> dates) {
        // Each entry is the day padded to two digits followed by the time, joined with '#'. Day
        // "5" at "0830" gives "050830", and day "12" at "2000" gives "122000". A null or empty
        // list returns "".
        String result = "";
        if (dates != null && dates.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (PlanDateBlock block : dates) {

                builder.append((block.getTododate() != null && block.getTododate().length() < 2) ? "0" + block.getTododate() : block.getTododate()).append(block.getTodotime()).append("#");
            }
            if (builder.toString().length() > 0) {
                builder.deleteCharAt(builder.toString().length() - 1);
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * 获取周block的星期值字符串
     *
     * @param entity
     * @return
     */
    private String weekdayCode(PlanDateBlock entity) {
        // Lists the weekday numbers 1 (Monday) to 7 (Sunday) whose flag is 1, joined with '#'.
        // Monday and Friday give "1#5"; no flags, or a null entity, give "".
        String result = "";
        if (entity != null) {
            StringBuilder builder = new StringBuilder();
            if (entity.getMon() == 1)
                builder.append("1#");
            if (entity.getTue() == 1)
                builder.append("2#");
            if (entity.getWed() == 1)
                builder.append("3#");
            if (entity.getThu() == 1)
                builder.append("4#");
            if (entity.getFri() == 1)
                builder.append("5#");
            if (entity.getSat() == 1)
                builder.append("6#");
            if (entity.getSun() == 1)
                builder.append("7#");
            if (builder.toString().length() > 0) {
                builder.deleteCharAt(builder.toString().length() - 1);
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * 天频率 closestate为1的block
     *
     * @param data
     * @return
     */
    public List<PlanDateBlock> getDayBlocks(PlanBasicData data) {
        // Parses the plan's plandateblock JSON and keeps the blocks whose closestate is "1". When
        // the JSON parses to null the result is an empty list.
        List<PlanDateBlock> closeBlocks = new ArrayList<>();
        String dateTylock = data.getPlandateblock();
        Type type = new TypeToken<PlanBlockListData>() {
        }.getType();
        PlanBlockListData aClass = JsonUtils.getInstance().getParser().fromJson(dateTylock, type);
        if (aClass != null) {
            List<PlanDateBlock> dateBlocks = aClass.getDateblocks();
            List<PlanDateBlock> temp = new ArrayList<>();
            for (PlanDateBlock block : dateBlocks) {
                if ("1".equals(block.getClosestate())) {
                    temp.add(block);
                }
            }
            closeBlocks = temp;
        }
        return closeBlocks;
    }

    /**
     * 周频率 closestate为1的block
     *
     * @param data
     * @return
     */
    public List<PlanDateBlock> getWeekBlocks(PlanBasicData data) {

        // Same filtering as getDayBlocks, applied to the weekblocks parsed from planweekblock.
        List<PlanDateBlock> closeBlocks = new ArrayList<>();
        String weektylock = data.getPlanweekblock();
        Type type = new TypeToken<PlanBlockListData>() {
        }.getType();
        PlanBlockListData aClass = JsonUtils.getInstance().getParser().fromJson(weektylock, type);
        if (aClass != null) {
            List<PlanDateBlock> weekBlocks = aClass.getWeekblocks();
            List<PlanDateBlock> temp = new ArrayList<>();
            for (PlanDateBlock block : weekBlocks) {
                if ("1".equals(block.getClosestate())) {
                    temp.add(block);
                }
            }
            closeBlocks = temp;
        }
        return closeBlocks;
    }

    /**
     * 月频率 closestate为1的block
     *
     * @param data
     * @return
     */
    public List<PlanDateBlock> getMonthBlocks(PlanBasicData data) {
        // Same filtering as getDayBlocks, applied to the monthblocks parsed from planmonthblock.
        List<PlanDateBlock> closeBlocks = new ArrayList<>();
        String tylock = data.getPlanmonthblock();
        Type type = new TypeToken<PlanBlockListData>() {
        }.getType();
        PlanBlockListData aClass = JsonUtils.getInstance().getParser().fromJson(tylock, type);
        if (aClass != null) {
            List<PlanDateBlock> monthBlocks = aClass.getMonthblocks();
            List<PlanDateBlock> temp = new ArrayList<>();
            for (PlanDateBlock block : monthBlocks) {
                if ("1".equals(block.getClosestate())) {
                    temp.add(block);
                }
            }
            closeBlocks = temp;
        }
        return closeBlocks;
    }

    /**
     * 自定义频率 closestate为1且modtag不为1的block：
     * 第0项为每个时间点的第一个block，第1项为第一个时间点按日期排序的所有block
     *
     * @param data
     * @return
     */
    public List<List<PlanDateBlock>> getCustomBlocks(PlanBasicData data) {
        List<List<PlanDateBlock>> result = new ArrayList<>();
        List<PlanDateBlock> closeBlocks = new ArrayList<>();
        List<PlanDateBlock> fistTimeBlocks = new ArrayList<>();
        String customedlock = data.getPlancustomized();
        Type type = new TypeToken<List<PlanDateBlock>>() {
        }.getType();
        List<PlanDateBlock> cBlocks = JsonUtils.getInstance().getParser().fromJson(customedlock, type);
        if (cBlocks != null && cBlocks.size() > 0) {
            Map<String, List<PlanDateBlock>> maps = new HashMap<>();
            for (PlanDateBlock block : cBlocks) {
                if ("1".equals(block.getClosestate()) && block.getModtag() != 1) {
                    if (maps.containsKey(block.getTodotime())) {
                        maps.get(block.getTodotime()).add(block);
                    } else {
                        List<PlanDateBlock> temp = new ArrayList<>();
                        temp.add(block);
                        maps.put(block.getTodotime(), temp);
                    }
                }
            }

            // tods follows HashMap iteration order, which is not defined, so the "first" time
            // point is whichever key the map yields first, not necessarily the earliest time.
            List<String> tods = new ArrayList<>(maps.keySet());//时间点数组

            if (tods != null && tods.size() > 0) {//1.取第1个时间点的所有自定义重复的日期
                List<PlanDateBlock> customRepeatBlocks = maps.get(tods.get(0));
                Collections.sort(customRepeatBlocks, new Comparator<PlanDateBlock>() {
                    @Override
                    public int compare(PlanDateBlock o1, PlanDateBlock o2) {
                        return o1.getTododate().compareTo(o2.getTododate());
                    }
                });
                List<PlanDateBlock> fistTimeBlock = new ArrayList<>();
                // Collects the first block of every time point's group; these stand for the plan's
                // distinct reminder times.
                for (String item : tods) {//2.取自定义时间点集合
                    if (maps.get(item) != null && maps.get(item).size() > 0) {
                        PlanDateBlock aDateBlock = maps.get(item).get(0);
                        fistTimeBlock.add(aDateBlock);
                    }
                }
                fistTimeBlocks = customRepeatBlocks;
                closeBlocks = fistTimeBlock;
            }
        }
        result.add(closeBlocks);
        result.add(fistTimeBlocks);

        return result;
    }

    /**
     * 固定天频率 重复model;
     *
     * @param data
     * @return
     */
    public List<PlanDateBlock> getFixedDayBlocks(PlanBasicData data) {
        // Reads the same plandateblock JSON as getDayBlocks but keeps only blocks with closestate
        // "1" whose blocktype is "fd".
        List<PlanDateBlock> fixedBlocks = new ArrayList<>();
        String tylock = data.getPlandateblock();
        Type type = new TypeToken<PlanBlockListData>() {
        }.getType();
        PlanBlockListData cBlocks = JsonUtils.getInstance().getParser().fromJson(tylock, type);
        if (cBlocks != null) {
            List<PlanDateBlock> dateBlocks = cBlocks.getDateblocks();
            for (PlanDateBlock block : dateBlocks) {
                if ("1".equals(block.getClosestate()) && "fd".equals(block.getBlocktype())) {
                    fixedBlocks.add(block);
                }
            }
        }
        return fixedBlocks;
    }

    /**
     * 固定周频率 重复model;
     *
     * @param data
     * @return
     */
    public List<PlanDateBlock> getFixedWeekBlocks(PlanBasicData data) {
        // Reads planweekblock and keeps only closed blocks of blocktype "fw".
        List<PlanDateBlock> fixedBlocks = new ArrayList<>();
        String weektylock = data.getPlanweekblock();
        Type type = new TypeToken<PlanBlockListData>() {
        }.getType();
        PlanBlockListData cBlocks = JsonUtils.getInstance().getParser().fromJson(weektylock, type);
        if (cBlocks != null) {
            List<PlanDateBlock> dateBlocks = cBlocks.getWeekblocks();
            for (PlanDateBlock block : dateBlocks) {
                if ("1".equals(block.getClosestate()) && "fw".equals(block.getBlocktype())) {
                    fixedBlocks.add(block);
                }
            }
        }
        return fixedBlocks;
    }

    /**
     * 固定月频率 重复model;
     *
     * @param data
     * @return
     */
    public List<PlanDateBlock> getFixedMonthBlocks(PlanBasicData data) {
        // Reads planmonthblock and keeps only closed blocks of blocktype "fm".
        List<PlanDateBlock> fixedBlocks = new ArrayList<>();
        String tylock = data.getPlanmonthblock();
        Type type = new TypeToken<PlanBlockListData>() {
        }.getType();
        PlanBlockListData cBlocks = JsonUtils.getInstance().getParser().fromJson(tylock, type);
        if (cBlocks != null) {
            List<PlanDateBlock> dateBlocks = cBlocks.getMonthblocks();
            for (PlanDateBlock block : dateBlocks) {
                if ("1".equals(block.getClosestate()) && "fm".equals(block.getBlocktype())) {
                    fixedBlocks.add(block);
                }
            }
        }
        return fixedBlocks;
    }

    /**
     * 获取天频率dayadpter中剩余的dayblock数据(过滤+排序)
     *
     * @param dayAdapter
     * @return
     */
    public List<PlanDateBlock> getSelectedDayBlocks(PlanDayAdapter dayAdapter) {
        List<PlanDateBlock> selectedDays = new ArrayList<>();
        List<MultiItemEntity> data = dayAdapter.getData();
        if (data != null && data.size() > 0) {
            for (MultiItemEntity entity : data) {

                if (entity instanceof PlanDateBlock) {
                    selectedDays.add(((PlanDateBlock) entity));
                }
            }
        }
        Collections.sort(selectedDays, new Comparator<PlanDateBlock>() {
            @Override
            public int compare(PlanDateBlock o1, PlanDateBlock o2) {
                // Times are compared as strings, which gives clock order as long as every time has
                // the same zero-padded width, for example "0800" before "1330".
                return o1.getTodotime().compareTo(o2.getTodotime());
            }
        });
        return selectedDays;
    }

    /**
     * 获取周频率weekadapter中剩余的weekblock数据(已经过滤+排序)
     *
     * @param weekAdapter
     * @return
     */
    public List<PlanDateBlock> getSelectedWeekBlocks(FrequencyAdapter weekAdapter) {
        List<PlanDateBlock> selectedDays = new ArrayList<>();
        // Same filtering and sorting as getSelectedDayBlocks, over the week adapter.
        List<MultiItemEntity> data = weekAdapter.getData();
        if (data != null && data.size() > 0) {
            for (MultiItemEntity entity : data) {

                if (entity instanceof PlanDateBlock) {
                    selectedDays.add(((PlanDateBlock) entity));
                }
            }
        }
        Collections.sort(selectedDays, new Comparator<PlanDateBlock>() {
            @Override
            public int compare(PlanDateBlock o1, PlanDateBlock o2) {
                return o1.getTodotime().compareTo(o2.getTodotime());
            }
        });
        return selectedDays;
    }

    /**
     * 获取后置标志
     *
     * @param frequencyType
     */
    public String getFrequencyUnit(String frequencyType) {
        // Returns the unit shown after a fixed interval, day, week or month for "fd", "fw" and
        // "fm", and "" for any other type.
        String fixedUnit = "";
        switch (frequencyType) {
            case "fd":
                fixedUnit = "天";
                break;
            case "fw":
                fixedUnit = "周";
                break;
            case "fm":
                fixedUnit = "月";
                break;
        }
        return fixedUnit;
    }

    /**
     * 获取天adpter最新的block数据(过滤+排序+添加)
     *
     * @param dayAdapter
     * @return
     */
    public List<MultiItemEntity> getDayItemsWithAdd(PlanDayAdapter dayAdapter) {
        // Rewrites the adapter's own data list in place: placeholder items are dropped, blocks are
        // sorted by time, and one BaseAddBean is appended when fewer than three blocks remain. Two
        // blocks give three items with the add item last; three blocks give no add item.
        List<MultiItemEntity> data = dayAdapter.getData();
        List<PlanDateBlock> selectedDays = new ArrayList<>();//选中的data数据（过滤掉BaseAddBean）
        if (data != null && data.size() > 0) {
            for (MultiItemEntity entity : data) {

                if (entity instanceof PlanDateBlock) {
                    selectedDays.add(((PlanDateBlock) entity));
                }
            }
        }
        Collections.sort(selectedDays, new Comparator<PlanDateBlock>() {
            @Override
            public int compare(PlanDateBlock o1, PlanDateBlock o2) {
                return o1.getTodotime().compareTo(o2.getTodotime());
            }
        });
        // Clearing and refilling the same list object keeps the adapter pointing at the updated
        // data, which the view can then redraw.
        data.clear();
        data.addAll(selectedDays);
        if (data.size() < 3)
            data.add(new BaseAddBean());
        return data;
    }

    /**
     * 获取周adpter最新的block数据(过滤+排序+添加)
     *
     * @param weekAdapter
     * @return
     */
    public List<MultiItemEntity> getWeekItemsWithAdd(FrequencyAdapter weekAdapter) {
        // Same in-place rebuild as getDayItemsWithAdd, for the week adapter, capped the same way
        // at three blocks before the add item disappears.
        List<MultiItemEntity> data = weekAdapter.getData();
        List<PlanDateBlock> selectedDays = new ArrayList<>();//选中的data数据（过滤掉BaseAddBean）
        if (data != null && data.size() > 0) {
            for (MultiItemEntity entity : data) {

                if (entity instanceof PlanDateBlock) {
                    selectedDays.add(((PlanDateBlock) entity));
                }
            }
        }
        Collections.sort(selectedDays, new Comparator<PlanDateBlock>() {
            @Override
            public int compare(PlanDateBlock o1, PlanDateBlock o2) {
                return o1.getTodotime().compareTo(o2.getTodotime());
            }
        });
        data.clear();
        data.addAll(selectedDays);
        if (data.size() < 3)
            data.add(new BaseAddBean());
        return data;
    }

    /**
     * 切换频率重复类型，显示提示框
     *
     * @param mContext
     */
    public boolean showFrequencyChangeDialog(final Context mContext) {
        // Shows the notice only while the user preference allows it, and returns whether it was
        // shown. The confirm button turns the preference off, so once pressed later calls return
        // false.
        boolean showNotice = false;
        if (UserPrefs.getDefaultInstance().isFrequencyChangeNotice()) {
            showNotice = true;
            final NoticeDialog noticeDialog = new NoticeDialog(mContext);
            noticeDialog.show();
            noticeDialog.setTitleImage(R.drawable.pupup_img_pinlv_editplan);
            noticeDialog.setTitle("温馨提示");
            noticeDialog.setDetail("修改频率类型\n将清空今天及以后的计划");
            noticeDialog.setConfirmText("不再提示");
            noticeDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPrefs.getDefaultInstance().setFrequencyChangeNotice(false);
                    noticeDialog.dismiss();
                }
            });
        }
        return showNotice;
    }

    /**
     * Turns each picked month day into a closed "m" block: the day number as text and a time made
     * from the zero-padded hour and minute. A null or empty list gives an empty result.
     */
    public List<PlanDateBlock> toDateBlocks(ArrayList<DatePickerBean> monthDays) {
        List<PlanDateBlock> blocks = new ArrayList<>();
        if (monthDays != null && monthDays.size() != 0) {
            for (DatePickerBean bean : monthDays) {
                PlanDateBlock block = new PlanDateBlock();
                block.setClosestate("1");
                block.setBlocktype("m");
                block.setTododate(bean.getDay() + "");
                block.setTodotime(DateUtils.padZero(bean.getHour()) + DateUtils.padZero(bean.getMinute()));
                blocks.add(block);
            }
        }
        return blocks;
    }

    public static PlanDateBlock buildWeekBlock(String hour, String minute, List<DatePickerBean> selectedWeekdays, PlanDateBlock currentFixedWeekBlock) {
        PlanDateBlock block = new PlanDateBlock();
        block.setTodotime(hour + minute);
        block.setBlocktype("w");
        for (DatePickerBean select : selectedWeekdays) {
            switch (select.getWeekday()) {
                case 1:
                    block.setMon(1);
                    break;
                case 2:
                    block.setTue(1);
                    break;
                case 3:
                    block.setWed(1);
                    break;
                case 4:
                    block.setThu(1);
                    break;
                case 5:
                    block.setFri(1);
                    break;
                case 6:
                    block.setSat(1);
                    break;
                case 7:
                    block.setSun(1);
                    break;
            }
        }
        return block;
    }

    /**
     * Keeps only the PlanDateBlock entries of a mixed adapter list, in their existing order.
     */
    public List<PlanDateBlock> toDateBlockList(List<MultiItemEntity> data) {
        List<PlanDateBlock> blocks = new ArrayList<>();
        for (MultiItemEntity entity : data) {
            if (entity instanceof PlanDateBlock)
                blocks.add((PlanDateBlock) entity);
        }
        return blocks;
    }

    /**
     * A new dialog is created on every call; its confirm button only dismisses it.
     */
    public void showSameReminderDialog(Context mContext) {
        final CommonIosDialog dialog = new CommonIosDialog(mContext);
        dialog.show();
        dialog.setTitle("无法保存")
                .setContent("已设置相同提醒时间")
                .setTitleVisibility(View.VISIBLE)
                .setContentVisibility(View.VISIBLE)
                .setButtonsVisibility(View.GONE)
                .setConfirmText("我知道了")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * A one-line message dialog with content and buttons hidden; confirm only dismisses it.
     */
    public void showEndBeforeStartDialog(Context mContext) {
        final CommonIosDialog dialog = new CommonIosDialog(mContext);
        dialog.show();
        dialog.setTitle("结束日期需要大于开始日期")
                .setContentVisibility(View.GONE)
                .setButtonsVisibility(View.GONE)
                .setConfirmText("我知道了")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * customized 1 shows the start date notice and 2 the end date notice; any other value shows
     * nothing.
     */
    public void showDateLockDialog(int customized, Context mContext) {
        if (customized == 1) {//开始时间
            if (tipDialog == null)
                tipDialog = new CommonIosDialog(mContext);
            tipDialog.show();
            tipDialog.setTitle("日期不能修改")
                    .setContent("自定义频率的开始日期就是\n计划的第一天哦！")
                    .setContentVisibility(View.VISIBLE)
                    .setTitleVisibility(View.VISIBLE)
                    .setButtonsVisibility(View.GONE)
                    .setConfirmText("我知道了")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    });
        } else if (customized == 2) {//截止时间
            if (tipDialog == null)
                tipDialog = new CommonIosDialog(mContext);
            tipDialog.show();
            tipDialog.setTitle("日期不能修改")
                    .setContent("自定义频率的结束日期就是\n计划的最后一天哦！")
                    .setContentVisibility(View.VISIBLE)
                    .setTitleVisibility(View.VISIBLE)
                    .setButtonsVisibility(View.GONE)
                    .setConfirmText("我知道了")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Reuses tipDialog and replaces its title, visibility settings and listener with the
     * plan-ended message.
     */
    public void showPlanEndedDialog(Context mContext) {
        if (tipDialog == null)
            tipDialog = new CommonIosDialog(mContext);
        tipDialog.show();
        tipDialog.setTitle("计划已结束,不能修改重复类型")
                .setContentVisibility(View.GONE)
                .setTitleVisibility(View.VISIBLE)
                .setButtonsVisibility(View.VISIBLE)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    /**
     * Reuses tipDialog in the same way with the plan-started message.
     */
    public void showPlanStartedDialog(Context mContext) {
        if (tipDialog == null)
            tipDialog = new CommonIosDialog(mContext);
        tipDialog.show();
        tipDialog.setTitle("计划开始后,不能修改开始时间")
                .setContentVisibility(View.GONE)
                .setButtonsVisibility(View.VISIBLE)
                .setTitleVisibility(View.VISIBLE)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    public boolean containsTodoTime(String todotime, List<PlanDateBlock> days) {
        if (days != null && days.size() > 0) {
            for (PlanDateBlock day : days) {
                if (todotime.equals(day.getTodotime()))
                    return true;
            }
        }
        return false;
    }

    public boolean hasOtherSameTime(String todotime, List<PlanDateBlock> days, List<DatePickerBean> currentWeekdays, PlanDateBlock currentFixedWeekBlock) {
        boolean containsOthers = false;
        if (days != null && days.size() > 0) {
            for (PlanDateBlock day : days) {
                if (todotime.equals(day.getTodotime()) && !day.getTodotime().equals(currentFixedWeekBlock.getTodotime())) {
                    containsOthers = true;
                }
            }
        }
        return containsOthers;
    }

    /**
     * 第一个不为0的blockvalue
     *
     * @param planRepeatIdBlocks
     * @return
     */
    public int firstNonZeroBlockValue(List<PlanDateBlock> planRepeatIdBlocks) {
        // Returns the first non-zero blockvalue in list order, or 0 when the list is null, empty
        // or all zeros.
        int blockvalue = 0;
        if (planRepeatIdBlocks != null && planRepeatIdBlocks.size() > 0) {
            for (PlanDateBlock block : planRepeatIdBlocks) {
                if (block.getBlockvalue() != 0) {
                    blockvalue = block.getBlockvalue();
                    break;
                }
            }
        }
        return blockvalue;
    }

    /**
     * 按日期排序后构造日期block
     *
     * @param days
     * @param hour
     * @param minute
     * @return
     */
    public static List<PlanDateBlock> buildDateBlocks(List<String> days, String hour, String minute) {
        // Sorts the caller's list in place. For "yyyy-MM-dd" strings, string order is date order;
        // each day then has its '-' removed, giving "yyyyMMdd", and gets the same time made of
        // hour followed by minute.
        List<PlanDateBlock> result = new ArrayList<>();
        if (days != null && days.size() != 0) {
            Collections.sort(days, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            for (String day : days) {
                PlanDateBlock block = new PlanDateBlock();
                day = day.replaceAll("-", "");
                block.setTododate(day);
                block.setTodotime(hour + minute);
                result.add(block);
            }
        }
        return result;
    }

    public ArrayList<String> formatDates(List<PlanDateBlock> monthDateBlocks) {
        // Returns null, not an empty list, when there are no blocks. Each "yyyyMMdd" date is
        // reformatted as "yyyy-MM-dd"; empty or unparseable dates are skipped.
        ArrayList<String> result = null;
        if (monthDateBlocks != null && monthDateBlocks.size() > 0) {
            result = new ArrayList<>();
            for (PlanDateBlock block : monthDateBlocks) {
                //后台拼接的时间格式：yyyyMMdd
                String tododate = block.getTododate();

                if (!TextUtils.isEmpty(tododate)) {
                    Date date = com.calvovo.library.util.DateUtils.parseDate(tododate, "yyyyMMdd");
                    if (date != null) {//用date类型转换
                        tododate = com.calvovo.library.util.DateUtils.format(date, "yyyy-MM-dd");
                        result.add(tododate);
                    }
                }
            }

        }
        return result;
    }

    public void bindDateText(DateTime startDay, TextView repetitive_date, TextView intervalTip) {
        repetitive_date.setText(startDay.toString("yyyy年MM月dd日"));
        // A start after today shows the number of days until it, a start today shows the "today"
        // label, and a past start hides the tip.
        if (startDay.withTimeAtStartOfDay().isAfter(DateTime.now().withTimeAtStartOfDay())) {   //大于今天，显示几天之后
            int startIntervalDays = Utils.daysBetween(DateTime.now(), startDay);
            intervalTip.setText(Math.abs(startIntervalDays) + "天之后");
            intervalTip.setVisibility(View.VISIBLE);
        } else {
            if (Utils.isToday(startDay.withTimeAtStartOfDay())) {  //如果开始日期在今天，显示“今天”
                intervalTip.setText("今天");
                intervalTip.setVisibility(View.VISIBLE);
            } else {
                intervalTip.setVisibility(View.GONE);
            }
        }
    }

    public void bindDurationText(int customized, DateTime startDay, DateTime endDay, TextView repetitive_date, TextView intervalTip) {
        // A custom plan shows the long-term label and hides the tip with INVISIBLE, which keeps
        // its space in the layout.
        if (customized == 1) {
            repetitive_date.setText("长期");
            intervalTip.setVisibility(View.INVISIBLE);
        } else {
            repetitive_date.setText(endDay.toString("yyyy年MM月dd日"));
            bindRepeatDaysText(startDay, endDay, intervalTip, customized);
        }
    }

    public void bindRepeatDaysText(DateTime startDay, DateTime endDay, TextView repeat_time, int customized) {
        if (customized != 1) {
            int timeDays = Utils.daysBetween(startDay.withTimeAtStartOfDay(), endDay.withTimeAtStartOfDay());
            // The count is made inclusive: start and end on the same day gives 0 from daysBetween
            // and then 1 day, and a 2-day gap gives 3. A negative gap stays as it is and is shown
            // in red.
            timeDays = timeDays >= 0 ? timeDays + 1 : timeDays;
            repeat_time.setVisibility(View.VISIBLE);
            if (timeDays > 0) {
                repeat_time.setText("持续" + timeDays + "天");
                repeat_time.setTextColor(SmartToolApplication.getInstance().getApplicationContext().getResources().getColor(R.color._222222));
            } else {
                repeat_time.setText(timeDays + "天");
                repeat_time.setTextColor(SmartToolApplication.getInstance().getApplicationContext().getResources().getColor(R.color.red_color));
            }

        }
    }

    /**
     * 切换重复类型后，显示不同的视图
     *
     * @param frequencyType
     * @param repetitive_day
     * @param repetitive_weekinfo
     * @param repetitive_monthinfo
     * @param repetitive_unit
     * @param customdateInfo
     */
    public void switchFrequencyLayout(String frequencyType, LinearLayout repetitive_day, LinearLayout repetitive_weekinfo, LinearLayout repetitive_monthinfo, TextView repetitive_unit, LinearLayout customdateInfo) {
        // Picks which repetition section is visible. The fixed types and the default case show the
        // day section and also set a 25dp bottom padding on customdateInfo; the other cases leave
        // that padding unchanged.
        switch (frequencyType) {
            case "d":
                repetitive_day.setVisibility(View.VISIBLE);
                repetitive_weekinfo.setVisibility(View.GONE);
                repetitive_monthinfo.setVisibility(View.GONE);
                repetitive_unit.setVisibility(View.GONE);
                break;
            case "w":
                repetitive_day.setVisibility(View.GONE);
                repetitive_weekinfo.setVisibility(View.VISIBLE);
                repetitive_monthinfo.setVisibility(View.GONE);
                repetitive_unit.setVisibility(View.VISIBLE);
                break;
            case "m":
                repetitive_day.setVisibility(View.GONE);
                repetitive_weekinfo.setVisibility(View.GONE);
                repetitive_monthinfo.setVisibility(View.VISIBLE);
                repetitive_unit.setVisibility(View.VISIBLE);
                break;
            case "fd":


            case "fw":


            case "fm":
                repetitive_day.setVisibility(View.VISIBLE);
                repetitive_weekinfo.setVisibility(View.GONE);
                repetitive_monthinfo.setVisibility(View.GONE);
                repetitive_unit.setVisibility(View.GONE);
                int bottomDPValue = 25;
                customdateInfo.setPadding(0, 0, 0, DensityUtil.dip2px(SmartToolApplication.getInstance().getApplicationContext(), bottomDPValue));
                break;
            default:
                repetitive_day.setVisibility(View.VISIBLE);
                repetitive_weekinfo.setVisibility(View.GONE);
                repetitive_monthinfo.setVisibility(View.GONE);
                repetitive_unit.setVisibility(View.GONE);
                int bottomValue = 25;
                customdateInfo.setPadding(0, 0, 0, DensityUtil.dip2px(SmartToolApplication.getInstance().getApplicationContext(), bottomValue));
                break;
        }
    }

    /**
     * 绑定月频率布局下的日期block
     *
     * @param mContext
     * @param monthDates
     * @param planMonthBlock
     * @param tag
     */
    public void bindMonthBlocks(Context mContext, LinearLayout monthDates, List<PlanDateBlock> planMonthBlock, final ImageView tag) {
        // Lists closed monthly blocks one row per reminder time, with rows sorted by time and each
        // row showing its days and the time. With more than three rows, the rows after the third
        // start hidden and the tag icon toggles them.
        if (planMonthBlock != null && planMonthBlock.size() > 0) {
            List<PlanDateBlock> cleabMonthBlocks = new ArrayList<>();
            for (PlanDateBlock block : planMonthBlock) {
                if ("m".equals(block.getBlocktype()) && "1".equals(block.getClosestate())) {
                    cleabMonthBlocks.add(block);
                }
            }
            Map<String, List<PlanDateBlock>> maps = new HashMap<>();
            for (PlanDateBlock planBlock : cleabMonthBlocks) {
                if (maps.containsKey(planBlock.getTodotime())) {
                    maps.get(planBlock.getTodotime()).add(planBlock);
                } else {
                    List<PlanDateBlock> temp = new ArrayList<>();
                    temp.add(planBlock);
                    maps.put(planBlock.getTodotime(), temp);
                }
            }
            if (maps.keySet().size() > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                List<String> keys = new ArrayList<>(maps.keySet());
                Collections.sort(keys, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });
                // Existing rows are removed first so that binding again does not duplicate them.
                monthDates.removeAllViews();
                if (keys.size() > 3) {
                    // Holds the rows after the first three, for example five times give two hidden
                    // rows, which the click listener shows or hides together.
                    final LinearLayout[] hiddenViews = new LinearLayout[keys.size() - 3];
                    for (int i = 0; i < keys.size(); i++) {
                        String key = keys.get(i);//时间key
                        LinearLayout inflate = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_plan_edit_month_item, null);
                        TextView time = (TextView) inflate.findViewById(R.id.tv_time);
                        View divider = inflate.findViewById(R.id.tv_divider);
                        List<PlanDateBlock> dateBlocks = maps.get(key);
                        if (dateBlocks.size() > 0) {
                            time.setText(joinDayNumbers(dateBlocks) + " " + TextHelper.insertColon(dateBlocks.get(0).getTodotime()));
                        }
                        // The first row hides its divider, so dividers only appear between rows.
                        if (i == 0)
                            divider.setVisibility(View.GONE);
                        if (i >= 3) {
                            inflate.setVisibility(View.GONE);
                            hiddenViews[i - 3] = inflate;
                        }
                        monthDates.addView(inflate, params);
                    }
                    tag.setVisibility(View.VISIBLE);
                    // Reset to unselected on each bind so that the first tap always expands the
                    // hidden rows.
                    tag.setSelected(false);
                    tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!tag.isSelected()) {
                                tag.setSelected(true);
                                tag.setImageResource(R.drawable.subtasks_icon_collapse);
                                for (LinearLayout item : hiddenViews)
                                    item.setVisibility(View.VISIBLE);
                            } else {
                                tag.setSelected(false);
                                tag.setImageResource(R.drawable.subtasks_icon_unfold);
                                for (LinearLayout item : hiddenViews)
                                    item.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    // With three or fewer time rows there is nothing to fold, so the toggle icon
                    // is hidden.
                    tag.setVisibility(View.GONE);
                    for (int i = 0; i < keys.size(); i++) {
                        String key = keys.get(i);
                        LinearLayout inflate = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_plan_edit_month_item, null);
                        TextView time = (TextView) inflate.findViewById(R.id.tv_time);
                        View divider = inflate.findViewById(R.id.tv_divider);
                        List<PlanDateBlock> dateBlocks = maps.get(key);
                        if (dateBlocks.size() > 0) {
                            time.setText(joinDayNumbers(dateBlocks) + " " + TextHelper.insertColon(dateBlocks.get(0).getTodotime()));
                        }
                        if (i == 0)
                            divider.setVisibility(View.GONE);
                        monthDates.addView(inflate, params);
                    }
                }
            }
        }
    }

    /**
     * 重新调整日期重复适配
     */
    public void resizeDateLayouts(Context mContext, LinearLayout date, LinearLayout time, LinearLayout times) {
        // The usable width is the screen width minus 33dp; date takes one fifth and time two
        // fifths. With 1080px and 33dp at 99px, that is 981px, giving 196px and 392px.
        LinearLayout.LayoutParams timeparams = (LinearLayout.LayoutParams) date.getLayoutParams();
        timeparams.width = (AppConfig.getScreenSize(mContext)[0] - DensityUtil.dip2px(mContext, 33)) / 5;
        date.setLayoutParams(timeparams);
        LinearLayout.LayoutParams times_params = (LinearLayout.LayoutParams) time.getLayoutParams();
        times_params.width = (AppConfig.getScreenSize(mContext)[0] - DensityUtil.dip2px(mContext, 33)) * 2 / 5;
        time.setLayoutParams(times_params);
        // times gets the very same LayoutParams object as time, so both always share one width.
        times.setLayoutParams(times_params);
    }

    /**
     * 重新调整提醒适配
     *
     * @param mContext
     * @param titleLayout
     * @param timeLayout
     */
    public void resizeTwoColumns(Context mContext, LinearLayout titleLayout, LinearLayout timeLayout) {
        // Splits the usable width one quarter to three quarters; with 981px that gives 245px and
        // 735px after integer division.
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        titleParams.width = (AppConfig.getScreenSize(mContext)[0] - DensityUtil.dip2px(mContext, 33)) / 4;
        titleLayout.setLayoutParams(titleParams);
        LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) timeLayout.getLayoutParams();
        timeParams.width = (AppConfig.getScreenSize(mContext)[0] - DensityUtil.dip2px(mContext, 33)) * 3 / 4;
        timeLayout.setLayoutParams(timeParams);
    }

    /**
     * 重新调整提醒适配
     *
     * @param mContext
     * @param titleLayout
     * @param timeLayout
     * @param districtView
     */
    public void resizeThreeColumns(Context mContext, LinearLayout titleLayout, LinearLayout timeLayout, TextView districtView) {
        // Uses one fifth and four fifths, and the district view gets two thirds of the time
        // column. With 981px that gives 196px, 784px and 522px.
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        titleParams.width = (AppConfig.getScreenSize(mContext)[0] - DensityUtil.dip2px(mContext, 33)) / 5;
        titleLayout.setLayoutParams(titleParams);
        LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) timeLayout.getLayoutParams();
        timeParams.width = (AppConfig.getScreenSize(mContext)[0] - DensityUtil.dip2px(mContext, 33)) * 4 / 5;
        timeLayout.setLayoutParams(timeParams);
        LinearLayout.LayoutParams districtParams = (LinearLayout.LayoutParams) districtView.getLayoutParams();
        districtParams.width = timeParams.width * 2 / 3;
        districtView.setLayoutParams(districtParams);
    }

    /**
     * 多个日期连接成一个长字符串
     *
     * @param dateBlocks
     * @return
     */
    public String joinDayNumbers(List<PlanDateBlock> dateBlocks) {
        String result = "";
        Collections.sort(dateBlocks, new Comparator<PlanDateBlock>() {
            @Override
            public int compare(PlanDateBlock o1, PlanDateBlock o2) {
                return o1.getTododate().compareTo(o2.getTododate());
            }
        });
        if (dateBlocks != null && dateBlocks.size() > 0) {
            StringBuilder builder = new StringBuilder();
            boolean hasLastMonth = false;
            for (PlanDateBlock block : dateBlocks) {
                if ("32".equals(block.getTododate())) {
                    hasLastMonth = true;
                    builder.append("最后一天、");
                } else
                    builder.append(block.getTododate() + "、");
            }

            // Removes the trailing "、" left by the loop before the suffix is added.
            if (builder.toString().length() > 0)
                builder.deleteCharAt(builder.toString().length() - 1);
            result = hasLastMonth ? builder.toString() : builder.toString() + "日";
        }
        return result;
    }

    /**
     * 构建相关对象
     *
     * @param frequencyType
     * @return
     */
    public List<RelationResult> buildRelationOptions(String frequencyType, int customized) {
        // Offers every repetition option except the current one. The custom option (code "sp")
        // appears only when the plan is not custom, and the interval option (code "f") only when
        // the type is not fixed. Type "w" with customized 0 gives sp, d, m and f.
        List<RelationResult> result = new ArrayList<>();
        RelationResult object = new RelationResult();
        if (customized != 1) {
            object.setValue("自定义");
            object.setCode("sp");
            result.add(object);
        }
        if (!"d".equals(frequencyType)) {
            object = new RelationResult();
            object.setValue("每天");
            object.setCode("d");
            result.add(object);
        }
        if (!"w".equals(frequencyType)) {
            object = new RelationResult();
            object.setValue("每周");
            object.setCode("w");
            result.add(object);
        }
        if (!"m".equals(frequencyType)) {
            object = new RelationResult();
            object.setValue("每月");
            object.setCode("m");
            result.add(object);
        }
        boolean isfixedFrequency = "fd".equals(frequencyType) || "fw".equals(frequencyType) || "fm".equals(frequencyType);
        if (!isfixedFrequency) {
            object = new RelationResult();
            object.setValue("间隔");
            object.setCode("f");
            result.add(object);
        }
        return result;
    }

    /**
     * 获取周展示weekshowbean集合
     *
     * @param data
     * @return
     */
    public List<PlanWeekShowBean> buildWeekShowBeans(List<MultiItemEntity> data) {
        // Returns null for an empty or null list; otherwise always seven beans, Monday to Sunday,
        // each holding the sorted times of the blocks that have that day's flag set to 1.
        List<PlanWeekShowBean> weeks = null;
        if (data != null && data.size() > 0) {
            weeks = new ArrayList<>();
            List<String> monTimes = new ArrayList<>();
            List<String> tueTimes = new ArrayList<>();
            List<String> wedTimes = new ArrayList<>();
            List<String> thuTimes = new ArrayList<>();
            List<String> friTimes = new ArrayList<>();
            List<String> satTimes = new ArrayList<>();
            List<String> sunTimes = new ArrayList<>();
            for (MultiItemEntity item : data) {
                if (item instanceof PlanDateBlock) {
                    PlanDateBlock aFewWeekBlock = (PlanDateBlock) item;
                    // A block with several day flags adds its time to each of those days' lists.
                    if (aFewWeekBlock.getMon() == 1) {
                        monTimes.add(aFewWeekBlock.getTodotime());
                    }
                    if (aFewWeekBlock.getTue() == 1) {
                        tueTimes.add(aFewWeekBlock.getTodotime());
                    }
                    if (aFewWeekBlock.getWed() == 1) {
                        wedTimes.add(aFewWeekBlock.getTodotime());
                    }
                    if (aFewWeekBlock.getThu() == 1) {
                        thuTimes.add(aFewWeekBlock.getTodotime());
                    }
                    if (aFewWeekBlock.getFri() == 1) {
                        friTimes.add(aFewWeekBlock.getTodotime());
                    }
                    if (aFewWeekBlock.getSat() == 1) {
                        satTimes.add(aFewWeekBlock.getTodotime());
                    }
                    if (aFewWeekBlock.getSun() == 1) {
                        sunTimes.add(aFewWeekBlock.getTodotime());
                    }
                }
            }
            PlanWeekShowBean aPlanWeekShowBean = new PlanWeekShowBean();
            aPlanWeekShowBean.setWeekName("周一");
            aPlanWeekShowBean.setTimsString(joinTimes(monTimes));
            weeks.add(aPlanWeekShowBean);
            aPlanWeekShowBean = new PlanWeekShowBean();
            aPlanWeekShowBean.setWeekName("周二");
            aPlanWeekShowBean.setTimsString(joinTimes(tueTimes));
            weeks.add(aPlanWeekShowBean);
            aPlanWeekShowBean = new PlanWeekShowBean();
            aPlanWeekShowBean.setWeekName("周三");
            aPlanWeekShowBean.setTimsString(joinTimes(wedTimes));
            weeks.add(aPlanWeekShowBean);
            aPlanWeekShowBean = new PlanWeekShowBean();
            aPlanWeekShowBean.setWeekName("周四");
            aPlanWeekShowBean.setTimsString(joinTimes(thuTimes));
            weeks.add(aPlanWeekShowBean);
            aPlanWeekShowBean = new PlanWeekShowBean();
            aPlanWeekShowBean.setWeekName("周五");
            aPlanWeekShowBean.setTimsString(joinTimes(friTimes));
            weeks.add(aPlanWeekShowBean);
            aPlanWeekShowBean = new PlanWeekShowBean();
            aPlanWeekShowBean.setWeekName("周六");
            aPlanWeekShowBean.setTimsString(joinTimes(satTimes));
            weeks.add(aPlanWeekShowBean);
            aPlanWeekShowBean = new PlanWeekShowBean();
            aPlanWeekShowBean.setWeekName("周日");
            aPlanWeekShowBean.setTimsString(joinTimes(sunTimes));
            weeks.add(aPlanWeekShowBean);
        }
        return weeks;
    }

    /**
     * 对时间排序并用顿号连接
     *
     * @param times
     * @return
     */
    private String joinTimes(List<String> times) {
        // Sorts the given list in place, adds a colon to each time with TextHelper.insertColon and
        // joins them with "、". An empty list gives "".
        String result;
        if (times.size() == 0) {
            result = "";
        } else {
            Collections.sort(times, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            StringBuilder builder = new StringBuilder();
            for (String time : times) {
                builder.append(TextHelper.insertColon(time)).append("、");
            }
            if (builder.toString().length() > 0)
                builder.deleteCharAt(builder.toString().length() - 1);
            result = builder.toString();
        }
        return result;
    }
}
