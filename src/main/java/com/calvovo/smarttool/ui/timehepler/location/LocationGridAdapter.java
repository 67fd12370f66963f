/*
 * Shows a list of Country items in grid cells inflated from one item layout; each cell shows only
 * the country's name, because the location icon in that layout is hidden on every bind.
 */
package com.calvovo.smarttool.ui.timehepler.location;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.Country;

public class LocationGridAdapter extends BaseListAdapter<Country> {

    public LocationGridAdapter(Context context){
        super(context, R.layout.layout_location_gridview_item);
    }
    @Override
    protected void bindView(int position, View convertView, ViewGroup parent) {
        ImageView ivLocation = (ImageView) ViewHolder.findView(convertView, R.id.iv_location);
        TextView tvCity = (TextView) ViewHolder.findView(convertView, R.id.tv_city);
        // GONE rather than INVISIBLE, so the hidden icon takes no room and the name fills the
        // cell.
        ivLocation.setVisibility(View.GONE);
        tvCity.setText(getList().get(position).getName());
    }
}
