/*
 * Pages through background images, one per bean, with a ViewPager. The constructor builds one
 * full-stretch ImageView per bean up front, and those same views are added and removed as pages
 * come and go. Each time a page is instantiated its image is loaded again from the bean's URL.
 * Since each page's key object is its own ImageView, isViewFromObject only has to compare
 * identities.
 */
package com.calvovo.smarttool.ui.schedule.notice.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.model.FoucesBgBean;

import java.util.ArrayList;
import java.util.List;

public class FocusBgPagerAdapter extends PagerAdapter {
    /**
     * Holds exactly one view per bean in bgList at construction, matched by index, so position n
     * always maps to the same ImageView.
     */
    private List<ImageView> imageViews;
    private List<FoucesBgBean> bgList;
    private Context context;
    private int currentIndex=0;

    public FocusBgPagerAdapter(Context context, List<FoucesBgBean> bgList) {
        this.context = context;
        this.bgList = bgList;
        imageViews = new ArrayList<>();
        for (int i = 0; i < bgList.size(); i++) {
            ImageView imageView = new ImageView(context);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
        }
    }

    @Override
    public int getCount() {
        return bgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(imageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(imageViews.get(position));
        // The image is reloaded on every instantiation, so a page scrolled back into range fetches
        // again through ImageLoader.
        ImageLoader.loadImage(bgList.get(position).getUrl(),imageViews.get(position));
        return imageViews.get(position);
    }
}
