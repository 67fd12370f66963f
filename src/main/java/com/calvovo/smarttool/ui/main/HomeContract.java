/*
 * Declares the home screen's MVP contract, which splits its work into actions and display
 * callbacks. Presenter holds the user actions and requests, some of which take an adapter or a
 * Context along with their data. View2 extends MvpView with callbacks that each take one result or
 * list to display, plus a single query, hasPendingData.
 */
package com.calvovo.smarttool.ui.main;

import android.content.Context;
import android.view.View;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.ClockDataShow;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.HomeLab;
import com.calvovo.smarttool.model.LittleProgram;
import com.calvovo.smarttool.model.NoticeData;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.mine.unconfirm.UnconfirmPlanAdapter;
import com.calvovo.smarttool.ui.miniprogram.clock.adapter.HomeScheduleAdapter;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public interface HomeContract {

    /**
     * Action methods return nothing, so any outcome has to come back through View2's callbacks.
     */
    interface Presenter {

        void deleteTodo(long time, TodoData todoData);

        void changeTodoDate(Context context, Date date, TodoData todoData);

        void confirmTodo(TodoData todoData, Date date, UnconfirmPlanAdapter adapter, Context context);

        void openUnit(TodoUnitData unit, Context context);

        void showUnitMenu(TodoUnitData unit, View anchor);

        /**
         * Takes the DateTime value as it is given.
         */
        void editClockUnit(TodoUnitData unit, HomeScheduleAdapter adapter, DateTime day, Context context);

        void sendRequest(String code);

        void saveSetting(String type, String config);

        void saveDaibanSort(String linkId, String timeSpace, String config);

        /**
         * Schedule fields are passed as strings, with the sale and complementary states as two
         * booleans, and the adapter to update.
         */
        void modifySchedule(String gm, String title, String rp, String allday, String settingJson,
            boolean isSale, boolean isComplementary, HomeScheduleAdapter adapter);

        void selectDate(Date date);

        void openClock(DateTime day);

        void saveTodoSort(DateTime day, String mode, UnconfirmPlanAdapter adapter);


        void removeKey(String key);

        void refresh();

        void reloadList();

        void loadMore();

        void onRetry();

        void onUserClick();

        void onTodayClick();
    }

    /**
     * Apart from hasPendingData, each method returns nothing and takes a result, list or map to
     * show.
     */
    interface View2 extends MvpView {
        void showHomeLabs(BaseResult<HomeLab.HomeLabList> result);

        void showDeleteResult(DeleteResultNew result);

        void showUserCheck(UserCheckResultNew result);

        void showUserCheckWithView(UserCheckResultNew result, View view);

        void showUnits(List<TodoUnitData> units);

        void showUnitsForTodo(List<TodoUnitData> units, long calendarDate, TodoData target);

        void showGroupedUnits(Map<String, List<TodoUnitData>> items);

        void setTabIndex(int index);

        void showUserMessage(BaseNewResult<UserMessage> result);

        void showUserStatus(UserCheckResultNew result);

        void showTodoList(List<TodoData> list);

        void showBaseResult(BaseNewResult result);

        void showClockData(BaseNewResult<ClockDataShow> result);

        void showNotice(BaseNewResult<NoticeData> result);

        void showFinishConfig(BaseNewResult<HomeFinishConfig> result);

        void showSettings(BaseNewResult<Map<String, String>> result);

        /**
         * Only View2 method that returns a value, so the presenter can ask the view about its
         * state.
         */
        boolean hasPendingData();

        /**
         * count is the number of notices the badge shows.
         */
        void showNoticeCount(int count);

        void showMiniProgram(BaseNewResult<LittleProgram> result);

        void showConfigMap(BaseNewResult<Map<String, String>> result);
    }
}
