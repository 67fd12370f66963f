/*
 * Base plan-list screen that wires a filter view, a RecyclerView with a subclass-supplied adapter,
 * a 48 dp footer, an empty view and a PlanDragHelper over a week grid. Long-pressing a row
 * vibrates the device and starts a drag. Dropping the row removes it through the subclass's
 * removeItem. A guide row then just turns the help preference off; any other row sends a
 * plan-delete request, and on success removes the plan from local storage and posts a refresh
 * event. setUpView must run before setListenner, because the listeners use the list view and drag
 * helper it creates.
 */
package com.calvovo.smarttool.ui.plan.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.calvovo.library.base.BaseFragment;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.data.plan.impl.PlanRepositoryImpl;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.plan.frequency.PlanFrequencyActivity;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;
import com.calvovo.smarttool.ui.plan.main.listener.OnItemClickListener;
import com.calvovo.smarttool.ui.plan.main.constant.ItemType;
import com.calvovo.smarttool.ui.plan.main.widget.PlanFilterView;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public abstract class BasePlanListFragment extends BaseFragment implements OnItemClickListener<PlanItem> {

    protected RecyclerView recyclerView;
    protected PlanFilterView filterView;
    protected LinearLayoutManager layoutManager;
    /**
     * Created in setUpView; setListenner attaches the long-click and drop handling to it, so it is
     * null before setUpView.
     */
    protected PlanDragHelper itemHelper;
    protected View emptyView;
    /**
     * Surface the dragged row is drawn over; passed to startDrag on every long press.
     */
    private GridWeekFrameLayout gridLayout;

    /**
     * Holds whatever createAdapter returned; it must be non-null, since setUpView immediately sets
     * it on the list and gives it the footer and empty view.
     */
    private BaseQuickAdapter<PlanItem, BaseViewHolder> adapter;

    @Override
    protected int generateLayout() {
        return R.layout.fragment_base_plan_list;
    }

    @Override
    protected void setUpView(View view) {
        filterView = (PlanFilterView) view.findViewById(R.id.base_plan_filter_view);
        // initFilter runs before the list, layout manager and adapter are assigned, so a
        // subclass's initFilter can rely only on filterView here.
        initFilter();

        recyclerView = (RecyclerView) view.findViewById(R.id.base_plan_recyclerview);
        gridLayout = (GridWeekFrameLayout) view.findViewById(R.id.base_plan_grid_layout);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Inflated with the list's parent for layout params but not attached; the adapter shows it
        // whenever its data is empty.
        emptyView = getLayoutInflater().inflate(R.layout.layout_plan_list_empty, (ViewGroup) recyclerView.getParent(), false);
        itemHelper = new PlanDragHelper();

        // adapter中添加脚布局项
        View footerView = new View(getContext());
        // A blank 48 dp spacer kept as the adapter's footer, so the last real row is not flush
        // with the bottom.
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(SmartToolApplication.getInstance(), 48.0F)));
        adapter.setFooterView(footerView);
        adapter.setEmptyView(emptyView);
    }

    /**
     * Called exactly once, from setUpView; the long-click handler reads row data from this
     * adapter.
     */
    protected abstract BaseQuickAdapter<PlanItem, BaseViewHolder> createAdapter();

    protected abstract void initFilter();

    /**
     * Re-applies the stored empty view; does nothing if called before setUpView has created the
     * adapter.
     */
    protected void showEmptyView() {
        if (adapter != null) {
            adapter.setEmptyView(emptyView);
        }
    }

    @Override
    protected void setListenner() {
        recyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The long-click position indexes straight into the adapter's data list; there is
                // no header, so the two line up.
                PlanItem flag = (PlanItem) adapter.getData().get(position);
                BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance().getTopActivity(), 200L);
                itemHelper.startDrag(viewHolder, gridLayout, recyclerView, flag);
            }
        });
        itemHelper.setDragListener(new PlanDragHelper.DragListener() {
            @Override
            public boolean canItemMove(int fromPosition, int toPosition, Object data) {
                // Every move is reported as disallowed; only the drop callback below acts on the
                // item.
                return false;
            }

            @Override
            public void onItemDropped(int fromPosition, int toPosition, Object data) {
                if (data instanceof PlanItem) {
                    PlanItem planItem = (PlanItem) data;
                    // The row leaves the list before any network work, so the removal is visible
                    // at once whether or not the server call succeeds.
                    removeItem(fromPosition, planItem);
                    // The guide row has no server plan behind it; dropping it only turns the help
                    // preference off, so later loads do not add it again.
                    if (planItem.isGuide()) {
                        UserPrefs.getDefaultInstance().setShowPlanHelp(false);
                    } else {
                        showLoadingDialog();
                        // Request body is the JSON object with the single key "id" holding the
                        // plan id, wrapped with the PlanDelete API code.
                        Map<String, Long> params = new HashMap<>();
                        params.put("id", planItem.getPlanId());
                        Map<String, String> version2 = RequestParams.buildParams(ApiCode.PlanDelete.getNo(), JsonUtils.getInstance().getGson().toJson(params), null, null);
                        SmartToolApplication.getLoginNetClient().fetchLongMap(version2).subscribe(new ApiSubscriber() {
                            @Override
                            public void onNext(Object obj) {
                                handleDeleteResult((BaseNewResult<Map<String, Long>>) obj);
                            }

                            @Override
                            public void onError(NetErrors.ApiException e) {
                                hideLoadingDialog();
                                ToastUtils.showShortToast(e.message);
                                // On failure a refresh event is still posted, so listeners reload
                                // the list the row was already removed from.
                                EventBus.getDefault().post("event_key_refresh_plan_list");
                            }

                            public void handleDeleteResult(BaseNewResult<Map<String, Long>> result) {
                                hideLoadingDialog();
                                // Only a successful, non-empty result deletes locally; otherwise
                                // the dialog closes and the row stays gone until the next reload.
                                if (result.isSuccessful() && result.isResultNoEmpty()) {
                                    // The id to delete locally is taken from the server response,
                                    // not from the dropped item.
                                    Long planId = (Long) ((Map) result.getData().getResult()).get("id");
                                    TodoPlanRepository.getInstance().removePlan(planId.longValue());
                                    EventBus.getDefault().post("event_key_refresh_plan_list");
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition, Object data, int index) {
            }
        });
    }

    @Override
    public void onItemClick(View view, PlanItem item, ItemType type) {
        if (item.isUnset()) {
            startActivityForResult(PlanFrequencyActivity.createIntent(getContext(), item.getPlanId(), item.getTitle(), item.getIconName(), null), 109);
        } else if (item.isGuide()) {
            Intent intent = new Intent(context, LoadUrlActivity.class);
            intent.putExtra("url", "file:///android_asset/jihua_yindao/jihua_yindao.html");
            intent.putExtra("type", "user_guild");
            startActivity(intent);
        } else {
            // The detail screen gets the full plan record looked up by id, passed as the
            // parcelable "plan_data".
            PlanBasicData planBasicData = PlanRepositoryImpl.getInstance().getPlan(item.getPlanId());
            Bundle bundle = new Bundle();
            bundle.putParcelable("plan_data", planBasicData);
            startActivity(PlanDetailActivity.class, bundle);
        }
    }

    /**
     * Linear scan; returns the first item whose plan id matches, or null when none does.
     */
    protected PlanItem findItemById(List<PlanItem> list, PlanBasicData planBasicData) {
        for (PlanItem itemBean : list) {
            if (itemBean.getPlanId() == planBasicData.getId()) {
                return itemBean;
            }
        }
        return null;
    }

    // 计算完成率
    public int calculateFinishRate(List<PlanBasicData> list) {
        int finishRate = 0;
        if (list != null) {
            Map<String, List<PlanBasicData>> dateMap = new HashMap<>();
            for (PlanBasicData planBasicData : list) {
                String time = new DateTime(planBasicData.getTodotime()).toString("yyyyMMdd");
                if (dateMap.get(time) == null) {
                    List<PlanBasicData> planItemBeen = new ArrayList<>();
                    dateMap.put(time, planItemBeen);
                }
                dateMap.get(time).add(planBasicData);
            }
            int finishDay = 0;
            Set<String> dateTimes = dateMap.keySet();
            for (String key : dateTimes) {
                if (isAllFinished(dateMap.get(key))) {
                    finishDay++;
                }
            }
            finishRate = (int) (1f * finishDay / dateMap.size() * 100);
        }
        return finishRate;
    }

    /**
     * A finishstate of 1 counts as finished; a null or empty list counts as all finished.
     */
    public boolean isAllFinished(List<PlanBasicData> list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        for (PlanBasicData planItemBean : list) {
            if (planItemBean.getFinishstate() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called from the drop handler before any server request; the subclass must take the item out
     * of its displayed data.
     */
    public abstract void removeItem(int fromPosition, PlanItem data);
}
