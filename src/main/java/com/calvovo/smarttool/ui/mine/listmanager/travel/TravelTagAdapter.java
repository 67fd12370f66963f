/*
 * Binds a list of travel tags from GoodsBean plus an add row, using one layout per item type. The
 * editMode flag, read on each bind, puts the delete icon on every tag row without checking the
 * goods type. Otherwise a tag row shows the status selector that follows usercheck. Taps on a tag
 * name go to the screen's child-click listener.
 */
package com.calvovo.smarttool.ui.mine.listmanager.travel;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.GoodsBean;

import java.util.List;

public class TravelTagAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_TAG = 0;
    public static final int TYPE_ADD = 1;
    private BaseActivity activity;
    /**
     * Changing this takes effect only after the caller has the adapter rebind its rows.
     */
    private boolean editMode = false;

    public TravelTagAdapter(List<MultiItemEntity> data,BaseActivity activity) {
        super(data);
        this.activity = activity;
        addItemType(TYPE_TAG, R.layout.item_travel_name);
        addItemType(TYPE_ADD, R.layout.item_travel_add);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity bean) {
        List<MultiItemEntity> items = getData();
        switch (bean.getItemType()) {
            case TYPE_TAG:
                GoodsBean goodsBean = (GoodsBean)bean;
                TextView textView = helper.getView(R.id.tv_name);
                helper.setText(R.id.tv_name, goodsBean.getTagname());
                if (editMode) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_res_delete, 0, 0, 0);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_travel_status2, 0, 0, 0);
                }
                textView.setSelected("1".equals(goodsBean.getUsercheck()));
                helper.addOnClickListener(R.id.tv_name);
                break;
            // The add row binds nothing: its layout is shown as inflated and registers no child
            // clicks.
            case TYPE_ADD:

                break;
        }
    }

}
