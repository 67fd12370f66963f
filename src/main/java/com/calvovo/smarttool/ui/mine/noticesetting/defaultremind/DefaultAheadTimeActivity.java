/*
 * Lets the user switch the default reminder on or off and pick one ahead-time option from a list
 * loaded from the server. On startup the switch state comes from the code stored in UserPrefs, and
 * the options are fetched with the stored code marked as selected. Leaving through the toolbar
 * back or the system back calls saveSetting. It sends the chosen code to the server and, on
 * success, stores the code locally and finishes. finish() turns the same switch and selection
 * state into an OptionMenuBean result for the calling screen.
 */
package com.calvovo.smarttool.ui.mine.noticesetting.defaultremind;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.StringUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.widght.SwitchButtonLong;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultAheadTimeActivity extends BaseTitleActivity {
    /**
     * Intent extra key that the calling screen reads to get the chosen option.
     */
    public static final String EXTRA_ITEM = "item";
    private SwitchButtonLong switchButton;
    private RecyclerView recyclerView;
    private AheadTimeAdapter adapter;
    private NestedScrollView scrollView;
    private NestedScrollView menuScrollView;
    private TextView noticeDetailText;


    /**
     * Set by saveSetting before the request and read in the success callback, so that the code
     * stored locally is the one that was sent.
     */
    private String selectedCode = null;

    @Override
    protected void setUpViews() {
        switchButton = (SwitchButtonLong) findViewById(R.id.switch_btn);
        recyclerView = (RecyclerView) findViewById(R.id.rv_aheadtime);
        noticeDetailText = (TextView) findViewById(R.id.tv_notice_detail);
        menuScrollView = (NestedScrollView) findViewById(R.id.nsv_menu);
        // Options are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // The adapter starts with no data; options are appended once loadAheadTimeOptions
        // succeeds.
        adapter = new AheadTimeAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("默认提醒");
        // A non-empty stored code means reminders are on, so the option grid is shown.
        if (StringUtils.isNotEmpty(UserPrefs.getDefaultInstance().getAheadTypeCode())) {
            menuScrollView.setVisibility(View.VISIBLE);
            noticeDetailText.setText("开启后，将会按日程时间准时提醒您");
            switchButton.setChecked(true);
        } else {
            menuScrollView.setVisibility(View.GONE);
            switchButton.setChecked(false);
            noticeDetailText.setText("关闭后，新增日程将不会提醒您");
        }
        // Options are loaded whether or not the switch is on, so the grid is already filled if the
        // user turns it on.
        loadAheadTimeOptions();
    }

    @Override
    protected void setListenner() {
        // Toggling only changes what is shown; the selection is kept, and nothing is saved until
        // the screen is left.
        switchButton.setOnCheckedChangeListener(new SwitchButtonLong.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButtonLong buttonView, boolean isChecked) {
                if (isChecked) {
                    menuScrollView.setVisibility(View.VISIBLE);
                    noticeDetailText.setText("开启后，将会按日程时间准时提醒您");
                } else {
                    menuScrollView.setVisibility(View.GONE);
                    noticeDetailText.setText("关闭后，新增日程将不会提醒您");
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OptionMenuBean item = DefaultAheadTimeActivity.this.adapter.getData().get(position);
                // Tapping the selected cell clears it and leaves nothing selected; if the switch
                // is on, saveSetting then sends "0".
                if (item.isSelected()) {
                    item.setSelected(false);
                    DefaultAheadTimeActivity.this.adapter.notifyDataSetChanged();
                } else {
                    // All flags are cleared before the tapped item is marked, so at most one
                    // option is selected at a time.
                    for (OptionMenuBean adapterItem : DefaultAheadTimeActivity.this.adapter.getData()) {
                        adapterItem.setSelected(false);
                    }
                    item.setSelected(true);
                    DefaultAheadTimeActivity.this.adapter.notifyDataSetChanged();
                }
            }
        });
        // The toolbar back saves the setting too, instead of closing the screen directly.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only when a request callback calls finish.
        saveSetting();
    }

    private void saveSetting() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "alltodoaheadtype");
        OptionMenuBean optionMenuBean = adapter.getSelectedItem();
        // Three cases: switch on with option X selected sends X's code; switch on with nothing
        // selected sends "0"; switch off sends "n" whatever is selected.
        if (switchButton.isChecked() && optionMenuBean != null) {
            selectedCode = optionMenuBean.getCode();
            map.put("config", selectedCode);
        } else if (switchButton.isChecked()) {
            selectedCode = "0";
            map.put("config", selectedCode);
        } else {
            selectedCode = "n";
            map.put("config", selectedCode);
        }

        // The map is sent as a JSON object with the fields type and config under the
        // ModifySynchronize API code.
        Map<String, String> params = RequestParams.buildParams(ApiCode.ModifySynchronize.getNo(), JsonUtils.getInstance().getGson().toJson(map), null, null);
        showLoadingDialog();
        SmartToolApplication.getLoginNetClient().fetchStringMap(params)
                .subscribe(new ApiSubscriber<BaseNewResult<Map<String, String>>>() {
                    @Override
                    public void onNext(BaseNewResult<Map<String, String>> mapBaseNewResult) {
                        hideLoadingDialog();
                        if (mapBaseNewResult.isSuccessful()) {
                            // The local code changes only when the server accepts the request; on
                            // failure a toast appears and the screen stays open so the user can
                            // try again.
                            UserPrefs.getDefaultInstance().setAheadType(selectedCode);
                            context.finish();
                        } else {
                            ToastUtils.showShortToast(mapBaseNewResult.getMsg());
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException apiException) {
                        hideLoadingDialog();
                        // On a network error the screen closes without storing the code, but
                        // finish still returns a result built from the current switch and
                        // selection.
                        context.finish();
                    }
                });
    }

    /**
     * Loads the ahead-time options and marks the saved one as selected.
     */
    public void loadAheadTimeOptions() {
        // The loading dialog is hidden in both the success and the error callbacks.
        showLoadingDialog();
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("dictcode", "remindtime5");
        Map<String, String> params = RequestParams.buildParams(ApiCode.OptionMenu.getNo(), JsonUtils.getInstance().getGson().toJson(mapData), null, null);

        SmartToolApplication.getLoginNetClient().fetchOptionMenus(params)
                .subscribe(new ApiSubscriber<BaseNewResult<List<OptionMenuBean>>>() {
                    @Override
                    public void onError(NetErrors.ApiException apiException) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(apiException.getMessage());
                    }

                    @Override
                    public void onNext(BaseNewResult<List<OptionMenuBean>> optionMenuBeanBaseNewResult) {
                        hideLoadingDialog();
                        if (optionMenuBeanBaseNewResult.isSuccessful() && optionMenuBeanBaseNewResult.getData().getResult() != null) {
                            List<OptionMenuBean> list = optionMenuBeanBaseNewResult.getData().getResult();
                            String code = UserPrefs.getDefaultInstance().getAheadTypeCode();
                            for (OptionMenuBean bean : list) {
                                // Only options whose code matches the stored code are marked; when
                                // no code is stored, nothing is selected.
                                if (bean.getCode().equals(code)) {
                                    bean.setSelected(true);
                                }
                            }
                            // addData appends to the list, and this method is called once, from
                            // setUpDatas.
                            adapter.addData(list);
                        } else {
                            ToastUtils.showShortToast(optionMenuBeanBaseNewResult.getMsg());
                        }
                    }
                });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_default_ahead_time;
    }

    @Override
    public void finish() {
        // Uses the same three cases as saveSetting: the selected bean itself, a new bean with code
        // "0" and no value, or a bean with code "n" and the display text "不提醒".
        OptionMenuBean optionMenuBean = adapter.getSelectedItem();
        if (switchButton.isChecked() && optionMenuBean != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ITEM, optionMenuBean);
            setResult(RESULT_OK, intent);
        } else if (switchButton.isChecked()) {
            OptionMenuBean bean = new OptionMenuBean();
            bean.setCode("0");
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ITEM, bean);
            setResult(RESULT_OK, intent);
        } else {
            OptionMenuBean bean = new OptionMenuBean();
            bean.setCode("n");
            bean.setValue("不提醒");
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ITEM, bean);
            setResult(RESULT_OK, intent);
        }
        // setResult is called before super.finish so that the result reaches the calling screen.
        super.finish();
    }
}
