/*
 * Turns each contract call into a request that RequestParams builds from an ApiCode number and,
 * where needed, a JSON body encoded with Gson. It sends the request through the application's
 * login net client and relays the result to the view. Every call shows loading first and hides it
 * both on a response and on an ApiSubscriber error. A successful BaseResult goes to the matching
 * view callback, and an unsuccessful one is shown as a toast of its response description. The view
 * is null-checked before each use, so a result that arrives after the view is gone is dropped,
 * apart from the failure toast.
 */
package com.calvovo.smarttool.ui.schedule.add;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.ColorModel;
import com.calvovo.smarttool.model.ScheduleTypeBean;

import java.util.HashMap;
import java.util.Map;

public class ScheduleTypePresenter extends BasePresenter<ScheduleTypeContract.View2> implements ScheduleTypeContract.Presenter {
    public ScheduleTypePresenter(ScheduleTypeContract.View2 view2) {
        super(view2);
    }

    @Override
    public void loadScheduleTypes() {
        if (view != null)
            view.showLoading();

        // This request has no JSON body, only its ApiCode number.
        Map<String, String> params = RequestParams.buildParams(ApiCode.ScheduleTypeList.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchScheduleType(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object baseResult) {
                // The subscriber delivers Object, so the payload is cast to the result type this
                // request handles.
                BaseResult<ScheduleTypeBean> responseType = (BaseResult<ScheduleTypeBean>) baseResult;
                handleScheduleTypes(responseType);
            }

            private void handleScheduleTypes(BaseResult<ScheduleTypeBean> responseType) {
                if (view != null)
                    view.hideLoading();

                if (responseType.isSuccessful()) {
                    if (view != null)
                        view.onScheduleTypesLoaded(responseType);
                } else {
                    // The failure toast is shown even when the view is null.
                    ToastUtils.showShortToast(responseType.getResponseDesc());
                }
            }

            @Override
            public void onError(NetErrors.ApiException ex) {
                // A network error only hides loading. No toast or view callback is issued, so the
                // view is not told that the request failed.
                if (view != null)
                    view.hideLoading();
            }
        });
    }

    @Override
    public void deleteType(String id) {
        if (view != null)
            view.showLoading();

        // The body is a JSON object with one key: id "42" becomes {"id":"42"}.
        Map<String, String> datas = new HashMap<>();
        datas.put("id", id);

        Map<String, String> params = RequestParams.buildParams(ApiCode.ScheduleTypeDelete.getNo(), JsonUtils.getInstance().getGson().toJson(datas), null, null);
        SmartToolApplication.getLoginNetClient().fetchMap(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object baseResult) {
                BaseResult<Map<String, String>> response = (BaseResult<Map<String, String>>) baseResult;
                handleDeleted(response);
            }

            private void handleDeleted(BaseResult<Map<String, String>> response) {
                if (view != null)
                    view.hideLoading();

                if (response.isSuccessful()) {
                    if (view != null)
                        view.onTypeDeleted(response);
                } else {
                    ToastUtils.showShortToast(response.getResponseDesc());
                }
            }

            @Override
            public void onError(NetErrors.ApiException ex) {
                if (view != null)
                    view.hideLoading();
            }
        });
    }

    @Override
    public void deleteFirstType(String id) {
        if (view != null)
            view.showLoading();

        Map<String, String> datas = new HashMap<>();
        datas.put("id", id);

        // Sends the same body as deleteType, but under the ScheduleTypeDeleteFirst code, and
        // reports through onTypeDeleteFirst.
        Map<String, String> params = RequestParams.buildParams(ApiCode.ScheduleTypeDeleteFirst.getNo(), JsonUtils.getInstance().getGson().toJson(datas), null, null);
        SmartToolApplication.getLoginNetClient().fetchMap(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object baseResult) {
                BaseResult<Map<String, String>> response = (BaseResult<Map<String, String>>) baseResult;
                handleDeleteFirst(response);
            }

            private void handleDeleteFirst(BaseResult<Map<String, String>> response) {
                if (view != null)
                    view.hideLoading();

                if (response.isSuccessful()) {
                    if (view != null)
                        view.onTypeDeleteFirst(response);
                } else {
                    ToastUtils.showShortToast(response.getResponseDesc());
                }
            }

            @Override
            public void onError(NetErrors.ApiException ex) {
                if (view != null)
                    view.hideLoading();
            }
        });
    }

    @Override
    public void loadColors(boolean gotoEdit) {
        if (view != null)
            view.showLoading();
        // gotoEdit is not sent. The subscriber keeps it and hands it back with the colours, so the
        // view can choose what to do after loading.
        Map<String, String> params = RequestParams.buildParams(ApiCode.ScheduleTypeColorList.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchColor(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object baseResult) {
                BaseResult<ColorModel> response = (BaseResult<ColorModel>) baseResult;
                handleColors(response);
            }

            private void handleColors(BaseResult<ColorModel> response) {
                if (view != null)
                    view.hideLoading();

                if (response.isSuccessful()) {
                    if (view != null)
                        view.onColorsLoaded(response, gotoEdit);
                } else {
                    ToastUtils.showShortToast(response.getResponseDesc());
                }
            }

            @Override
            public void onError(NetErrors.ApiException ex) {
                if (view != null)
                    view.hideLoading();
            }
        });
    }

    @Override
    public void addType(String color, String tagName, String bcode) {
        if (view != null)
            view.showLoading();

        // Gson turns the map into, for example, {"color":"#ff0000","tagname":"Work","id":"7"}. The
        // key order follows HashMap iteration, not the order of insertion.
        Map<String, String> datas = new HashMap<>();
        datas.put("color", color);
        datas.put("tagname", tagName);
        datas.put("id", bcode);

        Map<String, String> params = RequestParams.buildParams(ApiCode.ScheduleTypeAdd.getNo(), JsonUtils.getInstance().getGson().toJson(datas), null, null);
        SmartToolApplication.getLoginNetClient().fetchMap(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object baseResult) {
                BaseResult<Map<String, String>> response = (BaseResult<Map<String, String>>) baseResult;
                handleAdded(response);
            }

            private void handleAdded(BaseResult<Map<String, String>> response) {
                if (view != null)
                    view.hideLoading();

                if (response.isSuccessful()) {
                    if (view != null)
                        view.onTypeAdded(response);
                } else {
                    ToastUtils.showShortToast(response.getResponseDesc());
                }
            }

            @Override
            public void onError(NetErrors.ApiException ex) {
                if (view != null)
                    view.hideLoading();
            }
        });
    }
}
