/*
 * Splits a menu list into pages, each of which is a four-column RecyclerView grid driven by
 * MenuIconAdapter, for use in a ViewPager. The pages are subList views of one internal copy of the
 * list, so they hold the same bean objects. A tap on any page clears the selected flag on every
 * bean, selects the tapped one and reports it through the OnItemPickListener. Page views are
 * created on demand in instantiateItem, and the view itself serves as the page key.
 */
package com.calvovo.smarttool.ui.plan.frequency.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.smarttool.model.CommonMenuBean;

import java.util.ArrayList;
import java.util.List;

public class MenuPagerAdapter extends PagerAdapter {

    private Context context;
    private int pageSize = 4;
    private List<CommonMenuBean> menuList = new ArrayList<>();
    private List<List<CommonMenuBean>> pages = new ArrayList<>();
    private PickMenuItemView.OnItemPickListener listener;

    public MenuPagerAdapter(Context context, List<CommonMenuBean> menuList, int pageSize, PickMenuItemView.OnItemPickListener listener) {
        this.context = context;
        this.listener = listener;
        // A page size of zero or less falls back to 4.
        this.pageSize = pageSize > 0 ? pageSize : 4;
        if (menuList != null) {
            // The bean references are copied into a private list, so later changes to the caller's
            // list do not change the page layout.
            this.menuList.addAll(menuList);
        }
        int pageCount = this.menuList.size() / pageSize;
        // With fewer than two full pages, the whole list becomes a single page. For example, 5
        // items with a page size of 12 give 5/12 = 0, so there is one page of 5 items. An empty
        // list gives one empty page.
        if (pageCount <= 1) {
            pages.add(this.menuList);
        } else {
            // Example: 30 items with a page size of 12 give pageCount 2 and restCount 6, so the
            // pages are [0,12), [12,24) and [24,30).
            int restCount = this.menuList.size() % pageSize;
            for (int i = 0; i < pageCount; i++) {
                // These subList views stay valid because the backing list is never structurally
                // changed after construction.
                List<CommonMenuBean> children = this.menuList.subList(i * pageSize, (i + 1) * pageSize);
                pages.add(children);
            }
            if (restCount > 0) {
                List<CommonMenuBean> children = this.menuList.subList(pageCount * pageSize, pageCount * pageSize + restCount);
                pages.add(children);
            }
        }
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View pageView = createPage(container, position);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count is worked out separately from the pages list. For 30 items and a page
        // size of 12: 30/12 = 2, the remainder is 6, so the count is 3. An empty list still
        // reports 1.
        int count = menuList.size() / pageSize;
        if (count <= 0) count = 1;
        int restPage = 0;
        if (menuList.size() > pageSize) {
            restPage = menuList.size() % pageSize;
        }
        return count + (restPage > 0 ? 1 : 0);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private View createPage(ViewGroup container, int position) {
        RecyclerView page = new RecyclerView(context);
        page.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        page.setLayoutManager(new GridLayoutManager(context, 4));
        page.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A position with no entry in pages produces a RecyclerView without an adapter, which
        // shows nothing.
        if (position < pages.size()) {
            MenuIconAdapter adapter = new MenuIconAdapter(pages.get(position));
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter clickedAdapter, View view, int itemPosition) {
                    // clear the selection on every page, then select the clicked item
                    for (int k = 0; k < pages.size(); k++) {
                        List<CommonMenuBean> list = pages.get(k);
                        for (int m = 0; m < list.size(); m++) {
                            // Flags are cleared on the shared beans, so the selection stays unique
                            // across all pages, not just the tapped one.
                            list.get(m).setSelected(false);
                        }
                    }
                    notifyDataSetChanged();
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        adapter.getData().get(i).setSelected(i == itemPosition);
                        adapter.notifyDataSetChanged();
                    }
                    if (listener != null) {
                        int globalPosition = (position - 1) * 12 + itemPosition;
                        listener.onItemSelected(globalPosition, adapter.getData().get(itemPosition));
                    }
                }
            });
            page.setAdapter(adapter);
        }
        return page;
    }
}
