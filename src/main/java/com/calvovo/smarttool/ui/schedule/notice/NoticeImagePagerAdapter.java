/*
 * Shows a list of image URLs as ViewPager pages, with one ImageView per URL built up front and
 * scaled to fill its bounds. When the pager asks for a page, the matching view is attached and its
 * image is loaded through ImageLoader. When a page is destroyed, the same view is detached and
 * kept for later reuse.
 */
package com.calvovo.smarttool.ui.schedule.notice;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvovo.library.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NoticeImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> urls;
    private int currentIndex=0;
    private List<ImageView> imageViews;

    public NoticeImagePagerAdapter(Context context, List<String> url){
        this.context=context;
        this.urls=url;
        imageViews= new ArrayList<>();
        // Views are index-aligned with urls, so position n always uses the same ImageView.
        for (int i = 0; i < urls.size(); i++) {
            ImageView imageView =new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
        }
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // page key.
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView(imageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager)container).addView(imageViews.get(position));
        // The image is loaded again each time the page is instantiated, even if the view already
        // holds it.
        ImageLoader.loadImage(urls.get(position),imageViews.get(position));
        return imageViews.get(position);
    }
}
