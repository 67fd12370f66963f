/*
 * Contract for the countdown screen's presenter: load, save, delete and reorder countdown records.
 */
package com.calvovo.smarttool.ui.miniprogram.countdown;

import com.calvovo.smarttool.model.CountdownData;

import java.util.List;

public interface CountdownPresenter {
    void loadCountdowns();

    void saveCountdown(CountdownData data);

    void deleteCountdown(int id);

    void sortCountdowns(List<CountdownData> countdowns);
}
