/*
 * Shows one tab of the recycle bin (schedules, lists or plans, chosen by the "type" argument) and
 * lets the user search, select, expand, delete and restore entries. It acts as RecycleBinView for
 * a RecycleBinPresenter, which it creates in setUpData and calls through RecycleBinActionListener.
 * The presenter answers by calling showItems, refreshList or onRecoverComplete. Two lists are
 * kept: items, the instance the adapter draws, and allItems, a snapshot used to rebuild search
 * results. Both lists hold the same item objects, so selection and expansion flags set through one
 * are seen in the other.
 */
package com.calvovo.smarttool.ui.mine.recyclebin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseFragment;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.RecycleBinItem;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.ui.miniprogram.menses.KeyboardUtil;
import com.calvovo.smarttool.utils.BehaviorTracker;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 回收站
 */
public class RecycleBinFragment extends BaseFragment implements RecycleBinView{

    private RecycleBinActionListener presenter;

    /**
     * Holds TYPE_SCHEDULE, TYPE_LIST or TYPE_PLAN; hint texts and the presenter both depend on it.
     */
    public int type;

    public final static int TYPE_SCHEDULE = 0;

    public final static int TYPE_LIST = 1;

    public final static int TYPE_PLAN = 2;

    private EditText searchInput;

    private ImageView clearButton;

    private LinearLayout searchIconLayout;

    private TextView cancelButton;

    private RecyclerView recyclerView;

    private LinearLayout editBar;

    private LinearLayout selectAllLayout;

    private ImageView selectAllIcon;

    private TextView deleteAllText;

    private TextView restoreAllText;

    private TextView searchHint;

    private RecycleBinAdapter adapter;
    /**
     * items is handed to the adapter and is changed only in place; allItems is refilled only by
     * showItems and shrinks when selected items are removed.
     */
    private ArrayList<RecycleBinItem> items, allItems;

    @Override
    protected int generateLayout() {
        return R.layout.fragment_recycle_bin;
    }

