/*
 * Pages through a list of PicUpload images in a ViewPager, using one PhotoView per picture that
 * the constructor creates up front and that pages reuse by position. Each page loads from the
 * configured file path prefix plus the picture name when a name exists, and otherwise from the
 * local file path. notifyDataSetChanged arms a counter so that the following getItemPosition calls
 * report pages as gone, which makes the pager rebuild its pages after the list changes.
 */
package com.calvovo.smarttool.ui.schedule.edit.todo.browse;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.model.PicUpload;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter extends PagerAdapter{
	private Context context;
	private List<PicUpload> picList;
	/**
	 * Built once from the initial list, with one view per picture, indexed by page position.
	 */
	private List<PhotoView> photoViews;
	/**
	 * Number of getItemPosition calls still to be answered with POSITION_NONE. For example, with 3
	 * pictures left, the next 3 calls return POSITION_NONE, so each live page is destroyed and
	 * then instantiated again from the current list.
	 */
	private int pendingRefresh = 0;

	public ImagePagerAdapter(Context context, List<PicUpload> picList) {
		this.context = context;
		this.picList = picList;
		photoViews = new ArrayList<>();
		for(PicUpload picUpload : picList) {
			PhotoView photoView = new PhotoView(this.context);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			photoViews.add(photoView);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		pendingRefresh = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		if (pendingRefresh > 0) {
			pendingRefresh--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Each page is its own key, because instantiateItem returns the view itself.
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(photoViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(photoViews.get(position));
		//加载照片
		PicUpload currentItem = picList.get(position);
		// The remote name takes precedence; an item with neither a name nor a local path loads
		// nothing, and the view keeps whatever it already showed.
		if(!TextUtils.isEmpty(currentItem.getPicname())) {
			ImageLoader.load(AppConfig.systemConfig.getOss_file_path()+currentItem.getPicname(), photoViews.get(position));
		} else if (!TextUtils.isEmpty(currentItem.getLocalFilePath())){
			ImageLoader.load(currentItem.getLocalFilePath(), photoViews.get(position));
		}
		return photoViews.get(position);
	}

}
