package com.calvovo.smarttool.ui.schedule.edit.plan.remind;

import android.os.Bundle;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.AheadTypeData;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.plan.TodoUnitData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class AheadtimePresenter extends BasePresenter<RemindContract.View2> implements RemindContract.Presenter {

    public TodoUnitData todoUnit;
    /**
     * Starts true and is written by the activity's switch listener as the inverse of the switch
     * state, so true means the switch is off. When it is true at save time, the activity replaces
     * every selection with a single "n" entry.
     */
    public boolean remindEnabled = true;
    /**
     * Millis of the custom reminder times already present. It is seeded from the stored custom
     * entries after loading and grows with each picked date, and the activity rejects a picked
     * time that is already in this list.
     */
    public ArrayList<Long> selectedTimes = new ArrayList<>();

    public AheadtimePresenter(RemindContract.View2 view) {
        super(view);
    }

    @Override
    public void loadFromBundle(Bundle bundle) {
        todoUnit = (TodoUnitData) bundle.getSerializable("schedule_bean");

        // Without the item there is nothing to edit, so the page reports the error and closes
        // before any request is sent.
        if (todoUnit == null) {
            getProxyView().showError("数据异常, 请重新选择数据点击~");
            getProxyView().closeView();
            return;
        }

        loadAheadOptions();
        getProxyView().applyAheadTypes(todoUnit.getAheadlist());
    }

    @Override
    public void loadAheadOptions() {
        getProxyView().showLoading();
        Map<String, Object> paramsObj = new HashMap<>();
        // The request body is this map serialized to JSON by Gson and wrapped by RequestParams
        // with the OptionMenu api number.
        paramsObj.put("dictcode", "remindtime5");

        Map<String, String> params = RequestParams.buildParams(ApiCode.OptionMenu.getNo(),
                JsonUtils.getInstance().getGson().toJson(paramsObj),
                null, null);
        SmartToolApplication.getLoginNetClient().fetchOptionMenus(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((BaseNewResult<List<OptionMenuBean>>) result);
                    }

                    @Override
                    public void onError(ApiException ApiException) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToast(ApiException.getMessage());
                    }

                    public void handleResult(BaseNewResult<List<OptionMenuBean>> result) {
                        getProxyView().hideLoading();
                        // A missing layer anywhere in the reply counts as failure: the page toasts
                        // and closes instead of showing an empty menu.
                        if (result == null || !result.isSuccessful() || result.getData() == null || result.getData().getResult() == null) {
                            ToastUtils.showShortToastIfContextSet("网络异常, 请稍后重试");
                            getProxyView().closeView();
                            return;
                        }
                        List<OptionMenuBean> options = result.getData().getResult();
                        List<OptionMenuBean> customOptions = new ArrayList<>();
                        List<OptionMenuBean> defaultOptions = new ArrayList<>();

                        // With stored entries, every server option goes to the preset list in
                        // server order, including any option coded "-1". An option is marked
                        // selected only when a stored entry has the same code; for example, stored
                        // ["A", "-1"] against options A and B marks A and leaves B off.
                        if (todoUnit.getAheadlist() != null && todoUnit.getAheadlist().size() != 0) {
                            for (int i = 0; i < options.size(); i++) {
                                OptionMenuBean optionMenuBean = options.get(i);
                                for (int j = 0; j < todoUnit.getAheadlist().size(); j++) {
                                    AheadTypeData aheadTypeData = todoUnit.getAheadlist().get(j);
                                    // Custom entries are skipped here because the next loop
                                    // rebuilds them as their own items.
                                    if ("-1".equals(aheadTypeData.getAheadtype())){
                                        continue;
                                    }
                                    if (aheadTypeData.getAheadtype().equals(optionMenuBean.getCode()) && !optionMenuBean.isSelected()) {
                                        optionMenuBean.setSelected(true);
                                    }
                                }
                                defaultOptions.add(optionMenuBean);
                            }

                            for (int i = 0; i < todoUnit.getAheadlist().size(); i++) {
                                AheadTypeData aheadTypeData = todoUnit.getAheadlist().get(i);
                                // Only custom entries with a positive time become items. Each is
                                // labelled with its time formatted to the minute and starts
                                // selected.
                                if ("-1".equals(aheadTypeData.getAheadtype()) && aheadTypeData.getAheadtime() > 0) {
                                    String timeText = new DateTime(aheadTypeData.getAheadtime()).toString("yyyy年MM月dd日 HH:mm");
                                    OptionMenuBean optionMenuBean = new OptionMenuBean("-1", timeText, timeText, true);
                                    optionMenuBean.setLongValue(aheadTypeData.getAheadtime());
                                    optionMenuBean.setSelected(true);
                                    customOptions.add(optionMenuBean);
                                }
                            }
                        } else {
                            // With no stored entries, the server's "-1" option goes to the custom
                            // list and all others go to the preset list, and this code pre-selects
                            // none of them.
                            for (int i = 0; i < options.size(); i++) {
                                OptionMenuBean optionMenuBean = options.get(i);
                                //自定义选项需要另外放一个栏
                                if (!"-1".equals(optionMenuBean.getCode())) {
                                    defaultOptions.add(optionMenuBean);
                                } else {
                                    customOptions.add(optionMenuBean);
                                }
                            }
                        }

                        // Seeds the duplicate check with the custom times. It runs before the
                        // placeholder is appended, so the placeholder's value is not recorded.
                        for (OptionMenuBean bean: customOptions) {
                            selectedTimes.add(bean.getLongValue());
                        }

                        //添加按钮的占位
                        OptionMenuBean optionMenuBean = new OptionMenuBean();
                        // Appended last so it stays after every custom time. The activity inserts
                        // picked times at index 0 to keep it there, and opens the date picker when
                        // the placeholder is clicked.
                        optionMenuBean.setCode("add");
                        customOptions.add(optionMenuBean);

                        boolean switchOpen = false;

                        // The switch starts on unless a stored entry has code "n"; for example,
                        // [("n", 0)] gives false, so the switch is set off and the menu hidden.
                        for (AheadTypeData aheadTypeData : todoUnit.getAheadlist()) {
                            if ("n".equals(aheadTypeData.getAheadtype())) {
                                switchOpen = true;
                                break;
                            }
                        }
                        switchOpen = !switchOpen;

                        getProxyView().setRemindEnabled(switchOpen);
                        getProxyView().setMenuVisible(switchOpen);

                        getProxyView().setAheadOptions(defaultOptions);
                        getProxyView().setCustomOptions(customOptions);
                    }
                });
    }

}
