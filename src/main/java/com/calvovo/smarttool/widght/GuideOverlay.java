/*
 * Adds one swipe-hint overlay per call on top of a parent view, stepping through three hints in a
 * fixed order and storing the step in shared preferences so each hint shows once. show reads the
 * stored index, inflates the overlay, hides every child except the container for that step, fills
 * its tip and starts that step's finger animation looping. Any touch on the overlay stops the
 * animation and removes it. The guides list and tips array are matched by index, and their
 * animators are static, shared by every call.
 */
package com.calvovo.smarttool.widght;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.Guide;

import java.util.ArrayList;

/**
 * 蒙层引导：
 * 1. 每次调用显示下一个尚未展示的蒙层引导，进度保存在 SharedPreferences 中
 * 2. guides数组中的每一项依次包含蒙层视图Id，手指视图Id，轨迹视图Id，提示文字Id和手指动画，顺序需与tips数组一致
 * 3. 点击蒙层后蒙层移除
 */
public class GuideOverlay {
    private static final String KEY_INDEX = "index";
    /**
     * Filled once in the static block; entry i pairs with tips[i], and each animator starts with
     * no target so show can attach it to the inflated finger view.
     */
    private static ArrayList<Guide> guides = new ArrayList<Guide>();
    private static String tips[] = new String[3];

    static {
        tips[0] = "<font color='#ffffff'>从右往左滑\"</font><font color='#FFE615'>周视图</font><font color='#ffffff'>\"</font>";
        tips[1] = "<font color='#ffffff'>从左往右滑\"</font><font color='#FFE615'>四象限</font><font color='#ffffff'>\"</font>";
        tips[2] = "<font color='#ffffff'>在日历区域下滑\"</font><font color='#FFE615'>月视图</font><font color='#ffffff'>\"</font>";

        //周视图
        guides.add(new Guide(R.id.ll_right_container, R.id.iv_right_finger, R.id.iv_right_track, R.id.tv_right_tips, ObjectAnimator.ofFloat(null, "translationX", 0, -210)));
        //四象限
        guides.add(new Guide(R.id.ll_left_container, R.id.iv_left_finger, R.id.iv_left_track, R.id.tv_left_tips, ObjectAnimator.ofFloat(null, "translationX", 0, 210)));
        //月视图
        guides.add(new Guide(R.id.ll_top_container, R.id.iv_top_finger, R.id.iv_top_track, R.id.tv_top_tips, ObjectAnimator.ofFloat(null, "translationY", 0, 210)));
    }

    public static void show(final ViewGroup parent) {
        final SharedPreferences sp = SmartToolApplication.getInstance().getSharedPreferences("guide", Context.MODE_PRIVATE);
        int index = sp.getInt(KEY_INDEX, 0);
        // After all three steps the stored index is 3, so every later call returns here without
        // inflating anything.
        if (index < 0 || index >= guides.size()) {
            return;
        }

        final ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_guide, parent, false);

        final Guide guide = guides.get(index);

        View containerView = view.findViewById(guide.getContainorId());
        View fingerView = view.findViewById(guide.getFingerId());
        View trackView = view.findViewById(guide.getTrackId());
        TextView tipsView = (TextView) view.findViewById(guide.getTipsId());

        // Hides all overlay children first so that only the chosen step's container becomes
        // visible.
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).setVisibility(View.GONE);
        }

        containerView.setVisibility(View.VISIBLE);
        tipsView.setText(Html.fromHtml(tips[index]));
        guide.getObjectAnimator().setTarget(fingerView);
        // Loops at one second per pass until the touch listener cancels it.
        guide.getObjectAnimator().setRepeatCount(Animation.INFINITE);
        guide.getObjectAnimator().setDuration(1000).start();
        parent.addView(view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Cancelling and clearing the target detach the shared animator from this finger
                // view before the overlay is removed; returning false leaves the event unconsumed.
                view.setVisibility(View.GONE);
                guide.getObjectAnimator().cancel();
                guide.getObjectAnimator().setTarget(null);
                parent.removeView(view);
                return false;
            }
        });

        //存储向导进度
        sp.edit().putInt(KEY_INDEX, index + 1).commit();
    }
}
