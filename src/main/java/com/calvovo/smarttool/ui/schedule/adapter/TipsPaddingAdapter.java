/*
 * Shows tip texts in item_tips_example rows and spaces them by setting each row container's
 * padding from its adapter position, giving the list an outer margin at both ends.
 */
package com.calvovo.smarttool.ui.schedule.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;

public class TipsPaddingAdapter extends BaseQuickAdapter<OptionMenuBean,  BaseViewHolder> {

    public TipsPaddingAdapter( ) {
        super(R.layout.item_tips_example);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionMenuBean item) {
        LinearLayout lv_containor = helper.getView(R.id.lv_containor);
        // The first row gets w_20 on the left, the last gets w_10 left and w_20 right, and the
        // rest get w_10 left. With one item only the first branch runs, so that row has no right
        // padding.
        if (helper.getAdapterPosition() == 0) {
            lv_containor.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.w_20), 0, 0, 0);
        } else if (helper.getAdapterPosition() == getData().size() - 1) {
            lv_containor.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.w_10), 0, mContext.getResources().getDimensionPixelSize(R.dimen.w_20), 0);
        }else {
            lv_containor.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.w_10), 0,0, 0);
        }
        helper.setText(R.id.tv_tips, item.getValue());
    }
}
