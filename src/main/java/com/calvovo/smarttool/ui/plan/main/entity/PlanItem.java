/*
 * Holds one plan for the plan widgets: its title, icon name, filter id, frequency text, progress,
 * start, end and update times, a list of PlanBasicData, and selection and check flags. The filter
 * id stores a FilterMode id string. The is* helpers and getStatus compare it against FilterMode
 * constants instead of keeping a separate state field. Identity is the plan id alone, so lists and
 * hash sets treat two items with the same id as the same plan, whatever their other fields hold.
 */
package com.calvovo.smarttool.ui.plan.main.entity;

import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.ui.plan.main.constant.FilterMode;

import java.util.ArrayList;
import java.util.List;

public class PlanItem {
    /**
     * 计划id
     */
    private long planId;
    /**
     * 标题
     */
    private String title;
    /**
     * 图标
     */
    private String iconName;
    /**
     * 状态过滤id
     */
    private String filterId;
    /**
     * 重复频率
     */
    private String frequency;
    /**
     * 完成进度
     */
    private int progress;
    private String note;
    private boolean pinned;
    /**
     * Null until set by the six-argument constructor or setChildren; the no-argument constructor
     * leaves it null.
     */
    private List<PlanItem> children;
    /**
     * 计划详情的列表
     */
    private List<PlanBasicData> basicDataList = new ArrayList<>();
    /**
     * 选中状态
     */
    private boolean selected = false;
    /**
     * 是否勾选
     */
    private boolean checked;
    private long startTime;
    private long endTime;

    private long updateTime;

    public PlanItem() {
    }

    /**
     * Leaves planId at 0, so every item built this way compares equal to every other item with an
     * unset id.
     */
    public PlanItem(String title, String iconName, String filterId, String frequency, int progress, List<PlanItem> children) {
        this.title = title;
        this.iconName = iconName;
        this.filterId = filterId;
        this.frequency = frequency;
        this.progress = progress;
        this.children = children;
    }


    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public List<PlanItem> getChildren() {
        return children;
    }

    public void setChildren(List<PlanItem> children) {
        this.children = children;
    }

    public List<PlanBasicData> getBasicDataList() {
        return basicDataList;
    }

    public void setBasicDataList(List<PlanBasicData> basicDataList) {
        this.basicDataList = basicDataList;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isUnset() {
        // Comparing from the constant side keeps a null filterId from throwing; null just yields
        // false.
        return (FilterMode.UN_SET.getFilterID().equals(filterId));
    }

    public boolean isGuide() {
        return (FilterMode.GUIDE.getFilterID().equals(filterId));
    }

    public boolean isRunning() {
        // FOREVER (id "7") counts as running, as well as RUNNING ("4").
        return FilterMode.RUNNING.getFilterID().equals(filterId) || FilterMode.FOREVER.getFilterID().equals(filterId);
    }

    /**
     * The state text of the item's filter, e.g. 进行中.
     */
    public String getStatus() {
        // Because this goes through fromFilterId, an unknown or null filterId reports the ALL_PLAN
        // label.
        return FilterMode.fromFilterId(filterId).getFilterStr();
    }

    public boolean isEnded() {
        return FilterMode.END.getFilterID().equals(filterId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlanItem planItem = (PlanItem) o;

        // Only planId is compared; title, filter and progress are ignored.
        return planId == planItem.planId;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 so both halves count. For example, planId
        // 4294967301 (high 1, low 5) gives 5 ^ 1 = 4, consistent with equals.
        return (int) (planId ^ (planId >>> 32));
    }
}
