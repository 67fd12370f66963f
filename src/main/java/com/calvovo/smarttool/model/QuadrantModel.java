/*
 * Bundles the pieces a quadrant view needs: integer ids for images, color and background, a text
 * label, the to-do units it holds, a date and week index, a gesture detector and a nested adapter.
 * It has no logic, and every field starts at 0, false or null until a setter fills it. The list
 * and objects are stored by reference, so changes a caller makes to them show here too.
 */
package com.calvovo.smarttool.model;

import android.view.GestureDetector;

import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.schedule.view.BaseQuadrantAdapter;

import java.util.List;

import org.joda.time.DateTime;

public class QuadrantModel {
    private int bigImageId;
    private int imageId;
    private int smallerImageId;
    private int imporntId;
    private String text;
    private boolean isBiggest;
    private int colorId;
    /**
     * Kept by reference: the list passed to setTodoUnitData is the one getTodoUnitData returns, so
     * edits through either side are shared.
     */
    private List<TodoUnitData> todoUnitData;
    private DateTime dateTime;
    private int weekIndex;
    /**
     * Holding a live GestureDetector and adapter means this model keeps those objects, and
     * whatever they reference, reachable as long as the model itself is held.
     */
    private GestureDetector gestureDetector;
    private BaseQuadrantAdapter samllerAdapter;
    private int smallerClickRes;
    private int backgroundTopId;

    public int getBackgroundTopId() {
        return backgroundTopId;
    }

    public void setBackgroundTopId(int backgroundTopId) {
        this.backgroundTopId = backgroundTopId;
    }

    public int getWeekIndex() {
        return weekIndex;
    }

    public void setWeekIndex(int weekIndex) {
        this.weekIndex = weekIndex;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public int getImporntId() {
        return imporntId;
    }

    public void setImporntId(int imporntId) {
        this.imporntId = imporntId;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public List<TodoUnitData> getTodoUnitData() {
        return todoUnitData;
    }

    public void setTodoUnitData(List<TodoUnitData> todoUnitData) {
        this.todoUnitData = todoUnitData;
    }


    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    /**
     * The boolean getter uses the is-prefix form, so the field isBiggest is read through
     * isBiggest() and set through setBiggest.
     */
    public boolean isBiggest() {
        return isBiggest;
    }

    public void setBiggest(boolean isBiggest) {
        this.isBiggest = isBiggest;
    }

    public int getBigImageId() {
        return bigImageId;
    }

    public void setBigImageId(int bigImageId) {
        this.bigImageId = bigImageId;
    }

    public int getSmallerClickRes() {
        return smallerClickRes;
    }

    public void setSmallerClickRes(int smallerClickRes) {
        this.smallerClickRes = smallerClickRes;
    }

    public BaseQuadrantAdapter getSamllerAdapter() {
        return samllerAdapter;
    }

    public void setSamllerAdapter(BaseQuadrantAdapter samllerAdapter) {
        this.samllerAdapter = samllerAdapter;
    }

    public int getSmallerImageId() {
        return smallerImageId;
    }

    public void setSmallerImageId(int smallerImageId) {
        this.smallerImageId = smallerImageId;
    }
}
