/*
 * Locks the app behind a gesture or fingerprint check and finishes itself once either one
 * succeeds. setUpDatas loads the saved pattern and starts fingerprint authentication with a
 * FingerNoticeDialog, but only when both locks are on and the device has enrolled fingerprints.
 * The fingerprint callback turns each outcome into a Message with what 1 (error), 2 (success) or 3
 * (failed attempt). sendUiMessage passes it to handleUiMessage on the UI handler, which updates or
 * dismisses the dialog. cancellationSignal is shared by the dialog's left button, the
 * third-failure branch and onDestroy, and each of them stops the scan through it.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.SafeCenterBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginActivity;
import com.calvovo.smarttool.utils.SafeCenterStore;
import com.calvovo.smarttool.widght.FingerNoticeDialog;
import com.calvovo.smarttool.widght.LockPatternView;

import java.util.List;
import java.util.UUID;

public class LoginGestureActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView detailText;
    private LockPatternView patternView;
    private static final long ERROR_RESET_DELAY = 600L;

    // 保存已经设置的图案
    private List<LockPatternView.Cell> savedPattern = null;

    /**
     * Created in a field initializer, so the compat manager is obtained while the activity is
     * being constructed, before onCreate runs.
     */
    private FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);
    private FingerNoticeDialog fingerprintDialog;
    /**
     * Increased only by message 3 and never reset, so it counts failures for the whole life of
     * this screen.
     */
    private int failedAttempts = 0;//指纹识别失败的次数
    private CancellationSignal cancellationSignal;
    /**
     * Passed as the flags argument of authenticate; zero requests no optional behavior.
     */
    private int authFlags=0;
    private TextView forgetPassText;

    @Override
    protected int generateLayout() {
        return R.layout.activity_gesture_login;
    }

    @Override
    protected void setUpDatas() {
        SafeCenterBean bean = SafeCenterStore.getSafeCenter();
        savedPattern = bean.getmChosenPattern();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.95f;
        window.setAttributes(lp);
        // All four conditions must hold; otherwise no dialog appears and only the pattern view can
        // unlock.
        if (bean.isGesturePassLock() && bean.isZhiwenLock() && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
            //判断是否可以执行指纹识别逻辑
            fingerprintDialog = new FingerNoticeDialog(context);
            fingerprintDialog.show();
            // Dismisses the dialog and cancels the pending scan, leaving the pattern as the way
            // in.
            fingerprintDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fingerprintDialog != null) {
                        fingerprintDialog.dismiss();
                    }
                    if (cancellationSignal != null) {
                        cancellationSignal.cancel();//停止指纹验证
                    }
                }
            });
            cancellationSignal = new CancellationSignal();//设置取消指纹识别,在页面销毁时取消
            // A null crypto object requests plain authentication without a cipher; passing
            // mUiHandler makes the callbacks run on that handler's thread.
            fingerprintManager.authenticate(null, authFlags, cancellationSignal, authCallback, mUiHandler);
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
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternStart() {
                patternView.clearPattern();
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> list) {
                if (savedPattern != null) {
                    if (isPatternMatch(savedPattern, list)) {
                        // No result code is set here, unlike GestureIdentifyActivity; finishing
                        // just uncovers the screen beneath.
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
                startActivitywithnoBundle(LoginActivity.class);
                UserPrefs.getDefaultInstance().initDefaults();
                JPushInterface.deleteAlias(context, UUID.randomUUID().hashCode());//删除别名
                JPushInterface.cleanTags(context, UUID.randomUUID().hashCode());//删除所有标签
                // Asks the application to finish its tracked activities before LoginActivity is
                // started and this screen finishes.
                SmartToolApplication.getInstance().finishAll();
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
     * The layout's back button still finishes the screen through setListenner; only the hardware
     * back key is swallowed.
     */
    @Override
    public void onBackPressed() {
        //重写空方法，防止返回键退出
    }

    /**
     * Each callback wraps its outcome in a Message so that handleUiMessage handles all three cases
     * in one switch; for errors arg1 carries the platform error code.
     */
    FingerprintManagerCompat.AuthenticationCallback authCallback = new FingerprintManagerCompat.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = errMsgId;
            msg.arg2 = 0;
            if (mUiHandler != null) {
                sendUiMessage(msg);
            }
        }


        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            Message msg = new Message();
            msg.what = 2;
            if (mUiHandler != null) {
                sendUiMessage(msg);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            Message msg = new Message();
            msg.what = 3;
            if (mUiHandler != null) {
                sendUiMessage(msg);
            }
        }
    };

    @Override
    protected void handleUiMessage(Message message) {
        super.handleUiMessage(message);
        // Example: three wrong fingers send message 3 three times, so failedAttempts reaches 3 and
        // the scan is cancelled while the dialog stays open with its retry tip. The user must then
        // use the pattern or the dialog's left button. Message 1 instead dismisses the dialog at
        // once and toasts a mismatch, and message 2 closes both the dialog and the screen.
        switch (message.what) {
            case 1:
                handleAuthError(message.arg1);
                fingerprintDialog.dismiss();
                ToastUtils.showShortToast("指纹不匹配");
                break;
            case 2:
                fingerprintDialog.showTips("验证成功");
                if (fingerprintDialog != null)
                    fingerprintDialog.dismiss();
                context.finish();
                break;
            case 3:
                failedAttempts++;
                fingerprintDialog.showTips("再试一次");
                // Equality means the cancel happens exactly when the third failure arrives.
                if (failedAttempts == 3) {
                    if (cancellationSignal != null) {
                        cancellationSignal.cancel();
                    }
                }
                break;
        }
    }

    /**
     * handle fp authenticate error
     *
     * @param errMsgId error code
     */
    private void handleAuthError(int errMsgId) {
        switch (errMsgId) {
        }
    }

    /**
     * The same ordered index comparison as GestureIdentifyActivity.isPatternMatch: a null list or
     * a length mismatch fails, and two empty lists match.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan is cancelled and the dialog dismissed only if no earlier step has cancelled it.
        // After the left button or the third failure, the dialog is left as it is.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            //页面销毁，停止识别
            cancellationSignal.cancel();
            if (fingerprintDialog != null)
                fingerprintDialog.dismiss();
        }
    }
}
