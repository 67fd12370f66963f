/*
 * Item decoration for the bill RecyclerView, built with the list of BillBean it keeps in billList.
 * Both overrides call the base ItemDecoration behaviour, so it adds no offsets and draws nothing
 * over the list.
 */
package com.calvovo.smarttool.ui.miniprogram.bill.main;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvovo.smarttool.model.BillBean;

import java.util.List;

public class BillItemDecoration extends RecyclerView.ItemDecoration {

    private List<BillBean> billList;

    public BillItemDecoration(List<BillBean> billList) {

        this.billList = billList;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The child's adapter position is read here but does not change outRect, which keeps the
        // base class's offsets.
        int pos = parent.getChildAdapterPosition(view);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

    }
}
