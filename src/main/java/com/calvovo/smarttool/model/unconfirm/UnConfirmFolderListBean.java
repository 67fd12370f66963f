package com.calvovo.smarttool.model.unconfirm;

import com.calvovo.smarttool.model.TodoData;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * A to-do folder with its counts; expands to its to-dos.
 */
public class UnConfirmFolderListBean implements IExpandable<TodoData>, MultiItemEntity {
    private long id;
    private String foldername;
    private String logo;
    /**
     * candel, haveTask, taskCount and finishPercent are strings that are never parsed here, so
     * callers convert them and must handle null.
     */
    private String candel;
    private String haveTask;
    private String taskCount;
    private String finishPercent;
    /**
     * The selection flag is independent of mExpandable; selecting a folder does not expand it.
     */
    private boolean choose;
    private boolean mExpandable;
    private List<TodoData> mSubItems;

    /**
     * Stores the reference without copying it; getSubItems returns this same list.
     */
    public void setmSubItems(List<TodoData> mSubItems) {
        this.mSubItems = mSubItems;
    }

    @Override
    public boolean isExpanded() {
        return mExpandable;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    @Override
    public List<TodoData> getSubItems() {
        return mSubItems;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * The folder row type of both folder adapters (UnconfirmTodoAdapter2.ITEM_FOLDER,
     * UnConfirmFolderAdapter.TYPE_ITEM).
     */
    @Override
    public int getItemType() {
        return 2;
    }

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getFoldername() {
        return foldername;
    }
    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }
    public String getLogo() {
        return logo;
    }
    public String getCandel() {
        return candel;
    }
    public String getHaveTask() {
        return haveTask;
    }
    public String getTaskCount() {
        return taskCount;
    }
    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }
    public String getFinishPercent() {
        return finishPercent;
    }
    public void setFinishPercent(String finishPercent) {
        this.finishPercent = finishPercent;
    }
    public boolean isChoose() {
        return choose;
    }
    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
