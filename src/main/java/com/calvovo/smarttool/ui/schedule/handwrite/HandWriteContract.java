package com.calvovo.smarttool.ui.schedule.handwrite;

import android.content.Context;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.OptionMenuList;

import java.util.List;

/**
 * 快捷输入页状态定义类
 */
public interface HandWriteContract {
    /**
     * Drives parsing of typed text, both locally and through the online suggest call, and loads
     * the option lists. All results are handed to HandWriteView.
     */
    interface HandWritePresenter {
        /**
         * 更新数据
         * @param title
         * @param remark
         * @param number
         * @param category
         * @param type
         */
        void updateHandWrite(String title, String remark, String number, String category, String type);

        /**
         * 本地解析
         * @param context
         * @param text
         */
        void loadLocalSuggest(Context context, String text, boolean needQuery);

        /**
         * 在线解析
         * @param context
         * @param text
         */
        void suggestText(Context context, String text);

        /**
         * 静默在线解析
         * @param context
         * @param text
         */
        void suggestTextSilently(Context context, String text);

        /**
         * 加载所有事务类别Options
         */
        void loadOptionMenus();

        /**
         * Test
         */
        void loadTestData();

        /**
         * 加载默认大类 Remark数据
         */
        void loadRemarkOptions(Context context);

        /**
         * 加载默认number 数据
         * @param context
         * @param selectedValue 选中number value
         */
        void loadNumberOptions(Context context, String selectedValue);
    }

    /**
     * Receives parsed JSON, suggestion lists and default option lists from the presenter.
     */
    interface HandWriteView extends MvpView {
        /**
         * resultJson comes from local parsing. needQuery is passed through unchanged from
         * loadLocalSuggest.
         */
        void showResult(String resultJson, boolean needQuery);

        /**
         * 显示Typelist
         * @param menuList
         */
        void showOptionMenus(OptionMenuList menuList);

        /**
         * 显示suggest类别
         * @param typeSuggestions
         */
        void showSuggestions(List<OptionMenuBean> typeSuggestions);

        /**
         * 加载默认大类 Remark数据
         * @param defaultRemarks 默认Remark数据
         * @param selectedRemark
         */
        void showRemarkOptions(List<OptionMenuBean> defaultRemarks, OptionMenuBean selectedRemark);

        /**
         * 显示Number suggest列表
         * @param numberSuggest
         */
        void showNumberSuggestions(List<OptionMenuBean> numberSuggest);

        /**
         * 显示默认number数据
         * @param defaultNumbers
         * @param selectedNumber 默认选中number
         */
        void showNumberOptions(List<OptionMenuBean> defaultNumbers, OptionMenuBean selectedNumber);
    }
}
