/*
 * Splits a logo list into fixed-size pages and shows each page in a ViewPager as its own icon
 * grid. The constructor copies the list and cuts it into page sublists once. getCount works out
 * the same number from the size, and instantiateItem builds a new RecyclerView for a page whenever
 * the pager asks for it. Tapping an icon marks it selected within that page and reports it to the
 * listener.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.loan.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.model.CommonMenuBean;

import java.util.ArrayList;
import java.util.List;

public class LogoPagerAdapter extends PagerAdapter {

    private Context context;
    private PickLogoItemView.OnLogoSelectListener listener;
    // 每一页显示的图标数量
    private int columns = 4;
    private List<CommonMenuBean> logos = new ArrayList<>();
    private List<List<CommonMenuBean>> pages = new ArrayList<>();

    /**
     * colums is the number of logos per page. With 10 logos at 4 per page, 10/4 gives 2 full pages
     * and a remainder of 2, so the pages hold items 0-3, 4-7 and 8-9; with 3 logos, 3/4 is 0 and
     * the whole list is one page. Pages are subList views of this adapter's own copy.
     */
    public LogoPagerAdapter(Context context, List<CommonMenuBean> logos, int colums, PickLogoItemView.OnLogoSelectListener listener) {
        this.context = context;
        this.listener = listener;
        if (colums > 0) {
            columns = colums;
        }
        if (logos != null) {
            this.logos.addAll(logos);
        }

        int page = this.logos.size() / colums;
        if (page < 1) {
            pages.add(this.logos);
        } else {
            int reminder = this.logos.size() % colums;
            for (int i = 0; i < page; i++) {
                pages.add(this.logos.subList(i * colums, (i + 1) * colums));
            }
            if (reminder > 0) {
                pages.add(this.logos.subList(page * colums, page * colums + reminder));
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.Logger.log("picklogo", "initalize 被调用");
        View view = createPage(container, position);
        if (view != null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Matches the constructor's split: at least one page even when empty, plus one only when the
     * size exceeds the page size and leaves a remainder, so 10 logos at 4 give 2 + 1 = 3, and 4 or
     * 0 logos give 1.
     */
    @Override
    public int getCount() {
        int page = logos.size() / columns;
        if (page <= 0) {
            page = 1;
        }
        int reminder = 0;
        if (logos.size() > columns) {
            reminder = logos.size() % columns;
        }
        int count = page + (reminder > 0 ? 1 : 0);
        LogUtils.Logger.log("picklogo", "page : " + page + " reminder: " + reminder + " count: " + count);
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    private View createPage(ViewGroup container, final int position) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The grid always has 4 spans whatever the page size, so a page of 8 logos lays out as two
        // rows of 4.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        final LogoIconAdapter iconAdapter = new LogoIconAdapter(pages.get(position));
        iconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int itemPosition) {
                // Selection is cleared and set only among this page's beans; beans on other pages
                // keep their flags.
                for (int i = 0; i < iconAdapter.getData().size(); i++) {
                    iconAdapter.getData().get(i).setSelected(i == itemPosition);
                    iconAdapter.notifyDataSetChanged();
                }
                if (listener != null) {
                    int index = (position - 1) * 12 + itemPosition;
                    listener.onLogoSelected(index,iconAdapter.getData().get(itemPosition));
                }
            }
        });
        recyclerView.setAdapter(iconAdapter);
        return recyclerView;
    }
}
