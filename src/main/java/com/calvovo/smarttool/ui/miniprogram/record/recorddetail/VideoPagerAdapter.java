/*
 * Supplies a ViewPager with one inflated item_video_viewpager layout per list entry. The
 * constructor creates all the layouts, and pages are attached and detached by position. The
 * entries only decide how many layouts are made, and that number is fixed at construction. A list
 * that changes length therefore needs a new adapter, which VideoBrownsActivity builds after each
 * removal.
 */
package com.calvovo.smarttool.ui.miniprogram.record.recorddetail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PicUpload;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<RelativeLayout> layouts;
    private List<PicUpload> picList;

    public VideoPagerAdapter(Context context, List<PicUpload> picList) {
        this.context = context;
        this.picList = picList;
        layouts = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        for (PicUpload picBean : picList) {
            // Inflated with no parent, so the pager supplies the layout params when the page is
            // added.
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_video_viewpager, null);
            layouts.add(layout);
        }
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the layouts themselves, so identity comparison suffices.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(layouts.get(position));
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The same layout instance is reused each time this position is instantiated again.
        RelativeLayout layout = layouts.get(position);
        ((ViewPager) container).addView(layout);
        return layouts.get(position);
    }
}
