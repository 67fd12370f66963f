/*
 * Pages a list of pictures as zoomable PhotoViews. The constructor creates one view per picture up
 * front, and each view is reused by position. instantiateItem attaches the view for a position and
 * loads that picture's picname into it. The list is the caller's own instance, so a removal there
 * shifts which picture each position shows. The notifyDataSetChanged and getItemPosition overrides
 * therefore force the pager to rebuild its cached pages.
 */
package com.calvovo.smarttool.ui.miniprogram.record.recorddetail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.model.PicUpload;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Filled once in the constructor with one view per picture present then; it is not resized
     * when the list later shrinks.
     */
    private List<PhotoView> photoViews;
    private List<PicUpload> picList;

    public PhotoPagerAdapter(Context context, List<PicUpload> picList) {
        this.context = context;
        this.picList = picList;
        photoViews = new ArrayList<>();
        for (PicUpload picBean : picList) {
            PhotoView photoView = new PhotoView(this.context);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoViews.add(photoView);
        }
    }

    // number of pages still to be rebuilt after a data change
    private int pendingRefresh = 0;

    @Override
    public void notifyDataSetChanged() {
        // Example: after a deletion leaves 4 pictures this becomes 4, and ViewPager's refresh asks
        // getItemPosition about each page it holds, each getting POSITION_NONE.
        pendingRefresh = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingRefresh > 0) {
            pendingRefresh--;
            // POSITION_NONE makes ViewPager destroy the page and call instantiateItem again, which
            // loads the picture now at that index.
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are the PhotoView objects themselves, so identity comparison suffices.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(photoViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(photoViews.get(position));
        // The load runs on every instantiation, so a rebuilt page shows whatever picture now sits
        // at its position.
        ImageLoader.loadImage(picList.get(position).getPicname(), photoViews.get(position));
        return photoViews.get(position);
    }
}
