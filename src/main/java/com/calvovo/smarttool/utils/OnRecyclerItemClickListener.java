package com.calvovo.smarttool.utils;

import android.view.View;

import com.calvovo.library.practicalrecyclerview.RecyclerItem;

public interface OnRecyclerItemClickListener {
    void onItemClick(View view, RecyclerItem item, int position);
}
