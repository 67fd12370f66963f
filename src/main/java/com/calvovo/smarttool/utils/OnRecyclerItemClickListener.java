/*
 * Callback receiving the clicked view, its ItemType item and its position.
 */
package com.calvovo.smarttool.utils;

import android.view.View;

import com.calvovo.library.practicalrecyclerview.ItemType;

public interface OnRecyclerItemClickListener {
    void onItemClick(View view, ItemType item, int position);
}
