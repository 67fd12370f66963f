/*
 * Callback for a clicked entry, passing its view, its entity and its ItemType.
 */
package com.calvovo.smarttool.ui.plan.main.listener;

import android.view.View;

import com.calvovo.smarttool.ui.plan.main.constant.ItemType;

public interface OnItemClickListener<T> {
    void onItemClick(View v, T entity, ItemType type);
}
