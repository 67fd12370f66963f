/*
 * Caches child views for each row: findView keeps a SparseArray in the row's tag, so findViewById
 * runs only once per id for each row view.
 */
package com.calvovo.library.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

	/**
	 * 获取
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View view, int viewId) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(viewId);
		if (childView == null) {
			childView = view.findViewById(viewId);
			viewHolder.put(viewId, childView);
		}
		return (T) childView;
	}

}
