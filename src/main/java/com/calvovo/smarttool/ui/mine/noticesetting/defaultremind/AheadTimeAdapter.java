/*
 * Renders ahead-time options as selectable text cells using a single layout type. Selection is
 * kept on each OptionMenuBean, so the activity changes the flag and refreshes the list, and
 * getSelectedItem reads the flag back.
 */
package com.calvovo.smarttool.ui.mine.noticesetting.defaultremind;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;

import java.util.List;

public class AheadTimeAdapter extends BaseMultiItemQuickAdapter<OptionMenuBean, BaseViewHolder> {
    public static final int ITEM_TYPE_AHEAD_TIME = 0;

    public AheadTimeAdapter(List<OptionMenuBean> data) {
        super(data);
        addItemType(ITEM_TYPE_AHEAD_TIME, R.layout.item_schedule_ahead_time);

    }

    @Override
    protected void convert(BaseViewHolder helper, OptionMenuBean item) {
        switch (item.getItemType()) {
            case ITEM_TYPE_AHEAD_TIME:
                TextView aheadTimeText = helper.getView(R.id.tv_aheadtime_text);
                aheadTimeText.setText(item.getValue());
                // The cell's selected state is taken from the bean on every bind, so a recycled
                // cell does not keep the state of an earlier item.
                aheadTimeText.setSelected(item.isSelected());
                break;
            default:
                break;
        }

    }

    /**
     * Returns the first selected bean in list order, or null when none is selected or the list is
     * empty.
     */
    public OptionMenuBean getSelectedItem() {
        for (OptionMenuBean item : getData()) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }
}
