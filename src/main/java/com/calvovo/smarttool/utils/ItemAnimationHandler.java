/*
 * Declares add and remove animations for a RecyclerView item holder. Each has a variant that takes
 * a ViewPropertyAnimatorListener to observe the animation.
 */
package com.calvovo.smarttool.utils;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

/**
 * 自定义接口设计，可自行做相应实现操作
 */
public interface ItemAnimationHandler {
    void animateAdd(RecyclerView.ViewHolder holder);

    void animateAddWithListener(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    void animateRemove(RecyclerView.ViewHolder holder);

    void animateRemoveWithListener(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}
