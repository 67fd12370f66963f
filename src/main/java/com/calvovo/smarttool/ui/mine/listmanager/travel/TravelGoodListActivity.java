/*
 * Lets the user pick goods for a travel list from a two-column grid grouped into sections,
 * starting from the selection passed in under "GOODS_LIST" and returning it under the same key.
 * loadGoods fetches all goods and flattens them into section rows, each followed by its goods, and
 * marks every good whose id matches a selected good. The selection is kept in two places: the
 * usercheck flag on each grid item and the selectedGoods list, which showSelectedGoods shows as
 * removable chips in the list header. In edit mode, goods of type "0" can be deleted, and while
 * scrolling a pinned section bar shows the section of the first visible row.
 */
package com.calvovo.smarttool.ui.mine.listmanager.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseAddBean;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.GoodBeanList;
import com.calvovo.smarttool.model.GoodsBean;
import com.calvovo.smarttool.model.TravelListDetail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

public class TravelGoodListActivity extends BaseTitleActivity {
    /**
     * Shared with the scroll listener, which reads the first visible position from it.
     */
    private GridLayoutManager gridManager;
    private TextView noticeView;
    private FlowLayout flowLayout;
    private LinearLayout headerView;
    /**
     * Goods the user has picked, in pick order; filled from the intent extras and handed back on
     * exit. When loading and when removing a chip, these are matched to grid entries by id, not by
     * object.
     */
    private ArrayList<GoodsBean> selectedGoods;
    /**
     * Flat backing list for the grid: each section row (BaseAddBean) is followed by that section's
     * goods. It is cleared and rebuilt on every successful load.
     */
    private List<MultiItemEntity> goodsItems = new ArrayList<>();
    private TravelGoodsAdapter adapter;
    private RecyclerView recyclerView;
    private TextView sectionView, editView;
    private LinearLayout sectionLayout;
    private TravelListDetail detail;

