/*
 * ListView that appends a footer with three exclusive states (no data, loading, load error) and
 * asks a LoadMoreListener for more rows when scrolled to the end. setAdapter inflates and adds the
 * footer the first time, and that is where the footer's child views are looked up.
 * setOnLoadMoreListener uses those views, so it must follow setAdapter. Scroll and item-click
 * listeners are wrapped, so callers' listeners skip the footer and the load trigger runs alongside
 * them.
 */
package com.calvovo.library.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvovo.library.R;

/**
 * 使用必须注意：
 * setOnLoadMoreListener 必须在 setAdapter 之后调用，
 * 否则报错
 */
public class LoadMoreListView extends ListView {

    private LoadMoreListener loadMoreListener;

    /**
     * This field tracks the current footer, which addFooterView replaces.
     */
    private View footerView;

    private LinearLayout noDataLayout;

    private TextView loadingView;

    private TextView loadErrorView;

    public LoadMoreListView(Context context) {
        super(context);

    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is the last adapter position, so taps on it are not forwarded. For
                // example, 10 rows plus the footer give a count of 11, and only positions 0 to 9
                // reach the listener.
                if (position < getAdapter().getCount() - 1) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        //初始化FooterView
        if (footerView == null) {
            // The footer is inflated only on the first call, so setting a new adapter keeps the
            // same footer and view lookups.
            footerView = LayoutInflater.from(getContext()).inflate(getFootViewLayout(), this, false);
            noDataLayout = (LinearLayout) footerView.findViewById(R.id.llNoData);
            loadingView = (TextView) footerView.findViewById(R.id.tv_loading);
            loadErrorView = (TextView) footerView.findViewById(R.id.tv_loaderror);
            // The footer is added before super.setAdapter because ListView on older platforms
            // includes footers in its wrapping adapter only if they exist at that point.
            addFooterView(footerView);

        }
        super.setAdapter(adapter);
    }

    /**
     * Subclasses may return another layout, but it must still contain llNoData, tv_loading and
     * tv_loaderror, since setAdapter casts those views.
     */
    protected int getFootViewLayout() {
        return R.layout.layout_loading_foot_view;
    }

    /**
     * Each show method makes one footer state visible and hides the other two. All of them need
     * setAdapter to have run first.
     */
    public void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
    }

    public void showLoading() {
        noDataLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
    }

    public void showLoadError() {
        noDataLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void addFooterView(View footView) {
        // If a footer is attached, the tracked one is removed before the new view takes its place,
        // so the field names the footer shown.
        if (getFooterViewsCount() > 0) {
            removeFooterView(footerView);
        }
        footerView = footView;
        super.addFooterView(footView);
    }


    @Override
    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(new OnScrollListener() {
            int lastCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the no-data state shows, scroll events are not forwarded and no load is
                // triggered.
                if (noDataLayout != null && noDataLayout.getVisibility() == View.VISIBLE) return;

                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                //判断是否滚动到底部
                if (firstVisibleItem + visibleItemCount == totalItemCount) {

                    //加载更多

                    if (lastCount != totalItemCount && loadMoreListener != null && getAdapter() != null && getAdapter().getCount() > 1) {
                        // A load fires once per distinct total. lastCount remembers the total at
                        // the last request, so resting at the bottom of 21 items triggers one
                        // load, and the next trigger waits until the total changes. A count of 1
                        // is the footer alone, so an empty list never loads.
                        loadMoreListener.onLoadMore();
                        lastCount = totalItemCount;
                    }


                }
            }
        });
    }

    /**
     * 设置加载监听
     * 该方法必须在 setAdapter之后调用
     */
    public void setOnLoadMoreListener(final LoadMoreListener listener) {
        this.loadMoreListener = listener;

        // An empty listener is installed only so that the overridden setOnScrollListener wraps it
        // with bottom detection. A later setOnScrollListener call wraps again, with lastCount back
        // at 0.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Tapping the error text retries by calling the listener directly, without the lastCount
        // check.
        loadErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLoadMore();
            }
        });
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

}
