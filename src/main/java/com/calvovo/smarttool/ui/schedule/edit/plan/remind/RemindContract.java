/*
 * Defines how the reminder-time screen and its presenter talk. The presenter reads the item from a
 * Bundle, fetches option lists from the server, and pushes them to View2 along with the switch
 * state and menu visibility. It asks the view to close when loading fails. AheadtimePresenter and
 * PlanSelectAheadtimeActivity implement the two sides.
 */
package com.calvovo.smarttool.ui.schedule.edit.plan.remind;

import android.os.Bundle;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.AheadTypeData;
import com.calvovo.smarttool.model.OptionMenuBean;

import java.util.List;

public interface RemindContract {

    public interface View2 extends MvpView {

        /**
         * 初始化特有操作选项
         * @param datas
         */
        void setCustomOptions(List<OptionMenuBean> datas);

        /**
         * 初始化默认操作选项
         * @param datas
         */
        void setDefaultOptions(List<OptionMenuBean> datas);

        /**
         * 显示提前时间选择菜单
         * @param isVisible
         */
        void setMenuVisible(boolean isVisible);

        /**
         * 设置提前时间选项
         * @param datas
         */
        void setAheadOptions(List<OptionMenuBean> datas);

        /**
         * 设置通知开关
         * @param isOpen
         */
        void setRemindEnabled(boolean isOpen);

        /**
         * Applies the item's stored reminder entries to the page. The activity turns the switch
         * off and hides the menu for an empty list or any "n" entry.
         */
        void applyAheadTypes(List<AheadTypeData> aheadLists);

        /**
         * 显示错误信息
         * @param message
         */
        void showError(String message);

        /**
         * 关闭页面，一般是发生了致命异常
         */
        void closeView();

    }

    public interface Presenter {

        /**
         * 从提前时间传进来的数据中初始化本地页面
         * @param bundle
         */
        void loadFromBundle(final Bundle bundle);

        /**
         * 加载服务器的提前时间选择项
         */
        void loadAheadOptions();

    }

}
