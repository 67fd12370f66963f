/*
 * Settings screen that chooses between history and custom example tips and lets the user edit the
 * custom texts. setUpDatas selects history by default and calls loadSettings; on success
 * fillTipViews builds one editable row per list0 entry, followed by one per listtk entry.
 * fillEmptyTips and saveSettings map a row back to its source only by this index order: rows below
 * list0's size belong to list0, the rest to listtk. Saving sends the mode and, in custom mode,
 * each group's texts joined with "#", then posts a refresh event and closes.
 */
package com.calvovo.smarttool.ui.schedule.handwrite;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.HandWriteSettingBean;
import com.calvovo.smarttool.model.OptionMenuBean;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HandWriteSettingActivity extends BaseTitleActivity {

    private RelativeLayout rlHistoryTips;
    private RelativeLayout rlCustomTips;
    private ImageView historySelector;
    private ImageView customSelector;

    private LinearLayout tipsContainer;


    /**
     * Null until a load succeeds; while it is null, saving closes the screen without sending
     * anything.
     */
    private HandWriteSettingBean handWriteSetting;


    @Override
    protected void setUpViews() {
        rlHistoryTips = (RelativeLayout) findViewById(R.id.rl_history_tips);
        rlCustomTips = (RelativeLayout) findViewById(R.id.rl_custom_tips);
        historySelector = (ImageView) findViewById(R.id.imv_history_selector);
        customSelector = (ImageView) findViewById(R.id.imv_custom_selector);
        tipsContainer = (LinearLayout) findViewById(R.id.ll_container);

    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("设置");
        rightText.setText("保存");
        rightText.setVisibility(View.VISIBLE);
        // Shown until the server answers: history selected and the tip rows hidden.
        historySelector.setSelected(true);
        customSelector.setSelected(false);
        tipsContainer.setVisibility(View.GONE);

        loadSettings();
    }

    @Override
    protected void setListenner() {
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存设置
                saveSettings();
            }
        });
        // The two toggles only change local selection and visibility; nothing is sent until the
        // user saves.
        rlHistoryTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customSelector.setSelected(false);
                historySelector.setSelected(true);
                tipsContainer.setVisibility(View.GONE);
            }
        });

        rlCustomTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historySelector.setSelected(false);
                customSelector.setSelected(true);
                tipsContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_hand_write_setting;
    }

    private void fillTipViews() {
        // Old rows are cleared first, so a repeated fill doesn't duplicate them. Config "0"
        // selects history and "1" selects custom; any other value leaves the current selection as
        // it is.
        tipsContainer.removeAllViews();
        if (handWriteSetting != null) {
            if ("0".equals(handWriteSetting.getForexampleconfig())) {
                historySelector.setSelected(true);
                customSelector.setSelected(false);
                tipsContainer.setVisibility(View.GONE);
            } else if ("1".equals(handWriteSetting.getForexampleconfig())) {
                historySelector.setSelected(false);
                customSelector.setSelected(true);
                tipsContainer.setVisibility(View.VISIBLE);
            }

            List<OptionMenuBean> tipList = handWriteSetting.getList0();
            List<OptionMenuBean> tipTKList = handWriteSetting.getListtk();
            if (tipList != null && tipList.size() > 0) {
                for (int i = 0; i < tipList.size(); i++) {
                    OptionMenuBean menuBean = tipList.get(i);
                    View view = getLayoutInflater().inflate(R.layout.layout_hand_write_setting_item, null);
                    // Each group hides the divider on its last row and shows its header only on
                    // its first row. With three list0 entries, row 0 has the header and rows 0 and
                    // 1 have dividers.
                    view.findViewById(R.id.v_divider).setVisibility(i == tipList.size() - 1 ? View.GONE : View.VISIBLE);
                    TextView tvHeader = (TextView) view.findViewById(R.id.tv_header);
                    tvHeader.setText("日程");
                    tvHeader.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                    EditText etTips = (EditText) view.findViewById(R.id.et_tips);
                    etTips.setText(menuBean.getValue());
                    etTips.setSelection(etTips.getText().toString().length());//把光标设置到文字后面
                    // Any touch on a tip first refills every blank row with its loaded value.
                    // Returning false lets the EditText still handle the touch and take focus.
                    etTips.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            fillEmptyTips();
                            return false;
                        }
                    });
                    tipsContainer.addView(view);
                }
            }

            // listtk rows are appended after all list0 rows, which is the order the index split
            // elsewhere relies on.
            if (tipTKList != null && tipTKList.size() > 0) {
                for (int i = 0; i < tipTKList.size(); i++) {
                    OptionMenuBean menuBene = tipTKList.get(i);
                    View view = getLayoutInflater().inflate(R.layout.layout_hand_write_setting_item, null);
                    view.findViewById(R.id.v_divider).setVisibility(i == tipTKList.size() - 1 ? View.GONE : View.VISIBLE);
                    TextView tvHeader = (TextView) view.findViewById(R.id.tv_header);
                    tvHeader.setText("待办清单");
                    tvHeader.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                    EditText etTips = (EditText) view.findViewById(R.id.et_tips);
                    etTips.setText(menuBene.getValue());
                    etTips.setSelection(etTips.getText().toString().length());
                    etTips.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            fillEmptyTips();
                            return false;
                        }
                    });
                    tipsContainer.addView(view);
                }
            }
        }
    }

    private void fillEmptyTips() {
        //如果有空输入框则默认填充默认值
        if (handWriteSetting != null) {
            // A row counts as blank when its trimmed text is empty. Row i maps to list0[i] while i
            // is below list0's size, otherwise to listtk[i - size]; with two list0 entries, row 3
            // takes listtk[1].
            for (int i = 0; i < tipsContainer.getChildCount(); i++) {
                View tipView = tipsContainer.getChildAt(i);
                EditText etTips = (EditText) tipView.findViewById(R.id.et_tips);
                if (TextUtils.isEmpty(etTips.getText().toString().trim())) {
                    if (i < handWriteSetting.getList0().size()) {
                        etTips.setText(handWriteSetting.getList0().get(i).getValue());
                    } else {
                        etTips.setText(handWriteSetting.getListtk().get(i - handWriteSetting.getList0().size()).getValue());
                    }
                }
            }
        }
    }

    /**
     * 加载手写记录设置项
     */
    private void loadSettings() {
        // The loading dialog is hidden in onNext; an unsuccessful result leaves handWriteSetting
        // null and the rows empty.
        showLoadingDialog();
        Map<String, String> map = ReportRequestBuilder.create()
                .setAction(ApiCode.HandWriteSetting.getNo())
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchHandWriteSetting(map)
                .subscribe(new ApiSubscriber<BaseResult<HandWriteSettingBean>>() {
                    @Override
                    public void onNext(BaseResult<HandWriteSettingBean> result) {
                        hideLoadingDialog();
                        if (result.isSuccessful()) {
                            handWriteSetting = result.getResult();
                            fillTipViews();

                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                    }
                });
    }

    private void saveSettings() {
        if (handWriteSetting == null) {
            finish();
        } else {
            showLoadingDialog();
            // Blank rows are refilled before reading, so no empty segment is joined into the
            // request.
            fillEmptyTips();
            ReportRequestBuilder builder = ReportRequestBuilder.create()
                    .setAction(ApiCode.EditHandWriteSetting.getNo())
                    .putParam("forexampleconfig", historySelector.isSelected() ? "0" : "1");
            if (customSelector.isSelected()) {
                StringBuilder tips = new StringBuilder();
                StringBuilder tipsTK = new StringBuilder();
                // Each row's trimmed text is appended with a trailing "#" to its group's builder,
                // then the last "#" is removed, so "a" and "b" become "a#b".
                for (int i = 0; i < tipsContainer.getChildCount(); i++) {
                    View childView = tipsContainer.getChildAt(i);
                    EditText etTips = (EditText) childView.findViewById(R.id.et_tips);
                    if (i < handWriteSetting.getList0().size()) {
                        tips.append(etTips.getText().toString().trim()).append("#");
                    } else {
                        tipsTK.append(etTips.getText().toString().trim()).append("#");
                    }
                }
                String realTips = tips.deleteCharAt(tips.length() - 1).toString();
                String realTipTK = tipsTK.deleteCharAt(tipsTK.length() - 1).toString();
                LogUtils.Logger.log("test", "forexampletype0 : " + realTips + " forexampletypetk : " + realTipTK);
                builder.putParam("forexampletype0", realTips);
                builder.putParam("forexampletypetk", realTipTK);
            }

            Map<String, String> params = builder.buildParams();

            // On success a refresh event is posted and the screen closes. On failure the server's
            // response text is shown as a toast and the screen stays; errors only hide the dialog.
            SmartToolApplication.getLoginNetClient().fetchMap(params)
                    .subscribe(new ApiSubscriber<BaseResult<Map<String, String>>>() {
                        @Override
                        public void onNext(BaseResult<Map<String, String>> baseResult) {
                            hideLoadingDialog();
                            if (baseResult.isSuccessful()) {
                                EventBus.getDefault().post(new EventActionBean("event_key_fresh_hand_write_example"));
                                finish();
                            } else {
                                ToastUtils.showShortToast(baseResult.getResponseDesc());
                            }
                        }

                        @Override
                        public void onError(NetErrors.ApiException e) {
                            hideLoadingDialog();
                        }
                    });
        }
    }

}
