/*
 * Callbacks the countdown presenter uses to toggle loading, show fetched countdowns, and reflect
 * single saves, deletions and reorders.
 */
package com.calvovo.smarttool.ui.miniprogram.countdown;

import com.calvovo.smarttool.model.CountdownBean;
import com.calvovo.smarttool.model.CountdownData;

public interface CountdownView {
    void showLoading();

    void hideLoading();

    void showCountdown(CountdownBean data);

    void updateCountdown(CountdownData data);

    void removeItem(int id);

    void onSortSuccess();
}
