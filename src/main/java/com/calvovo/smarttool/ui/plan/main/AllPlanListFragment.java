/*
 * Loads every plan in a wide date window, turns each into a PlanItem tagged with a filter id, and
 * shows the items sorted and filtered in the all-plans list. loadPlanList does the work off the
 * main thread: it separates perpetual plans, merges them with the repository's full list and the
 * progress-filtered range, and maps each plan to an item. Back on the main thread the result
 * replaces planItems, refreshList sorts it and reapplies the current filter, and the filter view
 * receives four counts. planItems is the master copy from which every filter rebuilds the adapter.
 */
package com.calvovo.smarttool.ui.plan.main;

import android.animation.Animator;
import android.content.Intent;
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
import com.calvovo.smarttool.ui.plan.main.adapter.AllMonthPlanAdapter;
import com.calvovo.smarttool.ui.plan.main.constant.FilterMode;
import com.calvovo.smarttool.ui.plan.main.constant.RepeatType;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;
import com.calvovo.smarttool.ui.plan.main.widget.PlanFilterView;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AllPlanListFragment extends BasePlanListFragment {
    private static String logTag = PlanListFragment.class.getSimpleName();

    /**
     * Static, so the 500 ms throttle in loadPlanList is shared by every instance of this fragment.
     */
    private static long lastRefreshTime = 0L;
    /**
     * Unfiltered, sorted items from the last successful load; the adapter shows either all of them
     * or a filtered subset.
     */
    private ArrayList<PlanItem> planItems = new ArrayList<>();
    private AllMonthPlanAdapter planAdapter;
    /**
     * Set in setUserVisibleHint; the loading dialog is shown only while this is true.
     */
    private boolean userVisible;
    /**
     * Id of a plan to scroll to after the next load; reset to 0 once its row has been animated.
     */
    private long pendingScrollId;

    {
        // Built at construction, so createAdapter hands the base class the same adapter that this
        // class later fills.
        planAdapter = new AllMonthPlanAdapter(new ArrayList<PlanItem>());
    }

    @Override
    protected BaseQuickAdapter<PlanItem, BaseViewHolder> createAdapter() {
        return planAdapter;
    }

    @Override
    protected void initFilter() {
        // Tapping a filter rebuilds the visible list from planItems through filterPlans.
        filterView.showAllMonthFilters();
        filterView.setOnFilterCheckListener(new PlanFilterView.OnFilterCheckListener() {
            @Override
            public void onFilterChecked(View view, String filterId) {
                filterPlans(filterId);
            }
        });
    }

    @Override
    public void removeItem(int position, PlanItem item) {
        // Only the adapter's list changes, and the position argument is unused; planItems still
        // holds the item, and refreshList and filterPlans rebuild the list from planItems.
        planAdapter.getData().remove(item);
        planAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the adapter contents for the chosen filter. ALL_PLAN copies planItems at once.
     * RUNNING, which also takes FOREVER items, and END stream planItems through an Rx filter
     * subscribed on the io scheduler; matches are added one by one on the main thread, and the
     * adapter is notified on completion. Any other mode only records the filter on the adapter and
     * leaves the shown items unchanged.
     */
    private void filterPlans(String filterId) {
        FilterMode filterMode = FilterMode.fromFilterId(filterId);
        planAdapter.setFilter(filterMode);
        switch (filterMode) {
            case ALL_PLAN:
                planAdapter.clearItems();
                planAdapter.addData((Collection<? extends PlanItem>) planItems);
                break;

            case RUNNING:
                planAdapter.clearItems();
                Observable.from(planItems)
                        .filter(new Func1<PlanItem, Boolean>() {
                            @Override
                            public Boolean call(PlanItem planItem) {
                                return (FilterMode.RUNNING.getFilterID().equals(planItem.getFilterId())
                                        || FilterMode.FOREVER.getFilterID().equals(planItem.getFilterId()));
                            }
                        })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PlanItem>() {
                    @Override
                    public void onCompleted() {
                        planAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(PlanItem planItem) {
                        addToAdapter(planItem);
                    }

                    public void addToAdapter(PlanItem planItem) {
                        planAdapter.addItem(planItem);
                    }
                });
                break;

            case END:
                planAdapter.clearItems();
                Observable.from(planItems)
                        .filter(new Func1<PlanItem, Boolean>() {
                            @Override
                            public Boolean call(PlanItem planItem) {
                                return FilterMode.END.getFilterID().equals(planItem.getFilterId());
                            }
                        })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PlanItem>() {
                    @Override
                    public void onCompleted() {
                        planAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(PlanItem planItem) {
                        addToAdapter(planItem);
                    }

                    public void addToAdapter(PlanItem planItem) {
                        planAdapter.addItem(planItem);
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected void setUpData(Bundle savedInstance) {
        planAdapter.setItemClickListener(this);
        planAdapter.removeAllFooterView();
        // The empty view is shown first, then the load that fills the list starts.
        showEmptyView();
        reloadPlans();
    }

    private void reloadPlans() {
        loadPlanList();
    }

    /**
     * 加载所有年月计划
     */
    private void loadPlanList() {
        // A call less than 500 ms after the last accepted one is dropped and is not retried later.
        // With a load accepted at 1000 ms, a call at 1300 ms returns at once and one at 1600 ms
        // goes through.
        long now = System.currentTimeMillis();
        if ((now - lastRefreshTime) < 500L) {
            return;
        } else {
            lastRefreshTime = now;
        }
        // Without a token, a user code or an initialised database, the list is emptied and nothing
        // is loaded; the filter counts keep their previous values.
        if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())
                || TextUtils.isEmpty(UserPrefs.getDefaultInstance().getUsercode())
                || !UserPrefs.getDefaultInstance().isDbInit()) {
            planItems.clear();
            planAdapter.clearItems();
            planAdapter.notifyDataSetChanged();
            return;
        }
        if (userVisible) {
            showLoadingDialog();
        }
        // The window runs from the first day of 2000 to 31 December of the following year: if the
        // current year is Y, monthEnd is 31 December of Y+1.
        final DateTime monthBegin = new DateTime(2000, 1, 1, 0, 0, 0);
        DateTime maxDate = DateTime.now().plusYears(1);
        final DateTime monthEnd = new DateTime(maxDate.getYear(), 12, 31, 0, 0, 0);
        TodoPlanRepository.getInstance().loadPlans(monthBegin.getMillis(), monthEnd.getMillis())
                .map(new Func1<List<PlanBasicData>, List<PlanItem>>() {
                    @Override
                    public List<PlanItem> call(List<PlanBasicData> data) {
                        // The window is recomputed here with the same formula, on the scheduler
                        // thread.
                        DateTime monthBegin = new DateTime(2000, 1, 1, 0, 0, 0);
                        DateTime maxDate = DateTime.now().plusYears(1);
                        DateTime monthEnd = new DateTime(maxDate.getYear(), 12, 31, 0, 0, 0);
                        List<PlanItem> planItems = new ArrayList<>();
                        List<PlanBasicData> planDatas = new ArrayList<>();
                        List<PlanBasicData> foreverPlans = new ArrayList<>();
                        // Moves every perpetual plan (isforever 1) out of data. The i-- after each
                        // removal makes the loop recheck the index that the next element shifted
                        // into, so adjacent perpetual plans are not skipped. Example: [A forever,
                        // B forever, C] removes A at 0, then B at 0, then checks C at 0.
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getIsforever() == 1) {
                                foreverPlans.add(data.remove(i));
                                i--;
                            }
                        }
                        // Item order before sorting: perpetual plans first, then everything from
                        // getAllPlans, then the plans that filterPlansWithProgress keeps from the
                        // remaining data within the window.
                        planDatas.addAll(foreverPlans);
                        List<PlanBasicData> monthData = TodoPlanRepository.getInstance().filterPlansWithProgress(data, monthBegin.getMillis(), monthEnd.getMillis());
                        List<PlanBasicData> allMonth = TodoPlanRepository.getInstance().getAllPlans();
                        if (allMonth != null) {
                            planDatas.addAll(allMonth);
                        }
                        if (monthData != null) {
                            planDatas.addAll(monthData);
                        }
                        for (PlanBasicData basicData : planDatas) {
                            PlanItem item = new PlanItem();
                            item.setPlanId(basicData.getId());
                            // The short title is used when present; otherwise the full title is
                            // shown.
                            if (TextUtils.isEmpty(basicData.getShorttitle())) {
                                item.setTitle(basicData.getTitle());
                            } else {
                                item.setTitle(basicData.getShorttitle());
                            }
                            item.setFrequency(RepeatType.getLabelByCode(basicData.getTodotype()));
                            item.setNote(basicData.getTodotype());
                            // The item's start time takes the plan's updatetime, and its update
                            // time takes createtime; sortPlans orders running and unset items by
                            // these fields.
                            item.setStartTime(basicData.getUpdatetime());
                            item.setEndTime(basicData.getEnddate());
                            item.setIconName(basicData.getPlanicon());
                            item.setPinned(basicData.getIsforever() == 1 ? true : false);
                            item.setProgress(basicData.getFinishProgressPersent());
                            item.setUpdateTime(basicData.getCreatetime());
                            if ("ns".equals(basicData.getTodotype())) {
                                item.setFilterId(FilterMode.UN_SET.getFilterID());
                            } else if (basicData.getIsforever() == 1) {
                                item.setFilterId(FilterMode.FOREVER.getFilterID());
                            } else {
                                DateTime endTime = new DateTime(basicData.getEnddate());

                                if (endTime.isBefore(new DateTime(System.currentTimeMillis()))) {
                                    item.setFilterId(FilterMode.END.getFilterID());
                                } else {
                                    item.setFilterId(FilterMode.RUNNING.getFilterID());
                                }
                            }
                            planItems.add(item);
                        }
                        return planItems;
                    }
                })
                .subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PlanItem>>() {
                    @Override
                    public void call(List<PlanItem> planItems) {
                        // Runs on the main thread: the master list is replaced, then refreshList
                        // sorts and redraws it.
                        hideLoadingDialog();
                        AllPlanListFragment.this.planItems.clear();
                        AllPlanListFragment.this.planItems.addAll(planItems);
                        refreshList();
                        // Four counts are passed in order: all items except UN_SET, RUNNING plus
                        // FOREVER, END, and UN_SET. Example: 2 unset, 3 running, 1 perpetual and 4
                        // ended items give 8, 4, 4 and 2.
                        filterView.setAllMonthCounts(String.valueOf(planItems.size() - countByFilter(planItems, FilterMode.UN_SET.getFilterID())),
                                String.valueOf(countByFilter(planItems, FilterMode.RUNNING.getFilterID()) + countByFilter(planItems, FilterMode.FOREVER.getFilterID())),
                                String.valueOf(countByFilter(planItems, FilterMode.END.getFilterID())),
                                String.valueOf(countByFilter(planItems, FilterMode.UN_SET.getFilterID())));
                        // If the pending plan is in the adapter, the list scrolls to it, and its
                        // row is animated 100 ms later. The child index is the adapter index minus
                        // the first visible position, because recyclerView children cover only the
                        // rows on screen. If no view is found there, pendingScrollId stays set for
                        // a later load.
                        if (planAdapter.indexOfId(pendingScrollId) != -1) {
                            recyclerView.smoothScrollToPosition(planAdapter.indexOfId(pendingScrollId) + 1);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                    SlideInRightAnimation animation = new SlideInRightAnimation();
                                    View animTargetView = recyclerView.getChildAt(planAdapter.indexOfId(pendingScrollId) - firstVisibleItem);
                                    if (animTargetView != null) {
                                        for (Animator anim : animation.getAnimators(animTargetView)) {
                                            anim.setDuration(800).start();
                                            anim.setInterpolator(new LinearInterpolator());
                                        }
                                        pendingScrollId = 0;
                                    }
                                }
                            }, 100);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(logTag, "throwable: " + throwable.getMessage());
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * sortPlans reorders planItems in place and the adapter is refilled with all of it. The filter
     * last stored in the filter view's tag, if it is a String, is then applied again, so the
     * visible subset survives reloads.
     */
    protected void refreshList() {
        sortPlans(planItems);
        planAdapter.clearItems();
        planAdapter.addData((Collection<? extends PlanItem>) planItems);
        if (filterView.getTag() != null && filterView.getTag() instanceof String) {
            filterPlans((String) filterView.getTag());
        }
    }

    public void refresh() {
        loadPlanList();
    }

    private void updateItem(PlanItem updateItem) {
        if ((planItems == null) || (planItems.size() <= 0)) return;
        for (int i = 0; i < planItems.size(); i++) {
            PlanItem item = planItems.get(i);
            if (updateItem.getPlanId() == item.getPlanId()) {
                planItems.remove(i);
                planItems.add(i, item);
                break;
            }
        }
    }

    /**
     * Counts the items whose filter id matches, ignoring case.
     */
    private int countByFilter(List<PlanItem> list, String filterId) {
        int counts = 0;
        for (PlanItem item : list) {
            counts = filterId.equalsIgnoreCase(item.getFilterId()) ? (counts + 1) : counts;
        }
        return counts;
    }

    /**
     * Drains list into unset, running and ended buckets, sorts each bucket, and refills list in
     * that order. An item for which none of isUnset, isRunning and isEnded holds is not put back.
     */
    private void sortPlans(List<PlanItem> list) {
        final List<PlanItem> unSetList = new ArrayList<>();
        List<PlanItem> runningList = new ArrayList<>();
        List<PlanItem> endList = new ArrayList<>();
        while (list.size() > 0) {
            PlanItem item = list.remove(0);
            if (item.isUnset()) {
                unSetList.add(item);
            } else if (item.isRunning()) {
                runningList.add(item);
            } else if (item.isEnded()) {
                endList.add(item);
            }
        }
        // Unset plans: larger getUpdateTime first, with ties broken by larger planId first.
        // Example: comparing lhs 100 with rhs 200 gives 1, so the item with 200 sorts ahead.
        Collections.sort(unSetList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItems((PlanItem) lhs, (PlanItem) rhs);
            }

            public int compareItems(PlanItem lhs, PlanItem rhs) {
                int result = -1;
                long lhsUpdateTimeMillis = lhs.getUpdateTime();
                long rhsUpdateTimeMillis = rhs.getUpdateTime();
                if (lhsUpdateTimeMillis != rhsUpdateTimeMillis) {
                    result = lhsUpdateTimeMillis <= rhsUpdateTimeMillis ? 1 : -1;
                } else {
                    if (lhs.getPlanId() != rhs.getPlanId()) {
                        result = lhs.getPlanId() <= rhs.getPlanId() ? 1 : -1;
                    } else {
                        result = 0;
                    }
                }
                return result;
            }
        });
        Collections.sort(runningList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItems((PlanItem) lhs, (PlanItem) rhs);
            }

            public int compareItems(PlanItem lhs, PlanItem rhs) {
                int result = -1;
                int lhsFrequencyId = RepeatType.getIdByCode(lhs.getNote());
                int rhsFrequencyId = RepeatType.getIdByCode(rhs.getNote());
                long lhsStartTimeMillis = lhs.getStartTime();
                long rhsStartTimeMillis = rhs.getStartTime();
                if ((lhsFrequencyId - rhsFrequencyId) != 0) {
                    result = lhsFrequencyId - rhsFrequencyId;
                } else {
                    if (lhsStartTimeMillis != rhsStartTimeMillis) {
                        result = lhsStartTimeMillis <= rhsStartTimeMillis ? 1 : -1;
                    } else {
                        if (lhs.getPlanId() != rhs.getPlanId()) {
                            result = lhs.getPlanId() <= rhs.getPlanId() ? 1 : -1;
                        } else {
                            result = 0;
                        }
                    }
                }
                return result;
            }
        });
        // Ended plans use the same order, but by end time, with the later end date first.
        Collections.sort(endList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItems((PlanItem) lhs, (PlanItem) rhs);
            }

            public int compareItems(PlanItem lhs, PlanItem rhs) {
                int result = -1;
                int lhsFrequencyId = RepeatType.getIdByCode(lhs.getNote());
                int rhsFrequencyId = RepeatType.getIdByCode(rhs.getNote());
                long lhsEndTimeMillis = lhs.getEndTime();
                long rhsEndTimeMillis = rhs.getEndTime();
                if ((lhsFrequencyId - rhsFrequencyId) != 0) {
                    result = lhsFrequencyId - rhsFrequencyId;
                } else {
                    if (lhsEndTimeMillis != rhsEndTimeMillis) {
                        result = lhsEndTimeMillis <= rhsEndTimeMillis ? 1 : -1;
                    } else {
                        if (lhs.getPlanId() != rhs.getPlanId()) {
                            result = lhs.getPlanId() <= rhs.getPlanId() ? 1 : -1;
                        } else {
                            result = 0;
                        }
                    }
                }
                return result;
            }
        });
        list.addAll(unSetList);
        list.addAll(runningList);
        list.addAll(endList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // userVisible decides only whether loadPlanList shows its loading dialog.
        userVisible = isVisibleToUser;
    }

    /**
     * Call this before refresh, because the value is read when the load's result arrives.
     */
    public void setPendingScrollId(long pendingScrollId) {
        this.pendingScrollId = pendingScrollId;
    }
}
