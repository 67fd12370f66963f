/*
 * Lets callers reach the container an item currently shows.
 */
package com.calvovo.smarttool.ui.miniprogram.memorial;

import android.view.View;

public interface SelectedViewProvider {
    /**
     * 当前被选中的item的View
     */
    View getSelectedView();
}
