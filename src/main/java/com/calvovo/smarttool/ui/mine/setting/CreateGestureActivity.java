/*
 * Lets the user draw an unlock pattern, either to create a new one or to change an existing one.
 * In modify mode, opened with the MODIFY extra set to "MODIFY", the first drawing must match the
 * saved pattern before creation begins. Creation needs a first drawing of at least four cells,
 * then an identical second drawing. updateStatus maps each outcome to a message, a colour and a
 * display mode, and on confirmation saves the pattern with the lock enabled, returns RESULT_OK and
 * finishes.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.SafeCenterBean;
import com.calvovo.smarttool.utils.SafeCenterStore;
import com.calvovo.smarttool.widght.LockPatternView;

import java.util.ArrayList;
import java.util.List;

public class CreateGestureActivity extends BaseTitleActivity {
    private LockPatternView lockPatternView;
    private TextView gestureDetail;
    private TextView gestureTitle;
    /**
     * How long an error drawing stays on screen before it is cleared automatically.
     */
    private final static long errorDelayMillis = 600L;
    private ImageView backButton;
    /**
     * Null until the first valid drawing is accepted; after that, each new drawing is compared
     * against it as the confirmation.
     */
    private List<LockPatternView.Cell> firstPattern = null;
    //修改密码时确认原密码
    private List<LockPatternView.Cell> confirmPattern = null;
    /**
     * True only while the saved pattern still has to be verified; it is cleared once the old
     * pattern has been matched, so later drawings go through the creation flow.
     */
    private boolean modifying = false;


    @Override
    protected int generateLayout() {
        return R.layout.activity_create_gesture;
    }

    @Override
    protected void setUpDatas() {
        Bundle bd = getIntent().getExtras();
        // Both the key and its value must be "MODIFY"; any other extras leave the screen in plain
        // creation mode.
        if (bd != null && bd.containsKey("MODIFY") &&
                "MODIFY".equals(bd.getString("MODIFY"))) {
            //如果是修改使用手势密码
            modifying = true;
            // If no pattern has been saved, this is null and onPatternDetected skips the
            // verification step, going straight to creation even though modifying is true.
            confirmPattern = SafeCenterStore.getSafeCenter().getmChosenPattern();
            gestureTitle.setText(getResources().getString(R.string.modify_gesture_pass));
        }
    }

    @Override
    protected void setListenner() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternCleared() {
                //清除画面
                lockPatternView.clearPattern();
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                //当设置密码时modifying为false，连续绘制两次才能设置密码，confirmPattern为空
                if (modifying && confirmPattern != null) {
                    //如果是修改时，需要比对原本的图案
                    if (LoginGestureActivity.isPatternMatch(confirmPattern, pattern)) {
                        // After a correct match the screen switches to creation texts, and the
                        // same drawing is not used as the first new pattern, so the user must draw
                        // again.
                        modifying = false;
                        gestureTitle.setText(getResources().getString(R.string.create_gesture_pass));
                        gestureDetail.setText(getResources().getString(R.string.modify_gesture_pass_setting));
                        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                    } else {
                        //如果密码比对错误，给出提示
                        updateStatus(GestureStatus.MODIFYBASEPASSERROR, pattern);
                    }
                    // Whether or not it matched, a verification drawing never goes on to the
                    // creation checks.
                    return;
                }

                // Example: a three-cell first drawing gives LESSERROR and stays unsaved, while a
                // four-cell one is copied into firstPattern so that the stored first drawing is
                // not tied to the list object the view passed in.
                if (firstPattern == null && pattern.size() >= 4) {
                    firstPattern = new ArrayList<>(pattern);
                    updateStatus(GestureStatus.CORRECT, pattern);
                } else if (firstPattern == null && pattern.size() < 4) {
                    updateStatus(GestureStatus.LESSERROR, pattern);
                    return;
                } else if (firstPattern != null) {
                    // Order-sensitive List.equals on the cells; a mismatch keeps firstPattern, so
                    // the user can retry the confirmation without redrawing the first pattern.
                    if (firstPattern.equals(pattern)) {
                        ToastUtils.showShortToast("设置成功");
                        updateStatus(GestureStatus.CONFIRMCORRECT, firstPattern);
                    } else {
                        updateStatus(GestureStatus.CONFIRMERROR, firstPattern);
                    }
                }
            }
        });

    }

    @Override
    protected void setUpViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        gestureDetail = (TextView) findViewById(R.id.gesture_detail);
        gestureTitle = (TextView) findViewById(R.id.gesture_title);
    }

    /**
     * Every status first sets the detail text and colour from the enum, then sets the display
     * mode; the two error states also clear the drawing after errorDelayMillis, and CONFIRMCORRECT
     * persists the pattern and closes the screen.
     */
    private void updateStatus(GestureStatus status, List<LockPatternView.Cell> pattern) {
        gestureDetail.setTextColor(getResources().getColor(status.colorRes));
        gestureDetail.setText(status.messageRes);
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case LESSERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CONFIRMERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.clearPatternDelayed(errorDelayMillis);
                break;
            case MODIFYBASEPASSERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.clearPatternDelayed(errorDelayMillis);
                break;
            case CONFIRMCORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                //保存手势密码设置
                SafeCenterBean safeCenterBean = SafeCenterStore.getSafeCenter();
                // The pattern is stored together with the lock flag turned on, and both are
                // written back in a single saveSafeCenter call.
                safeCenterBean.setmChosenPattern(pattern);
                safeCenterBean.setGesturePassLock(true);
                SafeCenterStore.saveSafeCenter(safeCenterBean);
                setResult(RESULT_OK);
                context.finish();
                break;
        }
    }

    /**
     * Each constant pairs the string resource shown in the detail text with the colour resource
     * used for it.
     */
    private enum GestureStatus {
        DEFAULT(R.string.create_gesture_default, R.color.white),
        CORRECT(R.string.create_gesture_correct, R.color.white),
        LESSERROR(R.string.create_gesture_less_error, R.color.red_color),
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_color),
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.white),
        MODIFYBASEPASSERROR(R.string.modify_gesture_pass_error, R.color.white);
        private int messageRes;
        private int colorRes;

        GestureStatus(int messageRes, int colorRes) {
            this.messageRes = messageRes;
            this.colorRes = colorRes;
        }

    }

}
