/*
 * Wraps a vertical RecyclerView with a LinearSnapHelper, so scrolling settles a row at the centre,
 * and reports that row's position each time scrolling becomes idle. A WheelAdapter supplies the
 * count, holders and binding. setAdapter wraps it in a RecyclerView.Adapter and stores that in the
 * WheelAdapter's rows field, which setSelectedPosition then uses to rebind the rows.
 * smoothScrollToPosition is overridden to centre the target row instead of just bringing it into
 * view.
 */
package com.calvovo.smarttool.widght.wheel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A vertical wheel of rows built by a WheelAdapter: the list snaps a row to the centre and
 * reports that row's position when scrolling stops.
 */
public class WheelView extends FrameLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /** Builds and binds the rows; setSelectedPosition rebinds them after the selection changed. */
    public abstract static class WheelAdapter {
        /**
         * Stays null until setAdapter; a later setAdapter call replaces it.
         */
        private RecyclerView.Adapter<RecyclerView.ViewHolder> rows;

        public abstract int getItemCount();

        public abstract RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, int viewType);

        public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position);

        public void setSelectedPosition(int position) {
            // Before setAdapter there is nothing to rebind, so the call does nothing; afterwards
            // it rebinds every row through notifyDataSetChanged.
            if (rows != null) {
                rows.notifyDataSetChanged();
            }
        }
    }

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // Anonymous subclass whose only change is how smoothScrollToPosition positions its target.
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public void smoothScrollToPosition(RecyclerView rv, RecyclerView.State state, int position) {
                // A wheel scrolls the row to its centre, where the snap keeps it selected.
                LinearSmoothScroller scroller = new LinearSmoothScroller(rv.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // The scroll distance moves the row's centre onto the box's centre. With a
                        // box of 0 to 300 (centre 150) and a row at 400 to 460 (centre 430), it
                        // returns -280; a row that is already centred gives 0. Integer halves can
                        // leave up to 1 px off.
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Idle comes once scrolling stops, after a fling and its snap settle or after a
                // programmatic scroll, so the listener hears the final row rather than every one
                // passed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
                    // findSnapView gives the child nearest the centre, or null when no child is
                    // laid out, as with an empty adapter; in that case nothing is reported.
                    View centre = snapHelper.findSnapView(layoutManager);
                    if (centre != null) {
                        // getPosition maps the centred child to its adapter position.
                        listener.onItemSelected(layoutManager.getPosition(centre));
                    }
                }
            }
        });
    }

    public void setAdapter(final WheelAdapter adapter) {
        // Each call builds a new wrapper that delegates every call to the given WheelAdapter.
        adapter.rows = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The inflater comes from the parent's context, so rows inflate with the wheel's
                // theme.
                return adapter.createViewHolder(LayoutInflater.from(parent.getContext()), viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                adapter.bindViewHolder(holder, position);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }
        };
        recyclerView.setAdapter(adapter.rows);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
