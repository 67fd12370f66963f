/*
 * Actions the recycle bin screen forwards to its presenter: reload the list, delete or restore
 * selected items.
 */
package com.calvovo.smarttool.ui.mine.recyclebin;

import com.calvovo.smarttool.model.RecycleBinItem;

import java.util.ArrayList;

public interface RecycleBinActionListener {

    void onEmptyChanged();

    void onDelete(ArrayList<RecycleBinItem> selectedItems);

    void onRestore(ArrayList<RecycleBinItem> selectedItems);
}
