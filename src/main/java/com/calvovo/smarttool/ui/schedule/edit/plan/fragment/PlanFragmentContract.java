package com.calvovo.smarttool.ui.schedule.edit.plan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.AheadTypeData;
import com.calvovo.smarttool.model.ScheduleLocationBean;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoUnitData;

import java.util.List;

/**
 * Pairs the plan editing presenter with the view it drives. Each side only sees the other through
 * these methods, so either can be swapped out without touching the other.
 */
public interface PlanFragmentContract {
    /**
     * Takes edits from the view one field at a time. saveChanges and submit are separate entry
     * points from the field setters.
     */
    public interface Presenter {

        //保存改动
        void saveChanges();

        void loadData();

        void setType(int type);

        void setCheckGoal(long checkGoalId, String checkGoalName, String checkGoalIcon);

        void setImportance(int importance);

        void setPercent(int percent);

        void submit();

        void setLocalData(String localData);

        void setRepeat(int period, long beginTime);

        void setTimeRange(String beginTime, String endTime);

        void setAlarm(boolean isOpen, long alarmTime);

        /**
         * oper is an operation code chosen by the caller. handleClick carries no code, only the
         * context.
         */
        void handleOperation(Context context, int oper);

        void handleClick(Context context);

        void loadFromBundle(Bundle bundle);

        void setContent(String context);

        void setLocation(ScheduleLocationBean locationBean);

        void setImages(List<String> imgPath);

        void setAheadTypes(String todoText, List<AheadTypeData> arrayList);

        void addSubTask();

        /**
         * This is not tied to any lifecycle interface, so the owner of the presenter has to call
         * release itself.
         */
        void release();

    }

    /**
     * Extends MvpView, so the shared view helpers are available next to the plan specific setters
     * below.
     */
    public interface View2 extends MvpView {
        void refreshViews();

        void resetViews();

        void updateViews();

        void setPrimaryClickListener(View.OnClickListener onClickListener);

        void setSecondaryClickListener(View.OnClickListener onClickListener);

        void setPercent(int percent);

        /**
         * 设置跳过执行按钮的文本
         */
        void setSkipText(boolean isSkipText);

        /**
         * 修改某个循环计划的标题
         *
         * @param todoText
         * @param type     当前同类型中的第几个
         */
        void setLoopTitle(int type, String todoText);

        /**
         * 审批中 or 审批被拒绝
         *
         * @param bean
         */
        void showCheckResult(UserCheckResultNew bean);

        void setRepeatText(String repeatText);

        void setEndText(String endText);

        void setTimeText(String beginText, String endText, long operTime);


        void setSubTasks(List<TodoUnitData> subTaskList, boolean flag);

        void setImportance(int importance);

        void setRepeatAlarm(boolean isOpenAlarm, int period);

        void setContent(String context);

        void setAlarm(boolean isOpenAlarm, long alarmTime);

        void setAlarmOpen(boolean isOpenAlarm);

        void setRemindText(String remindText);

        void setType(int type);

        /**
         * The type argument is passed with the text so the view can tell which item the text
         * belongs to.
         */
        void setTodoText(int type, String todoText);

        void setTypeText(int type, String text);

        void setImages(List<String> imgPath);
    }
}
