/*
 * Callbacks to refresh the memorial list, delete an item by id, or edit one.
 */
package com.calvovo.smarttool.ui.miniprogram.memorial;

import com.calvovo.smarttool.model.MemorialData;

public interface MemorialItemListener {
    void onRefresh();
    void onDelete(long memorialItemId);
    void onEdit(MemorialData memorialData);
}
