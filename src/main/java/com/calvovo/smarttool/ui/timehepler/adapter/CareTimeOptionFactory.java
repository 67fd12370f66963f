/*
 * Inflates a fresh item_care_time view for each option without attaching it to the container,
 * leaving that to the caller; the position and option data are ignored, so every view starts out
 * identical.
 */
package com.calvovo.smarttool.ui.timehepler.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.Option;
import com.calvovo.smarttool.widght.HorizontalOptionLayout;

/**
 * 时间选项的工厂
 */
public class CareTimeOptionFactory implements HorizontalOptionLayout.ViewFactory<Option> {
    @Override
    public View createView(ViewGroup container, int position, Option data) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.item_care_time, container, false);
    }
}