    @Override
    protected int generateLayout() {
        return R.layout.activity_travel_good_list;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("清单");
        loadGoods();
        loadSelectedGoods();
        // Two columns; the span lookup below makes section rows span both columns and each good
        // take one, so goods sit in pairs under their section row.
        gridManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridManager);
        adapter = new TravelGoodsAdapter(null, TravelGoodListActivity.this);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                if (adapter.getData().get(position) instanceof BaseAddBean) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        // The header holds the chip area and the empty notice, and it shifts layout positions by
        // one relative to the data list, which the scroll handler accounts for.
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void setListenner() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.edit_text:
                        adapter.setEditMode(!adapter.isEditMode());
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        // Same toggle as tapping a good's name, except that in edit mode a type "0" good is left
        // untouched rather than deleted.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MultiItemEntity multiItemEntity = adapter.getData().get(i);
                if (multiItemEntity.getItemType() == TravelGoodsAdapter.TYPE_GOODS) {
                    GoodsBean goodsBean = (GoodsBean) multiItemEntity;
                    goodsBean.setPosition(i);
                    if (adapter.isEditMode() && "0".equals(goodsBean.getType())) {
                        return;
                    }
                    if (!"1".equals(goodsBean.getUsercheck())) {
                        goodsBean.setPosition(i);
                        selectedGoods.add(goodsBean);
                        noticeView.setVisibility(View.GONE);
                        flowLayout.setVisibility(View.VISIBLE);
                    } else {
                        selectedGoods.remove(goodsBean);
                        if (selectedGoods.size() == 0) {
                            noticeView.setVisibility(View.VISIBLE);
                            flowLayout.setVisibility(View.GONE);
                        }
                    }

                    showSelectedGoods(selectedGoods, flowLayout, context);

                    goodsBean.setUsercheck("1".equals(goodsBean.getUsercheck()) ? "0" : "1");
                    adapter.notifyItemRangeChanged(i, 2);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) {

                    // Tapping a good's name toggles it in the selection; in edit mode a good of
                    // type "0" is deleted instead. The decision reads usercheck before it is
                    // flipped, so a good with "0" is added and becomes "1", and one with "1" is
                    // removed and becomes "0".
                    case R.id.tv_name:
                        MultiItemEntity multiItemEntity = adapter.getItem(i);
                        if (multiItemEntity.getItemType() == TravelGoodsAdapter.TYPE_GOODS) {
                            GoodsBean goodsBean = (GoodsBean) multiItemEntity;
                            // The index is stored so that deleteGood can later remove this exact
                            // row from the adapter.
                            goodsBean.setPosition(i);
                            if (adapter.isEditMode() && "0".equals(goodsBean.getType())) {
                                deleteGood(goodsBean.getId(), goodsBean);
                                return;
                            }
                            if (!"1".equals(goodsBean.getUsercheck())) {
                                goodsBean.setPosition(i);
                                selectedGoods.add(goodsBean);
                                noticeView.setVisibility(View.GONE);
                                flowLayout.setVisibility(View.VISIBLE);
                            } else {
                                selectedGoods.remove(goodsBean);
                                // The chip area has to be hidden here once the last selection
                                // goes, because showSelectedGoods returns early on an empty list
                                // and would not clear it.
                                if (selectedGoods.size() == 0) {
                                    noticeView.setVisibility(View.VISIBLE);
                                    flowLayout.setVisibility(View.GONE);
                                }
                            }

                            showSelectedGoods(selectedGoods, flowLayout, context);

                            goodsBean.setUsercheck("1".equals(goodsBean.getUsercheck()) ? "0" : "1");
                            adapter.notifyItemRangeChanged(i, 2);
                        }
                        break;

                    // Switches the label between "完成" and "编辑" and redraws all rows so they pick
                    // up the new mode.
                    case R.id.edit_text:
                        adapter.setEditMode(!adapter.isEditMode());
                        editView.setText(adapter.isEditMode() ? "完成" : "编辑");
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

        });
        // The edit button in the pinned section bar toggles the same mode as the edit button
        // inside the list.
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setEditMode(!adapter.isEditMode());
                editView.setText(adapter.isEditMode() ? "完成" : "编辑");
                adapter.notifyDataSetChanged();
            }
        });

        // Every selected bean has usercheck reset to "0" before the list is returned as the
        // activity result with RESULT_OK.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (GoodsBean bean : selectedGoods) {
                    bean.setUsercheck("0");
                }
                Intent intent = new Intent();
                intent.putExtra("GOODS_LIST", selectedGoods);
                setResult(RESULT_OK, intent);
                context.finish();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The position counts the header view as row 0. At the very top while scrolling
                // up, the pinned bar and its edit button are hidden; at row 0 while scrolling
                // down, nothing changes.
                int idx = gridManager.findFirstVisibleItemPosition();
                if (idx == 0 && dy < 0) {
                    sectionLayout.setVisibility(View.GONE);
                    editView.setVisibility(View.GONE);
                } else {
                    if (idx != 0) {
                        // idx counts the header view, so the data index is one less
                        LogUtils.Logger.log("TravelGoodListActivity", "" + (idx - 1));
                        if (adapter.getData().get(idx - 1) instanceof BaseAddBean) {
                            BaseAddBean baseAddBean = (BaseAddBean) adapter.getData().get(idx - 1);
                            sectionView.setText(baseAddBean.getSectionName());
                            sectionLayout.setVisibility(View.VISIBLE);
                            sectionView.setVisibility(View.VISIBLE);
                            // Only sections of type "0" show the edit button, matching the only
                            // goods that edit mode lets the user delete.
                            if ("0".equals(baseAddBean.getType())) {
                                editView.setVisibility(View.VISIBLE);
                            } else {
                                editView.setVisibility(View.GONE);
                            }
                        } else {
                            // show the section that the first visible item belongs to
                            for (int i = (idx - 1); i >= 0; i--) {
                                // Example: with a section row at data index 4 and idx 8, the loop
                                // checks 7, 6, 5 and then 4, pins that section and stops.
                                if (adapter.getData().get(i) instanceof BaseAddBean) {
                                    BaseAddBean baseAddBean = (BaseAddBean) adapter.getData().get(i);
                                    sectionView.setText(baseAddBean.getSectionName());
                                    sectionLayout.setVisibility(View.VISIBLE);
                                    sectionView.setVisibility(View.VISIBLE);
                                    if ("0".equals(baseAddBean.getType())) {
                                        editView.setVisibility(View.VISIBLE);
                                    } else {
                                        editView.setVisibility(View.GONE);
                                    }
                                    return;
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Gives the same result as the title bar's back button, so both exits return the selection
     * with every usercheck reset to "0".
     */
    @Override
    public void onBackPressed() {
        for (GoodsBean bean : selectedGoods) {
            bean.setUsercheck("0");
        }
        Intent intent = new Intent();
        intent.putExtra("GOODS_LIST", selectedGoods);
        setResult(RESULT_OK, intent);
        context.finish();
    }

    @Override
    protected void setUpViews() {
        // The header is inflated without a parent and joins the list only through addHeaderView;
        // the chip area and notice live in it, while the section bar, edit button and list come
        // from the activity layout.
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.headerview_goodlistlist, null);
        flowLayout = headerView.findViewById(R.id.flow_type);
        noticeView = headerView.findViewById(R.id.tv_notice);
        sectionView = findViewById(R.id.selction_id);
        editView = findViewById(R.id.edit_text);
        sectionLayout = findViewById(R.id.section_linear);
        recyclerView = findViewById(R.id.recycle_selecttime);
    }

    /**
     * Reads the preselected goods from the intent. A non-empty list is shown as chips; an empty or
     * missing list is replaced with a new empty one and the notice is shown. With no extras at
     * all, the field is not set.
     */
    private void loadSelectedGoods() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedGoods = bundle.getParcelableArrayList("GOODS_LIST");
            if (selectedGoods != null && selectedGoods.size() != 0) {
                noticeView.setVisibility(View.GONE);
                flowLayout.setVisibility(View.VISIBLE);
                showSelectedGoods(selectedGoods, flowLayout, context);
            } else {
                selectedGoods = new ArrayList<>();
                noticeView.setVisibility(View.VISIBLE);
                flowLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the chip area from scratch, one "name   ×" chip per good, each wired to deselect
     * its good. Returns without touching the layout when the list is null or empty.
     */
    public void showSelectedGoods(List<GoodsBean> goodes, FlowLayout flowLayout, Context context) {
        if (goodes == null || goodes.size() == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        flowLayout.removeAllViews();
        int i = 0;
        for (final GoodsBean goodsBean : goodes) {
            final LinearLayout lay = (LinearLayout) inflater.inflate(R.layout.layout_select_good, null);
            TextView tv_select = lay.findViewById(R.id.tv_select);
            String content = goodsBean.getTagname() + "   ×";
            tv_select.setText(content);
            flowLayout.addView(lay);
            // Tapping a chip unchecks the good and drops it from selectedGoods. It then finds the
            // grid entry with the same id and unchecks that too, since the chip's bean may be a
            // separate object that came through the intent. Only this chip is removed; the others
            // stay.
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goodsBean.setUsercheck("0");
                    selectedGoods.remove(goodsBean);
                    for (int k = 0; k < goodsItems.size(); k++) {
                        MultiItemEntity multiItemEntity = goodsItems.get(k);
                        if (multiItemEntity.getItemType() == TravelGoodsAdapter.TYPE_GOODS) {
                            GoodsBean bean = (GoodsBean) multiItemEntity;
                            if (goodsBean.getId().equals(bean.getId())) {
                                bean.setUsercheck("0");
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    flowLayout.removeView(lay);
                    if (selectedGoods.size() == 0) {
                        noticeView.setVisibility(View.VISIBLE);
                        flowLayout.setVisibility(View.GONE);
                    }
                }
            });
            i++;
        }
    }

    public void loadGoods() {
        showLoadingDialog();
        // All goods are requested with no body and no paging values.
        final Map<String, String> map = RequestParams.buildParams(ApiCode.AllGoods.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchGoodBeanLists(map)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object model) {
                        handleResult((BaseResult<List<GoodBeanList>>) model);
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    public void handleResult(BaseResult<List<GoodBeanList>> baseResult) {
                        hideLoadingDialog();
                        // On a failed result, nothing changes beyond closing the dialog.
                        if (baseResult.isSuccessful()) {
                            goodsItems.clear();
                            List<GoodBeanList> result = baseResult.getResult();
                            if (result != null && result.size() > 0) {
                                for (GoodBeanList bean : result) {
                                    BaseAddBean baseAddBean = new BaseAddBean();
                                    baseAddBean.setSectionName(bean.getTypename());
                                    // A section is marked type "0" when its first good is, which
                                    // is what shows the edit button for it; this reads index 0, so
                                    // every section's tag list must be non-empty.
                                    if ("0".equals(bean.getTaglist().get(0).getType())) {
                                        baseAddBean.setType("0");
                                    }
                                    goodsItems.add(baseAddBean);
                                    goodsItems.addAll(bean.getTaglist());
                                }
                                // Restores checks for preselected goods: any grid good whose id
                                // equals a selected good's id gets usercheck "1". This is a nested
                                // scan over all goods and all selections.
                                if (selectedGoods != null && selectedGoods.size() > 0) {

                                    for (int i = 0; i < goodsItems.size(); i++) {
                                        MultiItemEntity entity = goodsItems.get(i);
                                        if (entity.getItemType() == TravelGoodsAdapter.TYPE_GOODS) {
                                            GoodsBean goodsBean = (GoodsBean) entity;
                                            for (GoodsBean bean : selectedGoods) {
                                                if (goodsBean.getId().equals(bean.getId())) {
                                                    goodsBean.setUsercheck("1");
                                                }
                                            }
                                        }
                                    }
                                }
                                // The rows are appended after the header rather than swapped in.
                                adapter.addData((Collection<MultiItemEntity>) goodsItems);
                            }

                        }
                    }
                });
    }

    /**
     * Deletes a custom good on the server, then removes it locally using the position stored on
     * the bean when it was tapped.
     */
    public void deleteGood(String id, GoodsBean goodsBean) {
        showLoadingDialog();
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        final Map<String, String> map = RequestParams.buildParams(ApiCode.GoodsDelete.getNo(), JsonUtils.getInstance().getConverter().toJson(param), null, null);
        SmartToolApplication.getLoginNetClient().fetchMap(map)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object model) {
                        handleResult((BaseResult<Map<String, String>>) model);
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    public void handleResult(BaseResult<Map<String, String>> baseResult) {
                        hideLoadingDialog();
                        if (baseResult.isSuccessful()) {
                            List<MultiItemEntity> data = adapter.getData();
                            // getData returns the adapter's own list, so the scan below already
                            // sees the list without the deleted good.
                            adapter.remove(goodsBean.getPosition());
                            boolean hasNext = false;
                            // hasNext stays false only if no good of type "0" remains anywhere.
                            // Example: with the section row at 5, the deleted good at 6 and no
                            // other custom goods, row 6 is removed and then row 5.
                            for (int i = 0; i < data.size(); i++) {
                                MultiItemEntity entity = data.get(i);
                                if (entity.getItemType() == TravelGoodsAdapter.TYPE_GOODS) {
                                    GoodsBean bean = (GoodsBean) entity;
                                    if ("0".equals(bean.getType())) {
                                        hasNext = true;
                                        break;
                                    } else {
                                        continue;
                                    }
                                }
                            }
                            // the custom section became empty, so its header goes as well
                            if (!hasNext) {
                                adapter.remove((goodsBean.getPosition() - 1));
                            }
                            // A deleted good that was selected also leaves the selection and the
                            // chips; when nothing is left, the chip area gives way to the notice.
                            if (selectedGoods.contains(goodsBean)) {
                                selectedGoods.remove(goodsBean);
                                adapter.notifyItemChanged(goodsBean.getPosition());
                                showSelectedGoods(selectedGoods, flowLayout, context);
                                if (selectedGoods.size() == 0) {
                                    noticeView.setVisibility(View.VISIBLE);
                                    flowLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });

    }

}
