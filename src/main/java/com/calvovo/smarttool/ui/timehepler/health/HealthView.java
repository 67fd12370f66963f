/*
 * Callbacks the health presenter drives: the loading indicator and showing loaded options.
 */
package com.calvovo.smarttool.ui.timehepler.health;

import com.calvovo.smarttool.model.HealthOptionBean;

public interface HealthView {

    void showLoading();
    void hideLoading();
    void showHealthOption(HealthOptionBean healthOptionBean);

}
