package com.calvovo.smarttool.ui.schedule.edit.todo.remind;

import android.os.Bundle;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors;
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

public class RemindPresenter extends BasePresenter<RemindContract.View2> implements RemindContract.Presenter {

    /**
     * Set by init from the arguments; when the argument is missing the page is closed before
     * loadData runs.
     */
    public TodoUnitData todoData;
    /**
     * Millisecond times of the custom reminders in the list; handleResult fills it and the date
     * picker checks and extends it to reject a time picked twice. Deselecting a custom item does
     * not remove its time.
     */
    public List<Long> selectedTimes = new ArrayList<>();
    /**
     * Read by the activity's saveResult, which replaces the whole result with a single n entry
     * when this is true; the switch listener sets it to the opposite of the switch state.
     */
    public boolean reminderOff = true;

    public RemindPresenter(RemindContract.View2 view) {
        super(view);
    }

    @Override
    public void init(Bundle arguments) {
        todoData = (TodoUnitData) arguments.getSerializable("schedule_bean");
        if (todoData == null) {
            getProxyView().showToast("数据异常, 请重新选择数据点击~");
            getProxyView().finishPage();
            return;
        }
        // initSwitchState sets the switch from the stored list, and handleResult sets it again
        // from the same list once the menu response is handled.
        loadData();
        getProxyView().initSwitchState(todoData.getAheadlist());


    }


    @Override
    public void loadData() {
        getProxyView().showLoading();
                Map<String, Object> params = new HashMap<>();
                // Asks the option-menu service for the dictionary with code remindtime6, sent as a
                // JSON body wrapped by RequestParams.
                params.put("dictcode", "remindtime6");
                String data = JsonUtils.getInstance().getConverter()
                        .toJson(params);
        Map<String, String> optionMenuMap = RequestParams.buildParams(ApiCode.OptionMenu.getNo(), data, null, null);
        SmartToolApplication.getLoginNetClient().fetchOptionMenus(optionMenuMap)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object listTransData) {
                        handleResult((BaseNewResult) listTransData);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    public void handleResult(BaseNewResult<List<OptionMenuBean>> result) {
                        getProxyView().hideLoading();
                        // Any missing layer of the response counts as a failure: the page shows a
                        // network error and closes, so the view never receives empty lists.
                        if (result == null || !result.isSuccessful() || result.getData() == null || result.getData().getResult() == null) {
                            ToastUtils.showShortToastIfContextSet("网络异常, 请稍后重试");
                            getProxyView().finishPage();
                            return;
                        }
                        List<OptionMenuBean> opations = (List) result.getData().getResult();
                        List<OptionMenuBean> customOpations = new ArrayList<>();
                        List<OptionMenuBean> suggestions = new ArrayList<>();
                        // With stored entries, every server option stays in the preset grid and is
                        // marked selected when a stored entry other than -1 has the same code; for
                        // example, stored types 1 and -1 select only the option coded 1.
                        if (todoData.getAheadlist() != null && todoData.getAheadlist().size() != 0) {

                            for (int i = 0; i < opations.size(); i++) {
                                OptionMenuBean option = opations.get(i);
                                for (int j = 0; j < todoData.getAheadlist().size(); j++) {
                                    AheadTypeData aheadTypeData = todoData.getAheadlist().get(j);
                                    if ("-1".equals(aheadTypeData.getAheadtype())) continue;
                                    if (aheadTypeData.getAheadtype().equals(option.getCode())) {
                                        if (!option.isSelected()) {
                                            option.setSelected(true);
                                        }
                                    }
                                }
                                suggestions.add(option);
                            }
                            // Stored -1 entries become custom items labelled with their time as
                            // year, month, day and hour:minute; entries whose time is zero or less
                            // are dropped.
                            for (int i = 0; i < todoData.getAheadlist().size(); i++) {
                                AheadTypeData aheadTypeData = todoData.getAheadlist().get(i);
                                if ("-1".equals(aheadTypeData.getAheadtype())) {

                                    if (aheadTypeData.getAheadtime() > 0){
                                        DateTime calendarDay = new DateTime(aheadTypeData.getAheadtime());

                                        OptionMenuBean custom = new OptionMenuBean("-1", calendarDay.toString("yyyy年MM月dd日 HH:mm"), calendarDay.toString("yyyy年MM月dd日 HH:mm"), true);
                                        custom.setLongValue(aheadTypeData.getAheadtime());
                                        custom.setSelected(true);
                                        customOpations.add(custom);
                                    }


                                }
                            }
                        } else {

                            // Without stored entries the server list is split by code: items coded
                            // -1 go to the custom grid and every other item goes to the preset
                            // grid.
                            for (int i = 0; i < opations.size(); i++) {
                                OptionMenuBean option = opations.get(i);
                                if (!"-1".equals(option.getCode())) {
                                    suggestions.add(option);
                                } else {//-1为自定义 可以有多个
                                    customOpations.add(option);
                                }
                            }
                        }
                        // Seeds the duplicate check with each custom time before the add button is
                        // appended, so the button is never counted.
                        for (OptionMenuBean optionMenuBean : customOpations) {
                            selectedTimes.add(optionMenuBean.getLongValue());
                        }

                        OptionMenuBean addBtn = new OptionMenuBean();
                        addBtn.setCode("add");//自定义的添加按钮
                        // The add button stays last; the activity inserts new custom times at
                        // index 0 to keep it there.
                        customOpations.add(addBtn);

                        boolean switchChecked = true;

                        // Only an n entry turns the switch off here, so an empty or missing list
                        // leaves it on and shows the menu.
                        if (todoData.getAheadlist() != null) {
                            for(AheadTypeData aheadTypeData: todoData.getAheadlist()){
                                if("n".equals(aheadTypeData.getAheadtype())) {
                                    switchChecked = false;
                                    break;
                                }
                            }
                        }
                        getProxyView().setSwitchChecked(switchChecked);
                        getProxyView().setMenuVisible(switchChecked);
                        getProxyView().showAheadOptions(suggestions);
                        getProxyView().showCustomOptions(customOpations);
                    }
                });

    }
}
