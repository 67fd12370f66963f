/*
 * Hit-tests screen coordinates against a view's on-screen bounds or against a circle.
 */
package com.calvovo.smarttool.utils;

import android.view.View;

import com.calvovo.library.util.LogUtils;

/**
 * 视图范围边界计算
 */
public class ViewGeometry {

    public static boolean isPointInView(View view, float rawX, float rawY) {
        boolean isInView = false;
        if (view != null) {
            // 用视图在屏幕上的位置和宽高判断触摸点是否落在视图内
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int viewLeft = location[0],
                    viewTop = location[1],
                    viewRight = viewLeft + view.getWidth(),
                    viewBottom = viewTop + view.getHeight();
            LogUtils.Logger.log("Touch", "left : " + viewLeft + " top : " + viewTop + " right : " + viewRight + " bottom : " + viewBottom +
                    " rawX : " + rawX + " rawY : " + rawY);
            // Strict comparisons exclude the edges. A view at (100,200) sized 50x40 matches only x
            // between 100 and 150 and y between 200 and 240, exclusive. rawX and rawY must be
            // screen coordinates, such as those from MotionEvent.getRawX.
            if (rawX > viewLeft && rawX < viewRight && rawY > viewTop && rawY < viewBottom) {
                isInView = true;
            }
        }
        return isInView;
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * 判断某个点是否在某个中心为圆的圆形内
     *
     * @param xCenter
     * @param yCenter
     * @param x
     * @param y
     * @param radius
     * @return
     */
    public static boolean isWithinRadius(float xCenter, float yCenter, float x, float y,
                                         float radius) {
        // Uses Euclidean distance with an inclusive boundary. A centre at (0,0), point (3,4) and
        // radius 5 give a distance of 5, so the method returns true.
        return Math.sqrt(Math.pow(xCenter - x, 2) + Math.pow(yCenter - y, 2)) <= radius;
    }
}
