/*
 * Contract for loading the health options and saving their edited values.
 */
package com.calvovo.smarttool.ui.timehepler.health;

public interface HealthPresenter {
    void loadOptions();

    void saveOptions(String workdayTitle, String workdayConfig, String weekendConfig, String weekendTitle, String dailyPlanHoliday);
}
