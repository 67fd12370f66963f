/*
 * Lets the user pick a schedule category from a server-loaded list and returns it to the caller,
 * and also adds, edits and deletes categories. Loading goes through the presenter, whose callbacks
 * refresh the adapter. Adding and editing share one dialog, which opens only after colours load.
 * Deletion first asks the server how many items use the category. The field selectedTag carries
 * the tapped tag across these asynchronous steps, so onClick must set it before the colour or
 * delete callbacks read it.
 */
package com.calvovo.smarttool.ui.schedule.add;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.practicalrecyclerview.ItemType;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.ColorModel;
import com.calvovo.smarttool.model.ScheduleTypeBean;
import com.calvovo.smarttool.ui.schedule.adapter.TagAdapter;
import com.calvovo.smarttool.utils.OnRecyclerItemClickListener;
import com.calvovo.smarttool.widght.ScheduleTypeDeleteDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Des: 类型选择界面
 */
public class CategoryActivity extends BaseMvpActivity<ScheduleTypePresenter> implements View.OnClickListener, ScheduleTypeContract.View2, OnRecyclerItemClickListener {
    private TagAdapter adapter;
    private CategoryAddDialog categoryEditDialog;
    private List<ScheduleTypeBean.TaglistBean> tagList = new ArrayList<>();
    private ListView listView;
    private ScheduleTypeBean.TaglistBean selectedTag;//当前要编辑或删除的类型
    private ScheduleTypeDeleteDialog deleteDialog;

    @Override
    protected ScheduleTypePresenter createPresenter() {
        // Delegates to a separate protected factory, which a subclass can override to supply a
        // different presenter.
        return createCategoryPresenter();
    }

    @Override
    protected void setUpViews() {
        listView = findViewById(R.id.listview);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("类别");
        categoryEditDialog = new CategoryAddDialog(context);
        // The title bar's right button becomes a 23dp square add icon; dp2px converts the size to
        // pixels for the screen density.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.birthday_icon_add);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
        rl.width = DensityUtil.dp2px(context, 23.0F);
        rl.height = DensityUtil.dp2px(context, 23.0F);
        rightButton.setLayoutParams(rl);
        // The activity is passed both as the item-click listener and as the View click listener
        // whose ids onClick handles.
        adapter = new TagAdapter(tagList, context, this, this);
        listView.setAdapter(adapter);
        presenter.loadScheduleTypes();

    }

    @Override
    public void onItemClick(View parent, ItemType item, int position) {
        Intent mIntent = new Intent();
        // Returns the tapped tag under "schedule_type" with RESULT_OK and closes the screen.
        mIntent.putExtra("schedule_type", (ScheduleTypeBean.TaglistBean) item);
        setResult(RESULT_OK, mIntent);
        context.finish();
    }

    @Override
    protected void setListenner() {
        categoryEditDialog.setListener(new CategoryAddDialog.CategoryConfirmListener() {
            @Override
            public void onConfirm(String inputString, ColorModel.ColorlistBean selectedColor, ScheduleTypeBean.TaglistBean selectedTag) {
                // A tag id is sent only when onColorsLoaded opened the dialog for editing; in add
                // mode the dialog's tag was set to null, so null is passed.
                presenter.addType(selectedColor.getColor(), inputString, selectedTag == null ? null : "" + selectedTag.getId());
            }
        });

    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_category;
    }


    protected ScheduleTypePresenter createCategoryPresenter() {
        return new ScheduleTypePresenter(this);
    }

    @Override
    public void onScheduleTypesLoaded(BaseResult<ScheduleTypeBean> data) {
        if (data != null && data.getResult() != null) {
            // Replaces the list reference with the server's list rather than refilling the old
            // one.
            tagList = data.getResult().getTaglist();
            adapter.setData(tagList);
        }
    }

    @Override
    public void onTypeDeleted(BaseResult<Map<String, String>> data) {
        ToastUtils.showShortToast("删除成功");
        // Reloads so the list no longer shows the deleted tag.
        presenter.loadScheduleTypes();
    }

    @Override
    public void onTypeDeleteFirst(BaseResult<Map<String, String>> data) {
        if (data != null) {
            Map<String, String> map = data.getResult();
            // If the response lacks "count", nothing happens; a count of "0" deletes at once, and
            // any other value asks for confirmation first.
            if (map.containsKey("count")) {
                String value = map.get("count");
                if ("0".equals(value)) {
                    presenter.deleteType("" + selectedTag.getId());
                } else {
                    if (deleteDialog == null) {
                        deleteDialog = new ScheduleTypeDeleteDialog(context);

                    }
                    deleteDialog.show();
                    // The dialog's confirm view reports to onClick under sleeping_note, which then
                    // deletes selectedTag.
                    deleteDialog.setNoteClickListener(this);
                }
            }
        }
    }

    @Override
    public void onColorsLoaded(BaseResult<ColorModel> data, boolean isEdit) {
        if (data != null) {
            ColorModel colorModel = data.getResult();
            if (colorModel != null && colorModel.getColorlist() != null && colorModel.getColorlist().size() > 0) {
                // The dialog opens only when at least one colour came back.
                categoryEditDialog.show();
                if (isEdit) {
                    List<ColorModel.ColorlistBean> copy = colorModel.getColorlist();
                    // Edit mode preselects the first colour equal to the tag's colour and prefills
                    // the tag name; the loop stops at the first match.
                    for (ColorModel.ColorlistBean temp : copy) {
                        if (selectedTag.getColor().equals(temp.getColor())) {
                            temp.setSelected(true);
                            categoryEditDialog.setSelectedColor(temp);
                            break;
                        }
                    }
                    CategoryAddDialog.ColorAdapter colorAdapter = new CategoryAddDialog.ColorAdapter(copy, context);
                    categoryEditDialog.setColorAdapter(colorAdapter);
                    categoryEditDialog.setInputText(selectedTag.getTagname());
                    categoryEditDialog.setSelectedTag(selectedTag);
                } else {
                    CategoryAddDialog.ColorAdapter colorAdapter = new CategoryAddDialog.ColorAdapter(colorModel.getColorlist(), context);
                    categoryEditDialog.setColorAdapter(colorAdapter);
                    categoryEditDialog.setSelectedTag((ScheduleTypeBean.TaglistBean) null);
                }
            }
        }

    }

    @Override
    public void onTypeAdded(BaseResult<Map<String, String>> data) {
        ToastUtils.showShortToast("操作成功");
        // Reloads so an added or renamed tag appears.
        presenter.loadScheduleTypes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_image:
                selectedTag = (ScheduleTypeBean.TaglistBean) v.getTag();
                presenter.loadColors(true);
                break;
            case R.id.delete_image:
                selectedTag = (ScheduleTypeBean.TaglistBean) v.getTag();
                // Tags whose type is "1" are refused locally, without contacting the server.
                if ("1".equals(selectedTag.getType())) {
                    ToastUtils.showShortToast("该类型不能删除");
                    return;
                }
                // First deletion step: ask how many items use this tag; the answer arrives in
                // onTypeDeleteFirst.
                presenter.deleteFirstType("" + selectedTag.getId());
                break;
            case R.id.sleeping_note:
                presenter.deleteType("" + selectedTag.getId());
                break;
        }
    }
}
