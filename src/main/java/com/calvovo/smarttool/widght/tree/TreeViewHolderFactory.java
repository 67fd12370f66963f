/*
 * Creates row holders; the third argument receives the view type, which TreeAdapter sets to the
 * node's level.
 */
package com.calvovo.smarttool.widght.tree;

import android.view.ViewGroup;

public interface TreeViewHolderFactory {
    TreeViewHolder createViewHolder(TreeAdapterContract adapter, ViewGroup parent, int layoutId);
}
