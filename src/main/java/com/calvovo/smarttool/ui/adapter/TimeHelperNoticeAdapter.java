/*
 * Registers five row layouts for a multi-type list of TimeHelperNotice items. The base multi-item
 * adapter picks each row's layout from the type the item reports, using the keys declared here.
 * convert is empty, so rows show their layouts as inflated, with no item data written into them.
 */
package com.calvovo.smarttool.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.TimeHelperNotice;

import java.util.List;

public class TimeHelperNoticeAdapter extends BaseMultiItemQuickAdapter<TimeHelperNotice, BaseViewHolder> {

    /**
     * Each key from 0 to 4 is registered to exactly one layout in the constructor, so an item's
     * type must be one of these values to map to a row layout.
     */
    public final static int TYPE_TEAM = 0;
    public final static int TYPE_DAILY_MONITOR = 1;
    public final static int TYPE_SCHEDULE = 2;
    public final static int TYPE_WEATHER = 3;
    public final static int TYPE_FESTIVAL = 4;

    public TimeHelperNoticeAdapter(List<TimeHelperNotice> list) {
        super(list);
        addItemType(TYPE_TEAM, R.layout.item_time_helper_team);
        addItemType(TYPE_DAILY_MONITOR, R.layout.item_time_helper_daily_monitor);
        addItemType(TYPE_SCHEDULE, R.layout.item_time_helper_schedule);
        addItemType(TYPE_WEATHER, R.layout.item_time_helper_weather);
        addItemType(TYPE_FESTIVAL, R.layout.item_time_helper_festival);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeHelperNotice item) {
    }
}
