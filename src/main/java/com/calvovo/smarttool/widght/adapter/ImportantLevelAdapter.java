/*
 * Binds priority level rows in a list. The level code picks one of four icons, the value becomes
 * the label, the check image appears only on the selected row, and the last row hides its divider.
 */
package com.calvovo.smarttool.widght.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;

import java.util.List;

public class ImportantLevelAdapter extends BaseQuickAdapter<OptionMenuBean,BaseViewHolder> {

    public ImportantLevelAdapter(List<OptionMenuBean> data) {
        super(R.layout.item_important_level, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionMenuBean item) {
        // Codes map in reverse, so "3" gets icon one and "0" gets icon four, and any other code
        // leaves the icon untouched. getCode must not be null, since switching on a null String
        // throws NullPointerException.
        switch (item.getCode()) {
            case "3":
                helper.setImageResource(R.id.imv_important_icon, R.drawable.important_icon_one);
                break;
            case "2":
                helper.setImageResource(R.id.imv_important_icon, R.drawable.important_icon_two);
                break;
            case "1":
                helper.setImageResource(R.id.imv_important_icon, R.drawable.important_icon_three);
                break;
            case "0":
                helper.setImageResource(R.id.imv_important_icon, R.drawable.important_icon_four);
                break;
        }
        helper.setText(R.id.tv_important_tips,item.getValue());
        // Resource id 0 clears the check image on unselected rows.
        helper.setImageResource(R.id.imv_important_select, item.isSelected()? R.drawable.icon_select_bell:0);
        // Comparing with the last data index drops the divider under the final row.
        if(helper.getAdapterPosition()==getData().size()-1){
            helper.getView(R.id.v_divider).setVisibility(View.GONE);
        }
    }
}
