/*
 * Callbacks the presenter uses to drive the recycle bin fragment: loading dialog, item list, and
 * refreshes after an action.
 */
package com.calvovo.smarttool.ui.mine.recyclebin;

import com.calvovo.smarttool.model.RecycleBinItem;

import java.util.ArrayList;

public interface RecycleBinView {
    void showLoading();

    void showItems(ArrayList<RecycleBinItem> items);

    void hideLoading();

    void refreshList();

    void onRecoverComplete();
}
