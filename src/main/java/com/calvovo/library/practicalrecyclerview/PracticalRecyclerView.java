/*
 * Wraps a RecyclerView and a centred ProgressBar in a FrameLayout and shows one or the other. A
 * scroll listener tells the load-more listener when a downward scroll reaches the bottom.
 * setAdapterWithLoading hides the list until the adapter reports a full data change.
 */
package com.calvovo.library.practicalrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A RecyclerView with a loading view shown until the content is, and a listener told when the
 * list is scrolled to its end.
 */
public class PracticalRecyclerView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final ProgressBar loadingView;
    private OnLoadMoreListener loadMoreListener;

    public PracticalRecyclerView(Context context) {
        this(context, null);
    }

    public PracticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // The list is added first, so the progress bar added after it draws on top.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only a downward scroll that can no longer go down counts. It can fire on several
                // scroll events while the list settles at its end.
                if (dy > 0 && loadMoreListener != null && !view.canScrollVertically(1)) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /** Sets the adapter and shows the loading view until its data changes or showContentView. */
    public void setAdapterWithLoading(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
        showLoadingView();
        // Only onChanged, which notifyDataSetChanged raises (as AbstractAdapter's setData and
        // addAll do), ends the loading view. Range notices such as notifyItemInserted leave it
        // shown. The observer stays registered, so every later onChanged shows the content again.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showContentView();
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void showLoadingView() {
        loadingView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the list's layout space while the bar is shown.
        recyclerView.setVisibility(View.INVISIBLE);
    }

    public void showContentView() {
        loadingView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
