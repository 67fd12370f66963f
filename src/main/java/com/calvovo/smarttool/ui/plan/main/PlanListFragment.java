/*
 * Month-based plan list that turns stored plans for currentDate's month into rows, sorts them, and
 * lets filter chips narrow the shown rows. Loading runs in two stages. Off the main thread, it
 * queries the month's range, keeps the plans the repository filters with progress, adds every plan
 * when the month is the current one, and maps each plan to a PlanItem. On the main thread, it
 * sorts the rows, may prepend a guide row, and fills the adapter. It then updates the chip counts,
 * re-applies the last chosen filter, and scrolls to and animates scrollTargetId if that row is
 * present. planList keeps the full sorted month, and filterItems always rebuilds the adapter from
 * it.
 */
package com.calvovo.smarttool.ui.plan.main;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.animation.SlideInRightAnimation;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.plan.main.adapter.CurrentMonthPlanAdapter;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;
import com.calvovo.smarttool.ui.plan.main.constant.FilterMode;
import com.calvovo.smarttool.ui.plan.main.constant.RepeatType;
import com.calvovo.smarttool.ui.plan.main.widget.PlanFilterView;
import com.calvovo.smarttool.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;

public class PlanListFragment extends BasePlanListFragment {

    private static String TAG = PlanListFragment.class.getSimpleName();

    /**
     * Built in the constructor so it exists when the base class's setUpView asks createAdapter for
     * it.
     */
    private CurrentMonthPlanAdapter planAdapter;
    /**
     * Full sorted list for the loaded month, including any guide row; the adapter's data is a
     * filtered copy of it.
     */
    private ArrayList<PlanItem> planList = new ArrayList<>();
    /**
     * Set by setUserVisibleHint; the loading dialog is shown only while the fragment is visible.
     */
    private boolean userVisible;
    /**
     * Month to load; null until the first load or setCurrentDate, and then defaulted to now.
     */
    private DateTime currentDate;
    /**
     * Plan id to scroll to after the next load; -1 means none, and it is reset only once the row's
     * view has been animated.
     */
    private long scrollTargetId = -1;


    public PlanListFragment() {
        planAdapter = new CurrentMonthPlanAdapter(new ArrayList<>());
    }

    @Override
    protected BaseQuickAdapter<PlanItem, BaseViewHolder> createAdapter() {
        return planAdapter;
    }

    @Override
    protected void initFilter() {
        filterView.showCurrentMonthFilters();
        // Checking a chip rebuilds the adapter from planList for that filter id.
        filterView.setOnFilterCheckListener(new PlanFilterView.OnFilterCheckListener() {
            @Override
            public void onFilterChecked(View filterView, String filterId) {
                filterItems(filterId);
            }
        });
    }

    @Override
    public void removeItem(int fromPosition, PlanItem planItem) {
        // Only the adapter's data changes; planList still holds the item until the next load, so
        // switching filters before then rebuilds the rows from planList unchanged.
        planAdapter.getData().remove(planItem);
        planAdapter.notifyDataSetChanged();
    }

