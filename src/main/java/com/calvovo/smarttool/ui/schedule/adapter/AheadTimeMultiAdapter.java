/*
 * Renders OptionMenuBean items in a RecyclerView adapter that picks each row layout from the
 * item's type code. convert switches on the same code: text rows put the selected state on the
 * label, icon rows put it on the icon, and the custom row only shows a fixed label.
 */
package com.calvovo.smarttool.ui.schedule.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;

import java.util.List;

public class AheadTimeMultiAdapter extends BaseMultiItemQuickAdapter<OptionMenuBean, BaseViewHolder> {
    public static final int TYPE_TEXT = 0x00;
    public static final int TYPE_ICON = 0x01;
    public static final int TYPE_ICON_SELECTED = 0x02;

    public static final int TYPE_CUSTOM = 0x03;

    /**
     * The text and both icon types share the option row; the custom type has its footer row.
     */
    public AheadTimeMultiAdapter(List<OptionMenuBean> data) {
        // Every type code a bean can return must be registered here; convert has no default
        // branch, so any other code leaves the row unbound.
        super(data);
        addItemType(TYPE_TEXT, R.layout.item_schedule_ahead_time);
        addItemType(TYPE_ICON, R.layout.item_schedule_ahead_time);
        addItemType(TYPE_ICON_SELECTED, R.layout.item_schedule_ahead_time);
        addItemType(TYPE_CUSTOM, R.layout.item_schedule_ahead_time_footer);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionMenuBean item) {
        switch (item.getItemType()) {
            case TYPE_TEXT:
                TextView tv_text = helper.getView(R.id.tv_aheadtime_text);
                tv_text.setText(item.getValue());
                tv_text.setSelected(item.isSelected());
                break;
            case TYPE_ICON:
                helper.setText(R.id.tv_aheadtime_text,item.getValue());
                helper.getView(R.id.imv_aheadtime_icon).setSelected(item.isSelected());
                break;
            case TYPE_ICON_SELECTED:
                helper.setText(R.id.tv_aheadtime_text,item.getValue());
                helper.getView(R.id.imv_aheadtime_icon).setSelected(item.isSelected());
                break;
            case TYPE_CUSTOM:
                // The custom footer ignores the bean's value and always shows the same fixed text.
                helper.setText(R.id.tv_aheadtime_text,"自定义");
                break;
        }
    }


}
