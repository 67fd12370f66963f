/*
 * Holds a user's lock settings in memory: a token read from UserPrefs when the object is made,
 * three separate boolean lock flags, a minute count and a chosen pattern of LockPatternView cells.
 * Everything is reached through plain getters and setters, and toString prints every field.
 */
package com.calvovo.smarttool.model;

import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.widght.LockPatternView;

import java.util.List;

public class SafeCenterBean
{
    /**
     * Read from the default UserPrefs instance once, when the bean is created, so later changes to
     * the stored token do not reach an existing bean unless setToken is called.
     */
    private String token = UserPrefs.getDefaultInstance().getToken();

    private boolean allpassLock;
    private boolean gesturePassLock;
    private boolean zhiwenLock;

    /**
     * 默认1分钟
     */
    private int minute = 1;

    /**
     * Starts as null until setmChosenPattern is called; the getter and setter pass the list
     * reference through without copying it.
     */
    private List<LockPatternView.Cell> mChosenPattern;

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public boolean isAllpassLock()
    {
        return allpassLock;
    }

    public void setAllpassLock(boolean allpassLock)
    {
        this.allpassLock = allpassLock;
    }

    public boolean isGesturePassLock()
    {
        return gesturePassLock;
    }

    public void setGesturePassLock(boolean gesturePassLock)
    {
        this.gesturePassLock = gesturePassLock;
    }

    public boolean isZhiwenLock()
    {
        return zhiwenLock;
    }

    public void setZhiwenLock(boolean zhiwenLock)
    {
        this.zhiwenLock = zhiwenLock;
    }

    public int getMinute()
    {
        return minute;
    }

    public void setMinute(int minute)
    {
        this.minute = minute;
    }

    public List<LockPatternView.Cell> getmChosenPattern()
    {
        return mChosenPattern;
    }

    public void setmChosenPattern(List<LockPatternView.Cell> mChosenPattern)
    {
        this.mChosenPattern = mChosenPattern;
    }

    @Override
    public String toString()
    {
        return "SafeCenterBean{" +
                "token='" + token + '\'' +
                ", allpassLock=" + allpassLock +
                ", gesturePassLock=" + gesturePassLock +
                ", zhiwenLock=" + zhiwenLock +
                ", minute=" + minute +
                ", mChosenPattern=" + mChosenPattern +
                '}';
    }
}