    /**
     * CURRENT_MONTH shows every row, including guide and unset rows. UN_FINISH shows set,
     * non-guide rows below 100 percent. FINISH shows rows at exactly 100. Any other mode leaves
     * the adapter as it is.
     */
    private void filterItems(String filterId) {
        FilterMode mode = FilterMode.fromFilterId(filterId);
        switch (mode) {
            case CURRENT_MONTH:
                planAdapter.clearItems();
                planAdapter.addData((Collection<? extends PlanItem>) planList);
                break;
            case UN_FINISH:
                planAdapter.clearItems();
                for (PlanItem planItem : planList) {
                    if (planItem.getProgress() != 100 && !planItem.isUnset() && !planItem.isGuide()) {
                        planAdapter.addData(planItem);
                    }
                }
                planAdapter.notifyDataSetChanged();
                break;
            case FINISH:
                planAdapter.clearItems();
                for (PlanItem planItem : planList) {
                    if (planItem.getProgress() == 100) {
                        planAdapter.addData(planItem);
                    }
                }
                planAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        planAdapter.setItemClickListener(this);
        // The click listener is registered before the first load so rows respond as soon as they
        // appear.
        reloadData();
    }

    private void reloadData() {
        loadPlans();
    }

    private void loadPlans() {
        // Without a token, a user code and an initialised database, no query runs and both the
        // list and the adapter are emptied.
        if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken()) || TextUtils.isEmpty(UserPrefs.getDefaultInstance().getUsercode()) || !UserPrefs.getDefaultInstance().isDbInit()) {
            planList.clear();
            planAdapter.clearItems();
            planAdapter.notifyDataSetChanged();
        } else {
            if (userVisible) {
                showLoadingDialog();
            }
            if (currentDate == null) {
                currentDate = new DateTime(System.currentTimeMillis());
            }
            // The range runs from day 1 to the last day of currentDate's month; withDayOfMonth
            // keeps currentDate's time of day, so neither bound is at midnight.
            TodoPlanRepository.getInstance().loadPlans(currentDate.withDayOfMonth(1).getMillis(), currentDate.plusMonths(1).withDayOfMonth(1).plusDays(-1).getMillis())
                    .map(new Func1<List<PlanBasicData>, List<PlanItem>>() {
                        @Override
                        public List<PlanItem> call(List<PlanBasicData> listResult) {
                            List<PlanBasicData> planList;
                            // A null result from the query is treated as an empty list.
                            if (listResult == null) {
                                planList = new ArrayList<>();
                            } else {
                                planList = listResult;
                            }
                            if (currentDate == null) {
                                currentDate = new DateTime(System.currentTimeMillis());
                            }
                            DateTime dayStart = currentDate.withDayOfMonth(1);
                            DateTime dayEnd = currentDate.plusMonths(1).withDayOfMonth(1).plusDays(-1);
                            List<PlanBasicData> plans = TodoPlanRepository.getInstance().filterPlansWithProgress(planList, dayStart.getMillis(), dayEnd.getMillis());
                            // 如果加载的月份与当前时间相同
                            if (DateUtils.isSameMonth(currentDate)) {
                                // For the current month, getAllPlans' results are appended to the
                                // filtered list, which is changed in place.
                                List<PlanBasicData> allPlans = TodoPlanRepository.getInstance().getAllPlans();
                                if (plans != null) {
                                    plans.addAll(allPlans);
                                }
                            }
                            List<PlanItem> planItems = new ArrayList<>();
                            if (plans != null) {
                                for (PlanBasicData tm : plans) {
                                    PlanItem itemData = new PlanItem();
                                    itemData.setPlanId(tm.getId());
                                    // A non-empty short title wins over the full title.
                                    if (TextUtils.isEmpty(tm.getShorttitle())) {
                                        itemData.setTitle(tm.getTitle());
                                    } else {
                                        itemData.setTitle(tm.getShorttitle());
                                    }
                                    itemData.setFrequency(RepeatType.getLabelByCode(tm.getTodotype()));
                                    itemData.setNote(tm.getTodotype());
                                    itemData.setStartTime(tm.getUpdatetime());
                                    itemData.setEndTime(tm.getEnddate());
                                    itemData.setIconName(tm.getPlanicon());
                                    itemData.setProgress(tm.getFinishProgressPersent());
                                    itemData.setUpdateTime(tm.getCreatetime());
                                    if ("ns".equals(tm.getTodotype())) {
                                        itemData.setFilterId(FilterMode.UN_SET.getFilterID());
                                    }
                                    planItems.add(itemData);
                                }
                            }
                            return planItems;
                        }
                    })
                    .subscribeOn(SmartToolApplication.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((new Action1<List<PlanItem>>() {
                        @Override
                        public void call(List<PlanItem> listResult) {
                            hideLoadingDialog();
                            planList.clear();
                            planList.addAll(listResult);
                            // Sorting comes before the guide row is added, so the guide always
                            // sits at index 0.
                            sortPlans(planList);
                            // The guide row appears only for the current month while the help
                            // preference is on; it has a title and filter id but no plan id.
                            if (DateUtils.isSameMonth(currentDate) && UserPrefs.getDefaultInstance().isShowPlanHelp()) {
                                PlanItem help = new PlanItem();
                                help.setTitle("计划使用指南");
                                help.setFilterId(FilterMode.GUIDE.getFilterID());
                                planList.add(0, help);
                            }
                            planAdapter.clearItems();
                            planAdapter.addData((Collection<? extends PlanItem>) planList);
                            // setup all counts for filter chips
                            filterView.setCurrentMonthCounts(String.valueOf(countUnfinished(listResult)), String.valueOf(countUnfinished(listResult) - countFinished(listResult)), String.valueOf(countFinished(listResult)));
                            // The tag holds the last chosen filter id; re-applying it keeps the
                            // same chip's view after a reload.
                            if (filterView.getTag() != null && filterView.getTag() instanceof String) {
                                String filterId = (String) filterView.getTag();
                                filterItems(filterId);
                            }
                            // indexOfId gives -1 when the target is absent, including when no
                            // target is set.
                            int position = planAdapter.indexOfId(scrollTargetId);
                            int startPosition = layoutManager.findFirstVisibleItemPosition();
                            int endPosition = layoutManager.findLastVisibleItemPosition();
                            if (position != -1) {
                                // When the target is after the first visible row, the list scrolls
                                // one row past it; otherwise it scrolls to the row itself.
                                if (startPosition < position) {
                                    recyclerView.smoothScrollToPosition(position + 1);
                                } else {
                                    recyclerView.smoothScrollToPosition(position);
                                }
                                // After 200 ms, the row's view is found by offsetting from the
                                // first visible position at that moment. If it is not on screen,
                                // nothing animates and scrollTargetId is kept for the next load.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int startPosition = layoutManager.findFirstVisibleItemPosition();
                                        SlideInRightAnimation animationHelper = new SlideInRightAnimation();
                                        View view = recyclerView.getChildAt(position - startPosition);
                                        if (view != null) {
                                            Animator[] animators = animationHelper.getAnimators(view);
                                            for (Animator animator : animators) {
                                                // Each slide-in animator runs for 500 ms.
                                                animator.setDuration(500).start();
                                                animator.setInterpolator(new LinearInterpolator());
                                            }
                                            scrollTargetId = -1;
                                        }
                                    }
                                }, 200);
                            }
                        }
                    }), new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the current rows and planList are left untouched; only
                            // the dialog closes.
                            Log.e(TAG, "throwable: " + throwable.getMessage());
                            hideLoadingDialog();
                        }
                    });


        }

    }

    /**
     * Counts rows at exactly 100 percent; a null or empty list gives 0.
     */
    private int countFinished(List<PlanItem> listResult) {
        int finishCount = 0;
        if (listResult == null || listResult.size() == 0) {

        } else {
            for (PlanItem planItem : listResult) {
                if (planItem.getProgress() == 100) {
                    finishCount++;
                }
            }
        }
        return finishCount;
    }

    /**
     * Counts every row that is neither unset nor a guide, whatever its progress; the list must not
     * be null.
     */
    private int countUnfinished(List<PlanItem> listResult) {
        int unCount = 0;
        for (PlanItem planItem : listResult) {
            if (!planItem.isUnset() && !planItem.isGuide()) {
                unCount++;
            }
        }
        return unCount;
    }

    /**
     * A null date keeps the previously loaded month, but the month is still reloaded.
     */
    public void setCurrentDate(DateTime currentDate) {
        if (currentDate != null) {
            this.currentDate = currentDate;
        }
        loadPlans();
    }

    /**
     * Empties the given list and refills it in place: unset rows first, newest creation time
     * first, then the rest by the repeat-and-progress order.
     */
    private void sortPlans(List<PlanItem> plans) {
        List<PlanItem> unsetList = new ArrayList<>();
        List<PlanItem> normalList = new ArrayList<>();
        while (plans.size() > 0) {
            PlanItem itemBean = plans.remove(0);
            if (itemBean.isUnset()) {
                unsetList.add(itemBean);
            } else {
                normalList.add(itemBean);
            }
        }
        Collections.sort(unsetList, new Comparator<PlanItem>() {
            @Override
            public int compare(PlanItem o1, PlanItem o2) {
                return compareByUpdateTime(o1, o2);
            }

            // Larger time first, then larger plan id first; two rows tie only when both are equal.
            public int compareByUpdateTime(PlanItem o1, PlanItem o2) {
                long time1 = o1.getUpdateTime();
                long time2 = o2.getUpdateTime();
                if (time1 != time2) {
                    return time1 > time2 ? -1 : 1;
                } else {
                    if (o1.getPlanId() != o2.getPlanId()) {
                        return o1.getPlanId() > o2.getPlanId() ? -1 : 1;
                    }
                    return 0;
                }
            }
        });
        Collections.sort(normalList, new Comparator<PlanItem>() {
            @Override
            public int compare(PlanItem o1, PlanItem o2) {
                return compareByRepeatAndProgress(o1, o2);
            }

            // Order keys, in turn: repeat id ascending, then unfinished before finished, then
            // start time descending, end time descending, and plan id descending. Example: same
            // repeat type, o1 at 100 and o2 at 40, returns 1, so o2 comes first.
            public int compareByRepeatAndProgress(PlanItem o1, PlanItem o2) {
                int o1Repeat = RepeatType.getIdByCode(o1.getNote());
                int o2Repeat = RepeatType.getIdByCode(o2.getNote());
                int o1Progress = o1.getProgress();
                int o2Progress = o2.getProgress();
                long o1Start = o1.getStartTime();
                long o2Start = o2.getStartTime();
                long o1End = o1.getEndTime();
                long o2End = o2.getEndTime();
                // 进行中排在已完成前面
                if (o1Repeat - o2Repeat != 0) {
                    return o1Repeat - o2Repeat;
                } else if (o1Progress == 100 && o2Progress != 100 || o1Progress != 100 && o2Progress == 100) {
                    return o1Progress == 100 ? 1 : -1;
                } else {
                    // starttime => sort desc for starttime
                    if (o1Start != o2Start) {
                        return o1Start > o2Start ? -1 : 1;
                    } else {
                        // endtime => sort desc for endtime
                        if (o1End != o2End) {
                            return o1End > o2End ? -1 : 1;
                        } else {
                            if (o1.getPlanId() != o2.getPlanId()) {
                                return o1.getPlanId() > o2.getPlanId() ? -1 : 1;
                            }
                            return 0;
                        }
                    }
                }

            }
        });
        plans.addAll(unsetList);
        plans.addAll(normalList);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored so later loads decide whether to show the loading dialog.
        this.userVisible = isVisibleToUser;
    }

    public long getScrollTargetId() {
        return scrollTargetId;
    }

    /**
     * Takes effect at the end of the next load, which scrolls to and animates that row if it is in
     * the adapter.
     */
    public void setScrollTargetId(long scrollTargetId) {
        this.scrollTargetId = scrollTargetId;
    }

}
