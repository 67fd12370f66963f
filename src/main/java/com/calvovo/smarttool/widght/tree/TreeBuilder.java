/*
 * Sets up a RecyclerView for a tree. create installs a layout manager at once, setData stores the
 * roots and holder factory, and build creates the TreeAdapter, attaches it and returns it as a
 * TreeAdapterContract. setData must come before build, or build throws IllegalArgumentException.
 */
package com.calvovo.smarttool.widght.tree;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class TreeBuilder {
    private RecyclerView recyclerView;
    private List<TreeNode> roots;
    private TreeViewHolderFactory factory;
    private boolean isBuild;
    private boolean allowToggleGroup = true;

    private TreeBuilder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setLayoutManager(new TreeLayoutManager(recyclerView.getContext()));
        isBuild = false;
    }

    public static TreeBuilder create(RecyclerView recyclerView) {
        return new TreeBuilder(recyclerView);
    }

    public TreeBuilder setData(List<TreeNode> roots, TreeViewHolderFactory factory) {
        this.roots = roots;
        this.factory = factory;
        isBuild = true;
        return this;
    }


    /**
     * The flag becomes the adapter's click-enabled setting; when it is false,
     * TreeViewHolder.bindDelayClick installs no click handler.
     */
    public TreeBuilder setAutoCollapse(boolean clickEnable) {
        this.allowToggleGroup = clickEnable;
        return this;
    }

    public TreeAdapterContract build() {
        if (!isBuild) throw new IllegalArgumentException("must call the method init()");
        TreeAdapter adapter = new TreeAdapter(recyclerView).init(roots, factory);
        adapter.setClickEnabled(allowToggleGroup);
        // Attaching the adapter here means the caller need not set it on the RecyclerView.
        recyclerView.setAdapter(adapter);
        return adapter;
    }


    //试用的时候 可能数组越界
    private class TreeLayoutManager extends LinearLayoutManager {

        TreeLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // A LinearLayoutManager subclass, which TreeAdapter.toggle needs for its cast. An
            // IndexOutOfBoundsException during layout is caught and dropped, so that layout pass
            // ends without rethrowing.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }
}
