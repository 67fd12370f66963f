/*
 * Display contract for the memorial screen: loading, error message, empty state, showing a list,
 * or adding one memorial.
 */
package com.calvovo.smarttool.ui.miniprogram.memorial;

import com.calvovo.smarttool.model.MemorialData;

import java.util.List;

public interface MemorialView {
    void showLoading();
    void hideLoading();

    void showError(String errorMsg);

    void showEmpty();

    void showMemorials(List<MemorialData> MemorialDatas, boolean isAdd);

    void addMemorial(MemorialData memorialData);
}
