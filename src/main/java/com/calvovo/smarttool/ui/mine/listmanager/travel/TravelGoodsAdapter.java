/*
 * Binds travel goods as two row types: tag rows from GoodsBean and section rows from BaseAddBean.
 * convert casts each bean according to getItemType, so a bean's item type must match its class. A
 * single editMode flag, read on every bind, sets both the section button label and which tags show
 * a delete icon. Taps on the registered child views go to the screen's child-click listener.
 */
package com.calvovo.smarttool.ui.mine.listmanager.travel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BaseAddBean;
import com.calvovo.smarttool.model.GoodsBean;

import java.util.List;

public class TravelGoodsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_GOODS = 0;
    public static final int TYPE_ADD = 1;
    private BaseActivity activity;
    /**
     * Read only inside convert, so after setEditMode the caller must have the adapter rebind its
     * rows before labels and icons change.
     */
    private boolean editMode;

    public TravelGoodsAdapter(List<MultiItemEntity> data, BaseActivity activity) {
        super(data);
        this.activity = activity;
        addItemType(TYPE_GOODS, R.layout.item_travel_name2);
        addItemType(TYPE_ADD, R.layout.item_travel_good);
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
            case TYPE_GOODS:
                ImageView imageView = helper.getView(R.id.et_clear);
                TextView textView = helper.getView(R.id.tv_name);
                GoodsBean goodsBean = (GoodsBean) bean;
                helper.addOnClickListener(R.id.et_clear);
                textView.setText(goodsBean.getTagname());
                // Only goods of type "0" get the delete icon in edit mode; other types, or edit
                // mode off, keep the status selector drawable.
                if (editMode && "0".equals(goodsBean.getType())) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_res_delete, 0, 0, 0);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_travel_status2, 0, 0, 0);
                }
                // The selector drawable follows the selected state: usercheck "1" shows checked,
                // and any other value, including null, shows unchecked.
                textView.setSelected("1".equals(goodsBean.getUsercheck()));
                helper.addOnClickListener(R.id.tv_name);
                break;
            case TYPE_ADD:
                BaseAddBean addBean = (BaseAddBean) bean;
                TextView selction_id = helper.getView(R.id.selction_id);
                TextView edit_text = helper.getView(R.id.edit_text);
                selction_id.setText(addBean.getSectionName());
                // The edit button appears only for sections of type "0"; a null or any other type
                // hides it.
                if (addBean.getType() != null) {
                    if ("0".equals(addBean.getType())) {
                        edit_text.setVisibility(View.VISIBLE);
                    } else {
                        edit_text.setVisibility(View.GONE);
                    }
                } else {
                    edit_text.setVisibility(View.GONE);
                }
                // "完成" means done and "编辑" means edit; the label flips only when a rebind follows
                // setEditMode.
                edit_text.setText(editMode ? "完成" : "编辑");
                helper.addOnClickListener(R.id.edit_text);
                break;
        }
    }
}
