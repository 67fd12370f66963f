/*
 * Shows the user's labels in a swipeable list and lets the user add, rename, delete and open them,
 * with each change sent to the server. loadLabels fetches the list and appends it to the adapter.
 * saveLabel and deleteLabel send one change and, on success, clear the adapter, reload it and post
 * a refresh event on EventBus. Clicks arrive three ways: row edit or delete buttons, whole-row
 * taps that open LabelSearchActivity, and dialog buttons. selectedLabel carries the row from the
 * button press to the dialog's confirmation. Every request shows the loading dialog and hides it
 * on both result and error.
 */
package com.calvovo.smarttool.ui.miniprogram.record.labelmanager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.practicalrecyclerview.ItemType;
import android.support.v7.widget.DividerItemDecoration;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.MyLabelBean;
import com.calvovo.smarttool.ui.miniprogram.record.labelmanager.adapter.LabelAdapter;
import com.calvovo.smarttool.ui.miniprogram.record.search.LabelSearchActivity;
import com.calvovo.smarttool.utils.OnRecyclerItemClickListener;
import com.calvovo.smarttool.widght.CustomRecyclerView;
import com.calvovo.smarttool.widght.LabelDeleteDialog;
import com.calvovo.smarttool.widght.LabelInputDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小程序标签管理界面
 */
public class MyLabelActivity extends BaseTitleActivity implements View.OnClickListener, AbstractViewHolder.OnItemClickListener, OnRecyclerItemClickListener {

    private LabelAdapter adapter;
    private CustomRecyclerView recyclerView;
    private LabelInputDialog labelEditDialog;
    /**
     * The row whose edit or delete button was last pressed; the delete confirmation reads its id.
     */
    private MyLabelBean selectedLabel;
    private LabelDeleteDialog deleteDialog;

    @Override
    protected int generateLayout() {
        return R.layout.activity_my_label;
    }

