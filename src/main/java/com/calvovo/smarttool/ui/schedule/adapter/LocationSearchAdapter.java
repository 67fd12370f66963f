/*
 * Lists PoiInfo matches by name in item_location_search_word rows. Each row's location button
 * carries its PoiInfo as the view tag and sends clicks to the listener given to the constructor,
 * so that listener can read the chosen place from the clicked view.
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

public class LocationSearchAdapter extends BaseListAdapter<PoiInfo> {
    private Context context;
    public LocationSearchAdapter(List<PoiInfo> list, Context context, android.view.View.OnClickListener itemClickListener) {
        super(list, context, R.layout.item_location_search_word, itemClickListener);
        this.context = context;
    }

    @Override
    protected void bindView(int position, View view, ViewGroup parent) {
        TextView tv_content = ViewHolder.findView(view, R.id.tv_content);
        ImageView iv_location = ViewHolder.findView(view, R.id.iv_location);
        tv_content.setText(list.get(position).name);
        iv_location.setTag(list.get(position));
        iv_location.setOnClickListener(itemClickListener);
    }
}
