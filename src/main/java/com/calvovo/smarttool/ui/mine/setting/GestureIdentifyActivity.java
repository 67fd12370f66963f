/*
 * Shows a lock-pattern screen that checks a drawn gesture against the pattern kept by
 * SafeCenterStore. On a match it finishes with RESULT_OK, so a caller that started it for a result
 * can go on. setUpDatas loads the saved pattern once, and the pattern listener runs each finished
 * drawing through isPatternMatch. A mismatch shows an error state that is cleared after
 * ERROR_RESET_DELAY. The forgot-password link instead wipes the stored gesture and fingerprint
 * settings, resets user prefs, closes open ContainerActivity and SafeActivity instances, clears
 * the push alias and tags, and opens LoginActivity.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.SafeCenterBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginActivity;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.utils.SafeCenterStore;
import com.calvovo.smarttool.widght.LockPatternView;

import java.util.List;
import java.util.UUID;

public class GestureIdentifyActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView detailText;
    private LockPatternView patternView;
    /**
     * Milliseconds the error pattern stays on screen before clearPatternDelayed wipes it, so the
     * failure is visible only briefly.
     */
    private static final long ERROR_RESET_DELAY = 600L;
    private TextView forgetPassText;

    // 保存已经设置的图案
    private List<LockPatternView.Cell> savedPattern = null;

    @Override
    protected int generateLayout() {
        return R.layout.activity_gesture_login;
    }

    @Override
    protected void setUpDatas() {
        SafeCenterBean bean = SafeCenterStore.getSafeCenter();
        // If no pattern was stored this is null, and onPatternDetected then ignores every drawing,
        // leaving the back button or forgot-password as the only ways out.
        savedPattern = bean.getmChosenPattern();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Makes the window 95% opaque so the screen beneath shows faintly through.
        lp.alpha = 0.95f;
        window.setAttributes(lp);
    }

    @Override
    protected void setListenner() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternStart() {
                // Clearing at the start of each stroke removes a leftover error display when the
                // user draws again before the 600 ms delayed clear has fired.
                patternView.clearPattern();
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> list) {
                if (savedPattern != null) {
                    if (isPatternMatch(savedPattern, list)) {
                        // RESULT_OK is set only on a verified gesture; leaving by the back button
                        // finishes without it.
                        setResult(Activity.RESULT_OK);
                        context.finish();
                    } else {
                        detailText.setTextColor(getResources().getColor(R.color.red_color));
                        detailText.setText(getResources().getString(R.string.login_gesture_error));
                        patternView.setPattern(LockPatternView.DisplayMode.ERROR);
                        patternView.clearPatternDelayed(ERROR_RESET_DELAY);
                    }
                }
            }
        });
        forgetPassText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SafeCenterBean bean = SafeCenterStore.getSafeCenter();
                bean.setmChosenPattern(null);
                bean.setGesturePassLock(false);
                bean.setZhiwenLock(false);
                SafeCenterStore.saveSafeCenter(bean);
                UserPrefs.getDefaultInstance().initDefaults();
                // Only container and safe-settings screens are closed here; other activities in
                // the application's list stay open under the login screen.
                List<BaseActivity> allList = SmartToolApplication.getInstance().getActivities();
                for (BaseActivity activity : allList) {
                    if (activity instanceof ContainerActivity || activity instanceof SafeActivity) {
                        activity.finish();
                    }
                }
                // Each JPush call takes an int sequence number that identifies its callback; a
                // random UUID's hash is used as that number.
                JPushInterface.deleteAlias(context, UUID.randomUUID().hashCode());//删除别名
                JPushInterface.cleanTags(context, UUID.randomUUID().hashCode());//删除所有标签
                startActivitywithnoBundle(LoginActivity.class);
                context.finish();
            }
        });
    }

    @Override
    protected void setUpViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        detailText = (TextView) findViewById(R.id.gesture_detail);
        patternView = (LockPatternView) findViewById(R.id.lockPatternView);
        forgetPassText = (TextView) findViewById(R.id.gesture_forgetpass);
    }

    /**
     * Compares the lists position by position by Cell.getIndex, so the same cells drawn in another
     * order do not match. If either list is null or the lengths differ, the result is false; two
     * empty lists give true because the loop never runs. Example: saved indices [0,1,2,5] against
     * drawn [0,1,2,4] keep ret true for three cells, then differ at position 3 and break with
     * false.
     */
    public static boolean isPatternMatch(List<LockPatternView.Cell> savedPattern, List<LockPatternView.Cell> chosenPattern) {
        boolean ret = false;
        if (savedPattern != null && chosenPattern != null) {
            if (savedPattern.size() == chosenPattern.size()) {
                ret = true;
                for (int i = 0; i < savedPattern.size(); i++) {
                    LockPatternView.Cell p1 = savedPattern.get(i);
                    LockPatternView.Cell p2 = chosenPattern.get(i);
                    if (p1.getIndex() == p2.getIndex()) {
                        ret = true;
                    } else {
                        ret = false;
                        break;
                    }
                }
            }
        }

        return ret;
    }

}
