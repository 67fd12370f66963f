package com.calvovo.smarttool.ui.schedule.edit.todo.fragment;

import android.os.Bundle;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.AheadTypeData;
import com.calvovo.smarttool.model.ScheduleLocationBean;
import com.calvovo.smarttool.model.plan.TodoUnitData;

import java.util.ArrayList;
import java.util.List;

public interface TodoEditContract {

  interface TodoEditView extends MvpView {
    void showTitle(String shortTitle);

    /**
     * The type and subtype codes are passed through raw, and specTag is the flag that addSubtask
     * and deleteSubtask switch between 0 and 1.
     */
    void showTimeInfo(String todoType, String subType, long todoTime, int specTag);

    void showAddress(String address);

    void showRemark(String remark);

    void showPictures(List<String> pictures);

    /**
     * The presenter passes toEnd as true only right after appending a subtask in addSubtask; every
     * other refresh passes false.
     */
    void showSubtasks(List<TodoUnitData> subtasks, boolean toEnd);

    void setImportanceEnabled(boolean enabled);

    void refreshHeader();

    void setFolderEditing(boolean isEditing);

    void showClassifyState(boolean isShow, int classify);

    void showImportance(int importance);

    void showClassify(int classify);

    void showFolderId(boolean isShow, long folderId);

    void showMessage(String message);

    void showMessageRes(int resId);

    void setContentVisibility(int visibility);

    void showDatePicker();

    void onClose();

    void setTaskFolderVisibility(int visibility, String todosubtype);

    /**
     * aheadText may be non-null even with a hidden visibility, because switchTimeMode builds the
     * text before hiding the row.
     */
    void setAheadVisibility(int visibility, String aheadText);

    void finishPage(boolean isNeedRefresh);
  }

  interface TodoEditPresenter {
    void loadFromArguments(Bundle arguments);

    void loadTodoDetails();

    void setTitle(String newTitle);

    void switchTimeMode(boolean withSubtasks, long todoTime);

    void setClassifyId(int classifyId);

    void setImportance(int importance);

    void setLocation(ScheduleLocationBean locationBean);

    void setPictures(List<String> picInfo);

    void setRemark(String remarkText);

    void addSubtask(String initTitle, long initTime);

    void setSubtaskTitle(int index, String newTitle);

    void setSubtaskTime(int index, long time);

    void toggleSubtaskFinished(int index);

    void cleanSubtasks();

    void deleteTodo();

    void deleteSubtask(int index);

    void createTaskFolder(String folderName, String logo);

    void setTaskFolder(long folderId, String folderName, String logo);

    /**
     * The JSON string and the typed list are both kept, and a non-empty parse of the JSON takes
     * precedence over the list for the presenter's own reminder list.
     */
    void setAheadTypes(String aheadType, ArrayList<AheadTypeData> types);

    void onEmptyAction();
  }
}
