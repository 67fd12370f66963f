package com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.ring;

import android.support.v4.app.Fragment;

import com.calvovo.smarttool.ui.miniprogram.clock.adapter.FocusRingAdapter;

/**
 * Page 1 of the ring picker's person_viewpager, beside SystemRingFragment, which redraws this
 * page's list after a pick. No screen in the app builds that pager, so the page holds only the
 * list adapter that SystemRingFragment refreshes.
 */
public class CustomRingFragment extends Fragment {
    FocusRingAdapter adapter;
}
