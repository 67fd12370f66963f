/*
 * Drives the export screen over the login network client: it reads the cached user email, loads
 * the available export buttons, loads the date list for one export type, checks whether a range
 * holds data, and submits the export. Requests show loading first and hide it when a result or an
 * error arrives. selectedPickers, keyed by type tag, is the shared state: callers fill it through
 * putPicker, loadDateList reads it to preselect a range, and confirmExport sends the confirmed
 * entries and removes them after success. email is set only by loadEmail, so loadEmail must run
 * before confirmExport for the address to be sent.
 */
package com.calvovo.smarttool.ui.mine.pullout.export;

import android.text.TextUtils;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.ExportDateBean;
import com.calvovo.smarttool.model.ExportPickerBean;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExportPresenter extends BasePresenter<ExportContract.View2> implements ExportContract.Presenter {
    /**
     * Holds one chosen range per type tag; a later put for the same tag replaces the earlier
     * range.
     */
    private HashMap<String, ExportPickerBean> selectedPickers;
    private String email;

    public ExportPresenter(ExportContract.View2 proxyView) {
        super(proxyView);
        selectedPickers = new HashMap<>();
    }

    @Override
    public void loadEmail() {
        // An empty stored message reports a null email and does not call showContent, unlike the
        // two parse branches below.
        String userMessageJson = UserPrefs.getDefaultInstance().getUserMessage();
        if (TextUtils.isEmpty(userMessageJson)) {
            getProxyView().showEmail(null);
        } else {
            Type userMessageType = new TypeToken<UserMessage>() {
            }.getType();
            UserMessage userMessage = JsonUtils.getInstance().getParser().fromJson(userMessageJson, userMessageType);
            // A stored message that parses to null also reports no email, but the content is still
            // shown.
            if (userMessage != null) {
                // Cached for confirmExport, which sends it as the "email" field.
                this.email = userMessage.getEmail();
                getProxyView().showEmail(email);
                getProxyView().showContent();
            } else {
                getProxyView().showEmail(null);
                getProxyView().showContent();
            }
        }
    }

    @Override
    public void loadExportButtons() {
        getProxyView().showLoading();
        // The request carries only the action code; the other three arguments are null.
        Map<String, String> params = RequestParams.buildParams(ApiCode.BackupExportAvailable.getNo(),
                null, null, null);
        SmartToolApplication.getLoginNetClient().pullBaseData(params)
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        getProxyView().hideLoading();
                        getProxyView().showLoadError();
                        ToastUtils.showShortToastIfContextSet(e.getMessage());
                    }

                    public void handleResult(BaseNewResult<BasePullData> result) {
                        getProxyView().hideLoading();
                        // A null or unsuccessful result shows a toast and the load-error state; a
                        // success with no data hides loading but shows nothing else.
                        if (result == null || !result.isSuccessful()) {
                            ToastUtils.showShortToastIfContextSet("服务器异常,请稍后重试");
                            getProxyView().showLoadError();
                            return;
                        }
                        if (result.getData() != null && result.getData().getResult() != null) {
                            BasePullData data = result.getData().getResult();
                            getProxyView().showExportButtons(data.getExportbuttons());
                            getProxyView().showContent();
                        }
                    }
                });
    }

    /**
     * position is only forwarded to the view; tag is sent to the server as "type" and keys
     * selectedPickers.
     */
    @Override
    public void loadDateList(int position, String tag) {
        getProxyView().showLoading();
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.BackupExportDateList.getNo())
                .putParam("type", tag)
                .buildParams();

        SmartToolApplication.getLoginNetClient().fetchExportDate(params)
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToastIfContextSet(e.getMessage());
                    }

                    public void handleResult(BaseNewResult<ExportDateBean> result) {
                        getProxyView().hideLoading();
                        if (result == null) {
                            return;
                        }
                        // An unsuccessful reply shows the server's message, while a null result
                        // only hides loading.
                        if (!result.isSuccessful()) {
                            getProxyView().showError(result.getMsg());
                            return;
                        }
                        if (result.getData() != null && result.getData().getResult() != null) {
                            ExportPickerBean pickerDate = null;
                            // pickerDate stays null when no range was stored for this tag, so the
                            // view gets no preselection.
                            if (selectedPickers.containsKey(tag)) {
                                pickerDate = selectedPickers.get(tag);
                            }
                            getProxyView().showDateList(position, result.getData().getResult(), pickerDate);
                        }
                    }
                });
    }

    @Override
    public void checkHasData(int position, String tag, ExportPickerBean date) {
        // A null range stops here with a toast, before any loading state is shown or any request
        // is sent.
        if (date == null) {
            ToastUtils.showShortToastIfContextSet("请选择要导出的时间区间~");
            return;
        }
        getProxyView().showLoading();
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.HasExportDataOrNot.getNo())
                .putParam("type", tag)
                .putParam("begintime", date.getBegintime())
                .putParam("endtime", date.getEndtime())
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchStringMap(params)
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToastIfContextSet(e.getMessage());
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> result) {
                        getProxyView().hideLoading();
                        // Null or failed results, and maps without a hasData key, end silently
                        // after hiding loading.
                        if (result == null || !result.isSuccessful()) {
                            return;
                        }
                        if (result.getData() != null && result.getData().getResult() != null) {
                            Map<String, String> stringMap = result.getData().getResult();
                            if (stringMap.containsKey("hasData")) {
                                getProxyView().showHasData(position, tag, date, stringMap.get("hasData"));
                            }
                        }
                    }
                });
    }

    @Override
    public void confirmExport() {
        getProxyView().showLoading();

        // Only entries flagged confirm are sent; each one's type is overwritten with its map key,
        // so the server payload and the later removal both use the tag.
        List<ExportPickerBean> pickers = new ArrayList<>();
        for (String type : selectedPickers.keySet()) {
            ExportPickerBean date = selectedPickers.get(type);
            if (date.isConfirm()) {
                date.setType(type);
                pickers.add(date);
            }
        }
        // The body is an object with email and typeitems, serialized to JSON and passed as the
        // request payload.
        HashMap<String, Object> map = new HashMap();
        map.put("email", email);
        map.put("typeitems", pickers);
        String json = JsonUtils.getInstance().toJson(map);

        Map<String, String> params = RequestParams.buildParams(ApiCode.BackupExportConfirm.getNo(),
                json, null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params)
                .subscribe(new ApiSubscriber() {

            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                // Network errors and failed results both go to showConfirmError and leave
                // selectedPickers unchanged.
                getProxyView().hideLoading();
                getProxyView().showConfirmError();
            }

            public void handleResult(BaseNewResult<Map<String, String>> result) {
                getProxyView().hideLoading();
                if (result == null || !result.isSuccessful()) {
                    getProxyView().showConfirmError();
                    return;
                }

                // Reloads the buttons so their states reflect the export, then drops only the tags
                // that were sent; unconfirmed selections stay for a later export.
                loadExportButtons();
                for (ExportPickerBean date : pickers) {
                    selectedPickers.remove(date.getType());
                }

                getProxyView().showExportSuccess(null);
            }
        });
    }

    /**
     * Stores the choice for a tag and replaces any earlier one; confirmExport sends it only if its
     * confirm flag is set.
     */
    public void putPicker(String type, ExportPickerBean pickerBean) {
        selectedPickers.put(type, pickerBean);
    }

    /**
     * Returns the map itself, so changes made by the caller affect what confirmExport sends.
     */
    public HashMap<String, ExportPickerBean> getSelectedPickers() {
        return selectedPickers;
    }

    public String getEmail() {
        return email;
    }
}
