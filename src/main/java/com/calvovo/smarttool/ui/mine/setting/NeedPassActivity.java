/*
 * Screen for choosing how many minutes may pass before the password is needed again, offering 0,
 * 1, 3, 5, 10 or 60. On open, the button matching the stored value is marked selected. Each button
 * reads the SafeCenterBean, writes its own minute value, saves the bean, sets RESULT_OK and closes
 * the screen.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.view.View;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.SafeCenterBean;
import com.calvovo.smarttool.utils.SafeCenterStore;

/**
 * Description: 需要密码页面<br>
 **/
public class NeedPassActivity extends BaseTitleActivity {
    /**
     * Buttons are listed in order of the minute value each writes: 0, 1, 3, 5, 10 and 60.
     */
    private TextView immediateButton;
    private TextView minute1Button;
    private TextView minute3Button;
    private TextView minute5Button;
    private TextView minute10Button;
    private TextView minute60Button;

    @Override
    protected int generateLayout() {
        return R.layout.activity_need_pass;
    }

    @Override
    protected void setUpViews() {
        immediateButton = (TextView) findViewById(R.id.btn_0);
        minute1Button = (TextView) findViewById(R.id.btn_1);
        minute3Button = (TextView) findViewById(R.id.btn_2);
        minute5Button = (TextView) findViewById(R.id.btn_3);
        minute10Button = (TextView) findViewById(R.id.btn_4);
        minute60Button = (TextView) findViewById(R.id.btn_5);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("需要密码");

        // At most one button is highlighted, picked from the saved minute value.
        highlightMinuteOption(SafeCenterStore.getSafeCenter());
    }

    @Override
    protected void setListenner() {
        immediateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every listener follows the same order: read the stored bean, set the minute,
                // save it, then set the result and finish, so the value is saved before the caller
                // gets RESULT_OK.
                SafeCenterBean safeCenterBean = SafeCenterStore.getSafeCenter();
                safeCenterBean.setMinute(0);
                SafeCenterStore.saveSafeCenter(safeCenterBean);
                setResult(RESULT_OK);
                context.finish();
            }
        });

        minute1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeCenterBean safeCenterBean = SafeCenterStore.getSafeCenter();
                safeCenterBean.setMinute(1);
                SafeCenterStore.saveSafeCenter(safeCenterBean);
                setResult(RESULT_OK);
                context.finish();
            }
        });

        minute3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeCenterBean safeCenterBean = SafeCenterStore.getSafeCenter();
                safeCenterBean.setMinute(3);
                SafeCenterStore.saveSafeCenter(safeCenterBean);
                setResult(RESULT_OK);
                context.finish();
            }
        });

        minute5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeCenterBean safeCenterBean = SafeCenterStore.getSafeCenter();
                safeCenterBean.setMinute(5);
                SafeCenterStore.saveSafeCenter(safeCenterBean);
                setResult(RESULT_OK);
                context.finish();
            }
        });

        minute10Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeCenterBean safeCenterBean = SafeCenterStore.getSafeCenter();
                safeCenterBean.setMinute(10);
                SafeCenterStore.saveSafeCenter(safeCenterBean);
                setResult(RESULT_OK);
                context.finish();
            }
        });

        minute60Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeCenterBean safeCenterBean = SafeCenterStore.getSafeCenter();
                safeCenterBean.setMinute(60);
                SafeCenterStore.saveSafeCenter(safeCenterBean);
                setResult(RESULT_OK);
                context.finish();
            }
        });
    }

    /**
     * Maps the stored minute to its button; a value outside the six offered, such as 2, matches no
     * case and leaves every button unselected. Selection is only turned on here, never cleared,
     * which suffices because any choice closes the screen.
     */
    private void highlightMinuteOption(SafeCenterBean safeCenter) {
        switch (safeCenter.getMinute()) {
            case 0:
                immediateButton.setSelected(true);
                break;
            case 1:
                minute1Button.setSelected(true);
                break;
            case 3:
                minute3Button.setSelected(true);
                break;
            case 5:
                minute5Button.setSelected(true);
                break;
            case 10:
                minute10Button.setSelected(true);

                break;
            case 60:
                minute60Button.setSelected(true);
                break;
        }
    }

}
