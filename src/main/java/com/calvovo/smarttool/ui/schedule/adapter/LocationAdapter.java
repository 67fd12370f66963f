/*
 * Shows Baidu PoiInfo places in a list, one row per place with its name, and lets a separate
 * button on each row report which place was tapped.
 */
package com.calvovo.smarttool.ui.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.smarttool.R;

import java.util.List;

public class LocationAdapter extends BaseListAdapter<PoiInfo> {
    public LocationAdapter(List<PoiInfo> list, Context context, android.view.View.OnClickListener itemClickListener) {
        super(list, context, R.layout.item_schedule_location, itemClickListener);
    }

    @Override
    protected void bindView(int position, View view, ViewGroup parent) {
        TextView tv_address = ViewHolder.findView(view, R.id.tv_address);
        ImageView iv_location = ViewHolder.findView(view, R.id.iv_location);
        ImageView iv_image = ViewHolder.findView(view, R.id.iv_image);
        // The first row gets its own icon, and every later row shares one other icon.
        if(position==0){
            iv_image.setImageResource(R.drawable.icon_roadline_local_pre);
        }else {
            iv_image.setImageResource(R.drawable.icon_placesel_planadd);
        }
        tv_address.setText(getList().get(position).name);
        // The PoiInfo is stored as the button's tag, so the shared click listener can read the
        // tapped place back with getTag.
        iv_location.setTag(list.get(position));
        iv_location.setOnClickListener(itemClickListener);
    }
}
