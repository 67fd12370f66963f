/*
 * Declares the contract between a plan-editing screen and its presenter. Presenter takes a Bundle
 * to load the schedule, then receives each edit, sub-task action, save, delete and folder creation
 * as a separate call. View2 extends MvpView with the rendering, panel and dialog callbacks that a
 * presenter can drive, passing strings, ids, millis and visibility ints.
 */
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

public interface PlanFragmentContract {
    /**
     * Takes edits from the view one field at a time. saveChanges is a separate entry point from
     * the field setters.
     */
    public interface Presenter {

        void loadSchedule(Bundle bundle);

        void updateTitle(String title);

        void changeTodoTime(boolean changeDate, long timeMillis);

        void setTaskFolder(long id, String name, String logo);

        void updateAheadType(String aheadJson, List<AheadTypeData> aheadTypeDataList);

        void updateImportance(int importance);

        void updateClassifyId(int classifyId);

        void updateLocation(ScheduleLocationBean location);

        void updatePictures(List<String> paths);

        void updateRemark(String remark);

        void onReset();

        void addSubTask();

        void updateSubTaskTime(int position, long timeMillis);

        void removeSubTask(int position);

        void toggleSubTaskFinish(Context context, int position);

        void saveChanges();

        void deletePlan(Context context);

        void createTaskFolder(String name, String logo);

        void loadCompletionRate();

        void checkTimeEditable();
    }

    public interface View2 extends MvpView {
        void finishPage();

        void setActionVisibility(int visible);

        void showTitle(String title);

        /**
         * Takes a visibility int together with the text, so one call both shows or hides the row
         * and sets its value.
         */
        void setFolderItem(int visible, String value);

        void setRemindItem(int visible, String value);

        void showTodoTime(String todotype, String repeatinfojson, long todoTime);

        void showClassify(int classifyId);

        void showImportance(int level);

        void showAddress(String address);

        void showRemark(String description);

        void showPictures(List<String> pictureUrls);

        void showSubTasks(List<TodoUnitData> subtasks, boolean scrollEnabled);

        void setProgressItem(int visible, String value);

        void showTimePicker();

        /**
         * Overloaded with the int variant below. Java picks this one only for a long argument, so
         * an int selection id binds to showSelectPanel(boolean, int) instead.
         */
        void showSelectPanel(boolean visible, long selected);

        void showFolderPanel(boolean visible);

        void showSelectPanel(boolean visible, int selectedId);

        void showImportancePanel(boolean visible);

        /**
         * The caller supplies the click listener, so what happens on confirm is decided by the
         * caller, not by the view.
         */
        void showTimeConflictDialog(View.OnClickListener listener);

        void showPlanEndedDialog(View.OnClickListener listener);

        void onSubTaskChecked(UserCheckResultNew result);

        void refreshHeader();

        void showToast(String message);
    }
}
