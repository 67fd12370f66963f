package com.calvovo.smarttool.model;

import android.text.TextUtils;

import com.calvovo.smarttool.ui.mine.recyclebin.RecycleBinAdapter;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class RecycleBinItem implements IExpandable<RecycleBinItem>,MultiItemEntity{

    private PlanBasicData planBasicData;
    private TodoData todoData;
    private List<RecycleBinItem> subItems;
    private boolean expanded;
    private boolean select;

    public void setSubItems(List<RecycleBinItem> subItems) {
        this.subItems = subItems;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Calling setTodoData later does not rebuild subItems; only this constructor does.
     */
    public RecycleBinItem(TodoData todoData) {
        this.todoData = todoData;
        setSubList(todoData);
    }

    private void setSubList(TodoData todoData) {
        if (todoData != null && todoData.getSonlist() != null) {
            List<RecycleBinItem> itemList = new ArrayList<>();
            for (int i = 0; i < todoData.getSonlist().size(); i++) {
                TodoData sonTodoData = todoData.getSonlist().get(i);
                itemList.add(new RecycleBinItem(sonTodoData));
            }
            this.subItems = itemList;
        }
    }

    public RecycleBinItem(PlanBasicData planBasicData) {
        this.planBasicData = planBasicData;
    }

    public TodoData getTodoData() {
        return todoData;
    }

    public void setTodoData(TodoData todoData) {
        this.todoData = todoData;
    }

    public PlanBasicData getPlanBasicData() {
        return planBasicData;
    }

    public void setPlanBasicData(PlanBasicData planBasicData) {
        this.planBasicData = planBasicData;
    }

    @Override
    public int getItemType() {
        return this.todoData != null && this.todoData.getParenttodoid() != 0
                && TextUtils.equals(this.todoData.getTodotype(), "p1") ? RecycleBinAdapter.TYPE_CHILD : RecycleBinAdapter.TYPE_FATHER;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<RecycleBinItem> getSubItems() {
        return subItems;
    }

    /**
     * The level reuses the item type constant, so changing RecycleBinAdapter's type values also
     * changes the reported levels.
     */
    @Override
    public int getLevel() {
        return getItemType();
    }
}
