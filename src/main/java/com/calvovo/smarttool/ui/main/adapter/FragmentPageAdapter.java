/*
 * Backs a pager with a caller-supplied fragment list. setFragments swaps the list and notifies the
 * pager, and after that getItem and getCount read straight from the new list.
 */
package com.calvovo.smarttool.ui.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a fixed list of fragments, one page each, in list order.
 */
public class FragmentPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts as an empty list so getCount returns 0 until setFragments is called.
     */
    private List<? extends Fragment> fragments = new ArrayList<>();

    public FragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<? extends Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
