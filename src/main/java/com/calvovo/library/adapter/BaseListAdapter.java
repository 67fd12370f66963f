/*
 * Generic ListView adapter that keeps its items in a list, inflates one layout resource per row
 * and leaves filling each row to subclasses through bindView. The constructors and setList take a
 * list or an array, and a null source becomes an empty ArrayList. getView records the parent it is
 * called with. Later setData and addAll calls use that parent, when it is a LoadMoreListView, to
 * show a no-data state for an empty batch or a loading state otherwise.
 */
package com.calvovo.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvovo.library.widght.LoadMoreListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	// 数据变量
	protected List<T> list;
	protected Context context;
	protected int layoutResId;
	protected LayoutInflater inflater;

	protected View.OnClickListener itemClickListener;
	/**
	 * Set only in getView, so it stays null until a row has been drawn, and the LoadMoreListView
	 * calls below are skipped until then.
	 */
	private ViewGroup parent;


	public BaseListAdapter() {}

	public BaseListAdapter(List<T> list, Context context) {
		this.context = context;
		setList(list);
		inflater = LayoutInflater.from(context);
	}

	public BaseListAdapter(T[] objArray, Context context, int layoutResId) {
		setList(objArray);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
	}

	public BaseListAdapter(T[] objArray, Context context, int layoutResId,
						   View.OnClickListener listener) {
		setList(objArray);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		itemClickListener = listener;
	}

	public BaseListAdapter(List<T> list, Context context, int layoutResId) {
		setList(list);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
	}

	public BaseListAdapter(List<T> list, Context context, int layoutResId,
						   View.OnClickListener listener) {
		setList(list);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		itemClickListener = listener;
	}

	public BaseListAdapter(Context context, int layoutResId) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
	}

	public void setList(List<T> list) {
		this.list = list == null ? new ArrayList<T>() : list;
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the array, so add, addAll, clear and remove
	 * on it throw UnsupportedOperationException.
	 */
	public void setList(T[] objArray) {
		this.list = objArray == null ? new ArrayList<T>() : Arrays
				.asList(objArray);
	}

	public void setItem(T t, int location) {
		if (this.list == null) {
			return;
		}

		// Locations past the end are ignored: with 3 items, location 3 returns with no change.
		if (this.list.size() <= location) {
			return;
		}

		// Removing and then inserting at the same index replaces the item and keeps the size
		// unchanged.
		this.list.remove(location);
		this.list.add(location, t);

		this.notifyDataSetChanged();
	}

	public void setData(List<T> list){
		if(list!=null){
			this.list = list;
			if(parent!=null && parent instanceof LoadMoreListView){
				if(list.isEmpty()){
					((LoadMoreListView)parent).showNoData();
					return;
				}else{
					((LoadMoreListView)parent).showLoading();
				}
			}
			notifyDataSetChanged();
		}
	}

	public void setData(T[] objArray){
		if(objArray!=null){
			// Unlike the list version, emptiness is checked before assigning, so an empty array
			// leaves the current items in place.
			if(parent!=null && parent instanceof LoadMoreListView){
				if(objArray.length==0){
					((LoadMoreListView)parent).showNoData();
					return;
				}else{
					((LoadMoreListView)parent).showLoading();
				}
			}
			this.list =  Arrays.asList(objArray);
			notifyDataSetChanged();
		}
	}

	public void setContext(Context context) {
		if (context != null) {
			this.context = context;
		}
	}

	/**
	 * No notifyDataSetChanged here, so the caller must refresh the view.
	 */
	public void clear() {
		if (list != null) {
			list.clear();
		}
	}

	public List<T> getList() {
		return list;
	}

	/**
	 * Null items are dropped, and no redraw is triggered.
	 */
	public void add(T t) {
		if (t == null) {
			return;
		}

		if (list == null) {
			list = new ArrayList<T>();
		}

		list.add(t);
	}

	public void addAll(List<T> items) {
		if (items == null) {
			return;
		}

		// An empty page shows the no-data state and returns before the current items change.
		if(parent!=null && parent instanceof LoadMoreListView){
			if(items.isEmpty()){
				((LoadMoreListView)parent).showNoData();
				return;
			}else{
				((LoadMoreListView)parent).showLoading();
			}
		}

		if (list == null) {
			list = new ArrayList<T>();
		}

		this.list.addAll(items);

		notifyDataSetChanged();
	}

	protected abstract void bindView(int position, View view, ViewGroup parent);


	@Override
	public int getCount() {
		// Creates the list on demand, because the no-argument and Context-and-layout constructors
		// leave it null.
		if(list==null){
			list = new ArrayList<T>();
		}
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.parent = parent;
		View view = convertView;
		// A recycled row is reused when ListView passes one in; otherwise the row is inflated
		// without attaching it, because ListView attaches rows itself.
		if(view ==null){
			view=inflater.inflate(layoutResId, parent, false);
		}
		bindView(position, view, parent);
		return view;
	}
}