    @Override
    protected void setUpView(View view) {
        searchInput = (EditText) view.findViewById(R.id.et_search);
        clearButton = (ImageView) view.findViewById(R.id.et_clear);
        searchIconLayout = (LinearLayout) view.findViewById(R.id.ll_icon_search);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_list);
        editBar = (LinearLayout) view.findViewById(R.id.edit_linear);
        // The edit bar starts hidden and is shown by showItems only once there are rows to act on.
        editBar.setVisibility(View.GONE);
        selectAllIcon = (ImageView) view.findViewById(R.id.tv_selectAll);
        deleteAllText = (TextView) view.findViewById(R.id.tv_deleteAll);
        restoreAllText = (TextView) view.findViewById(R.id.tv_huifuAll);
        searchHint = (TextView) view.findViewById(R.id.ll_icon_search_hint);
        selectAllLayout = (LinearLayout) view.findViewById(R.id.ll_choose);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "type" key reads as 0, which means the schedule tab.
            type = bundle.getInt("type");
            String text = getSearchHint();
            searchHint.setText(text);
            presenter = new RecycleBinPresenter(this, type);
            //显示列表
            presenter.onEmptyChanged();
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
        // The loading dialog is made non-cancellable, so neither an outside touch nor the back key
        // closes it while the presenter works.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void refreshList() {
        removeSelectedItems();
    }

    private void removeSelectedItems() {
        // The edit bar is hidden when the adapter's list is already empty at the time this method
        // is called.
        if (adapter.getData().size() == 0) {
            editBar.setVisibility(View.GONE);
        }
        selectAllIcon.setSelected(false);
        // Selected entries are dropped from the shown list, collapsing their child rows in the
        // adapter. The matching objects are then removed from the search snapshot, so a later
        // search cannot bring them back.
        removeSelected(items, true);
        removeSelected(allItems, false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRecoverComplete() {
        removeSelectedItems();
        // After a restore, these three events let other screens that listen on the EventBus reload
        // their schedules and plans.
        EventBus.getDefault().post(new EventActionBean("refresh_schedule"));
        EventBus.getDefault().post("refresh_schedule");
        EventBus.getDefault().post("event_key_refresh_plan_list");
    }

    private void removeSelected(ArrayList<RecycleBinItem> items, boolean canDel) {
        // Stepping i back after each removal re-checks the entry that moved into slot i. Example:
        // with [A selected, B selected], A is removed at i=0, B shifts to 0, i becomes -1 then 0,
        // and B is removed as well.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelect()) {
                if (canDel) {
                    // The child rows are collapsed without animation before the entry is removed,
                    // using the same index.
                    adapter.collapse(i, false);
                }

                items.remove(i);
                i--;
            }
        }
    }

    @Override
    public void showItems(ArrayList<RecycleBinItem> items) {
        // A null result is treated as an empty list, so the empty view shows and the edit bar
        // stays hidden.
        if (items == null) {
            items = new ArrayList<>();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.items = items;
        //用于模糊搜索所用
        allItems = new ArrayList<>();
        allItems.addAll(items);
        // Each call builds a new adapter and attaches it, and the child-click listener below
        // belongs to that new adapter.
        adapter = new RecycleBinAdapter(this.items, this);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_recycle_empty);
        recyclerView.setAdapter(adapter);

        if (adapter.getData().size() > 0) {
            editBar.setVisibility(View.VISIBLE);
        } else {
            editBar.setVisibility(View.GONE);
        }

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RecycleBinItem item = RecycleBinFragment.this.adapter.getData().get(position);
                if (view.getId() == R.id.item_recycle_father_arrow) {
                    //展开/收缩
                    if (!item.isExpanded()) {
                        RecycleBinFragment.this.adapter.expand(position, true);
                        // After expanding, this redraws the row just past the new children.
                        // Example: a parent at position 3 with 2 children fills rows 4 and 5, so
                        // row 6 is refreshed.
                        RecycleBinFragment.this.adapter.notifyItemChanged(position + item.getSubItems().size() + 1);
                    } else {
                        RecycleBinFragment.this.adapter.collapse(position, true);
                        // After collapsing, the row right after the parent is refreshed, since the
                        // children no longer sit between them.
                        RecycleBinFragment.this.adapter.notifyItemChanged(position + 1);
                    }
                } else if (view.getId() == R.id.item_recycle_father_bg) {
                    //选中和取消
                    item.setSelect(!item.isSelect());
                    if (!item.isSelect()) {
                        // Clearing any single item turns the select-all icon off, so it never
                        // claims every row is selected once one is not.
                        selectAllIcon.setSelected(false);
                    }
                    RecycleBinFragment.this.adapter.notifyItemChanged(position);
                }
            }
        });
    }

    private String getEmptySearchHint() {
        // Text for the empty view when a search matches nothing; any other type gives an empty
        // string.
        return type == 0 ? "未搜索到相关日程" : type == 1 ? "未搜索到相关清单" : type == 2 ? "未搜索到相关计划" : "";
    }

    /**
     * Search prompt naming the tab's content; any other type falls back to the "no content yet"
     * text.
     */
    private String getSearchHint() {
        return type == 0 ? "输入您想查找的日程标题" :
                type == 1 ? "输入您想查找的清单标题" :
                        type == 2 ? "输入您想查找的计划标题" : "当前暂无内容";
    }

    @Override
    protected void setListenner() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消
                searchInput.setText("");
                KeyboardUtil.hideKeyboard(context);
                searchIconLayout.setVisibility(View.VISIBLE);
                searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                clearButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                searchInput.setHint("");
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空文字
                searchInput.setText("");
            }
        });
        restoreAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //全部恢复
                BehaviorTracker.trackClick(context, "personal_center_setting_recycle_recovery_bt", "单击“恢复”按钮");
                ArrayList<RecycleBinItem> selectedItems = getSelectedItems();
                if (selectedItems.size() == 0) {
                    ToastUtils.showShortToast("请选中要恢复的日程");
                } else {
                    presenter.onRestore(selectedItems);
                }
            }
        });
        deleteAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //全部删除
                BehaviorTracker.trackClick(context, "personal_center_setting_recycle_delete_bt", "单击“删除”按钮");
                ArrayList<RecycleBinItem> selectedItems = getSelectedItems();
                if (selectedItems.size() == 0) {
                    ToastUtils.showShortToast("请选中要删除的日程");
                } else {
                    presenter.onDelete(selectedItems);
                }
            }
        });
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch of a gesture switches the field into search mode with a
                // hint and a leading icon.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelButton.setVisibility(View.VISIBLE);
                    searchIconLayout.setVisibility(View.GONE);
                    searchInput.setHint(getSearchHint());
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_sstb);
                    searchInput.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                // Returning false lets the EditText still handle the touch, so it keeps focus and
                // cursor behaviour.
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit passes the current text to the adapter through setKeyword before the
                // list is rebuilt.
                adapter.setKeyword(searchInput.getText().toString());
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    searchIconLayout.setVisibility(View.GONE);
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_sstb);
                    searchInput.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    clearButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    // This visibility check uses the adapter's list before the filtered results
                    // below are copied into it.
                    if (adapter.getData().size() > 0) {
                        editBar.setVisibility(View.VISIBLE);
                    } else {
                        editBar.setVisibility(View.GONE);
                    }
                    // The matches are copied into the same items instance, so the adapter redraws
                    // them without being replaced.
                    ArrayList<RecycleBinItem> items = filterItems(searchInput.getText().toString());
                    RecycleBinFragment.this.items.clear();
                    RecycleBinFragment.this.items.addAll(items);
                    adapter.notifyDataSetChanged();

                    // The empty view's text is set to the tab's no-results message each time the
                    // query changes.
                    showEmptyText(getEmptySearchHint());
                } else {
                    //搜索条件为空时
                    showEmptyText("当前暂无内容");
                    RecycleBinFragment.this.items.clear();
                    // An empty query restores every remaining entry from the snapshot and
                    // collapses them all.
                    RecycleBinFragment.this.items.addAll(allItems);
                    collapseAll();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "personal_center_setting_recycle_all_select_bt", "单击“单击“全选”");
                selectAllIcon.setSelected(!selectAllIcon.isSelected());
                boolean selected = selectAllIcon.isSelected();

                // Select-all flips only the entries currently shown, so entries hidden by a search
                // keep their own state.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelect(selected);
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only entries in the shown list are collected, so the delete and restore buttons act on the
     * visible selection.
     */
    private ArrayList<RecycleBinItem> getSelectedItems() {
        ArrayList<RecycleBinItem> resp = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            RecycleBinItem item = items.get(i);

            if (item.isSelect()) {
                resp.add(item);
            }
        }

        return resp;
    }

    private void collapseAll() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setExpanded(false);
        }
    }

    private void showEmptyText(String text) {
        // The text view is looked up by id inside the empty view; if the layout lacks it, nothing
        // is changed.
        TextView emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.empty_text);
        if (emptyText != null) {
            emptyText.setText(text);
        }
    }

    private ArrayList<RecycleBinItem> filterItems(String text) {
        ArrayList<RecycleBinItem> resp = new ArrayList<>();

        if (allItems != null) {
            for (int i = 0; i < allItems.size(); i++) {
                RecycleBinItem item = allItems.get(i);
                TodoData todoData = item.getTodoData();
                PlanBasicData planBasicData = item.getPlanBasicData();
                // An entry matches if either of its two title sources contains the text; entries
                // with neither title are never returned.
                if ((todoData != null && todoData.getTitle() != null && todoData.getTitle().contains(text)) ||
                        (planBasicData != null && planBasicData.getTitle() != null && planBasicData.getTitle().contains(text))) {
                    item.setExpanded(false);//搜索结果默认收起
                    resp.add(item);
                }
            }
        }

        return resp;
    }
}
