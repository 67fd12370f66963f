/*
 * Binds each TravelListBean to a single row layout that shows its spectitle. A usercheck of "1"
 * marks both the status icon and the title as selected, and any other value clears them. Taps on
 * the status icon go to the screen's child-click listener with the row position.
 */
package com.calvovo.smarttool.ui.mine.listmanager.travel;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.TravelListBean;

import java.util.List;

import org.joda.time.DateTime;

public class TravelListAdapter extends BaseQuickAdapter<TravelListBean, BaseViewHolder> {

    public TravelListAdapter(List<TravelListBean> data) {
        super(R.layout.item_travel_list ,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TravelListBean item) {
        ImageView selcet_status = helper.getView(R.id.tv_select);
        TextView tv_title = helper.getView(R.id.tv_title);

        selcet_status.setSelected("1".equals(item.getUsercheck()));
        tv_title.setSelected("1".equals(item.getUsercheck()));

        new DateTime(item.getTodotime());
        tv_title.setText(item.getSpectitle());

        helper.addOnClickListener(R.id.tv_select);

    }
}