    @Override
    protected void setUpDatas() {
        rightText.setVisibility(View.VISIBLE);
        mTitle.setText("标签管理");
        rightText.setBackgroundResource(R.drawable.selector_add_record);
        // The activity passes itself as both listeners: row-body taps reach the (View, int,
        // ItemType) onItemClick, and edit or delete buttons reach the (View, ItemType, int) one.
        adapter = new LabelAdapter(this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Runs once against the still-empty adapter, so appending the result is enough here.
        loadLabels();
    }

    @Override
    protected void setListenner() {
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four entries are left out of the count. With 24 rows the check gives 20 and
                // blocks adding; 23 rows allow one more.
                if (adapter.getData().size() - 4 >= 20) {
                    ToastUtils.showShortToast("新建标签不能大于20个");
                    return;
                }
                // A new dialog without a label, so one left from an edit does not overwrite it.
                labelEditDialog = new LabelInputDialog(context, null);
                labelEditDialog.show();
                // Clears any text typed earlier, right after showing the dialog.
                labelEditDialog.clearInput();
                labelEditDialog.setConfirmListener(MyLabelActivity.this);
            }
        });
    }

    @Override
    protected void setUpViews() {
        recyclerView = (CustomRecyclerView) findViewById(R.id.lv_mylabel);
    }

    /**
     * Called from a row's edit or delete button with that row's label. Labels whose id is
     * "base_label" can be neither deleted nor edited.
     */
    @Override
    public void onItemClick(View v, ItemType clickItem, int position) {
        int id = v.getId();
        selectedLabel = (MyLabelBean) clickItem;
        if (id == R.id.delete_image) {
            if (selectedLabel != null) {
                //基础标签不能被删除
                if (selectedLabel.getId() != null && "base_label".equals(selectedLabel.getId())) {
                    ToastUtils.showShortToast("不能删除该标签");
                } else {
                    // The delete dialog is built once and reused, and its button listener is set
                    // again on each show.
                    if (deleteDialog == null) {
                        deleteDialog = new LabelDeleteDialog(context);
                    }
                    deleteDialog.show();
                    deleteDialog.setNoteClickListener(this);
                }
            }
        } else if (id == R.id.edit_image) {
            if (selectedLabel.getId() != null && "base_label".equals(selectedLabel.getId())) {
                ToastUtils.showShortToast("不能修改该标签");
            } else {
                // A fresh dialog bound to the selected label and prefilled with its current name.
                labelEditDialog = new LabelInputDialog(context, selectedLabel);
                labelEditDialog.show();
                labelEditDialog.setInputText(selectedLabel.getTagname());
                labelEditDialog.setConfirmListener(this);
            }
        }
    }

    /**
     * Called when a whole row is tapped; opens the search screen with that label passed under
     * "MY_LABEL".
     */
    @Override
    public void onItemClick(View v, int position, ItemType item) {
        MyLabelBean label = adapter.getItem(position);
        if (label != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MY_LABEL", label);
            startActivity(LabelSearchActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //添加或修改标签
            case R.id.tv_confirm:
                // The confirm view's tag gives the label being edited; null means a new label,
                // decided below.
                MyLabelBean clickItem = (MyLabelBean) v.getTag();
                String text = labelEditDialog.getInputText();
                // Empty text or text over 20 characters keeps the dialog open with a toast: 21
                // characters is rejected, 20 passes.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShortToast("请输入标签");
                    return;
                }
                if (text.length() > 20) {
                    ToastUtils.showShortToast("标签长度不能大于20");
                    return;
                }
                // Dismissed before the request starts, so the loading dialog shows on its own.
                if (labelEditDialog != null) {
                    labelEditDialog.dismiss();
                }
                //添加标签
                if (clickItem == null) {
                    saveLabel(null, text);
                } else {
                    saveLabel(clickItem.getId(), text);
                }
                break;
            //删除
            case R.id.sleeping_note:
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                // Uses the label stored when the row's delete button was pressed.
                deleteLabel(selectedLabel.getId());
                break;
        }
    }

    /**
     * 添加或修改标签
     */
    private void saveLabel(String id, String labelText) {
        // A null id is sent for a new label; a non-null id asks the server to rename that label.
        Map params = new HashMap<>();
        params.put("id", id);
        params.put("tagname", labelText);
        showLoadingDialog();
        // The parameters are serialized to JSON and wrapped by RequestParams together with this
        // action's API code.
        Map<String, String> requestParams = RequestParams.buildParams(ApiCode.AddOrModifyLabel.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchMyLabel(requestParams).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onResult((BaseNewResult<MyLabelBean>) o);
            }

            // onNext casts the raw result to the typed response and passes it here.
            public void onResult(BaseNewResult<MyLabelBean> baseNewResult) {
                hideLoadingDialog();
                if (baseNewResult.isSuccessful()) {
                    // The adapter is cleared before reloading because loadLabels only appends.
                    adapter.clear();
                    loadLabels();
                    //刷新小程序中的标签数据
                    EventBus.getDefault().post("EVENT_KEY_REFRESH_LABEL");
                } else {
                    // A failed save leaves the current list untouched and shows the server's
                    // message.
                    ToastUtils.showShortToast(baseNewResult.getMsg());
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                // The loading dialog is hidden on error as well, so it cannot stay up after a
                // failed request.
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    /**
     * 查询我的标签
     */
    private void loadLabels() {
        showLoadingDialog();
        // Asks the server for the summary type of list.
        Map requestMap = new HashMap<>();
        requestMap.put("type", "summary");
        Map<String, String> requestParams = RequestParams.buildParams(ApiCode.GetMyLabel.getNo(), JsonUtils.getInstance().getConverter().toJson(requestMap), null, null);
        SmartToolApplication.getLoginNetClient().fetchMyLabelList(requestParams).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onResult((BaseNewResult<MyLabelBean.MyLabelList>) o);
            }

            public void onResult(BaseNewResult<MyLabelBean.MyLabelList> baseNewResult) {
                hideLoadingDialog();
                if (baseNewResult.isSuccessful()) {
                    if (baseNewResult != null && baseNewResult.getData() != null) {
                        // The labels sit in data.result.tagrecordlist, and any level may be
                        // missing.
                        MyLabelBean.MyLabelList myLabelList = baseNewResult.getData().getResult();
                        if (myLabelList != null) {
                            List<MyLabelBean> tagrecordlist = myLabelList.getTagrecordlist();
                            // An empty or missing list leaves the adapter as it was, so after a
                            // clear it stays empty.
                            if (tagrecordlist != null && tagrecordlist.size() > 0) {
                                adapter.addAll(tagrecordlist);
                            }
                        }
                    }
                } else {
                    ToastUtils.showShortToast(baseNewResult.getMsg());
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    /**
     * 删除标签
     */
    private void deleteLabel(String tagId) {
        showLoadingDialog();
        Map params = new HashMap<>();
        params.put("id", tagId);
        Map<String, String> requestParams = RequestParams.buildParams(ApiCode.DeleteLabel.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchString(requestParams).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onResult((BaseNewResult<String>) o);
            }

            public void onResult(BaseNewResult<String> baseNewResult) {
                hideLoadingDialog();
                if (baseNewResult.isSuccessful()) {
                    //刷新小程序中的标签数据
                    EventBus.getDefault().post("EVENT_KEY_REFRESH_LABEL");
                    // The reload replaces the whole list, so the deleted row disappears only once
                    // the new list arrives.
                    adapter.clear();
                    loadLabels();
                } else {
                    ToastUtils.showShortToast(baseNewResult.getMsg());
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }
}
