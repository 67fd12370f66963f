/*
 * Sends the travel goods screen's four requests to the server and routes the answers back to the
 * attached view. Each method packs its arguments into a map and serializes it to JSON with Gson.
 * It then wraps the JSON with RequestParams.buildParams under the matching ApiCode number and
 * subscribes on the login network client. Responses reach the view only when isSuccessful is true
 * and the view is non-null. An unsuccessful reply only ends the loading state, and an error shows
 * its message as a toast.
 */
package com.calvovo.smarttool.ui.mine.listmanager.travel;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.GoodsBean;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.TravelNoticeTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelGoodsPresenter extends BasePresenter<TravelGoodsContract.TravelGoodsView> implements TravelGoodsContract.TravelGoodsPresenterActions {

    public TravelGoodsPresenter(TravelGoodsContract.TravelGoodsView view) {
        super(view);
    }

    @Override
    public void loadTravelTypes() {
        // The dictionary code "traveltype" selects which option list the server returns. Unlike
        // the other requests, this one shows no loading indicator, so its callbacks have none to
        // hide.
        Map<String, String> map = new HashMap<>();
        map.put("dictcode", "traveltype");
        Map<String, String> params = RequestParams.buildParams(ApiCode.OptionMenu.getNo(), JsonUtils.getInstance().getGson().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().fetchOptionMenus(params).subscribe(new ApiSubscriber<BaseNewResult<List<OptionMenuBean>>>() {
            @Override
            public void onNext(BaseNewResult<List<OptionMenuBean>> response) {
                // view is checked in every callback because it may be null by the time the
                // response arrives.
                if (response.isSuccessful() && view != null) {
                    view.showTravelTypes(response);
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

        });
    }

    @Override
    public void loadCurrentGoods() {
        // Loading is shown before the request and hidden first in both onNext and onError, so
        // every outcome, successful or not, clears it.
        if (view != null) view.showLoading();
        HashMap<String, String> params = new HashMap<>();
        // Asks for the current goods of the "travel" list type.
        params.put("type", "travel");
        Map<String, String> apiParams = RequestParams.buildParams(ApiCode.GetCurrentGoods.getNo(), JsonUtils.getInstance().getGson().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchGoodsList(apiParams).subscribe(new ApiSubscriber<BaseResult<List<GoodsBean>>>() {
            @Override
            public void onNext(BaseResult<List<GoodsBean>> result) {
                if (view != null) view.hideLoading();
                if (result.isSuccessful() && view != null) {
                    view.showCurrentGoods(result);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (view != null) view.hideLoading();
                ToastUtils.showShortToast(e.getMessage());
            }

        });
    }

    @Override
    public void addGoods(String tagname) {
        if (view != null) view.showLoading();
        HashMap<String, String> params = new HashMap<>();
        // The new goods is described by its tag name alone; the reply carries the resulting
        // GoodsBean for showAddedGoods.
        params.put("tagname", tagname);
        Map<String, String> apiParams = RequestParams.buildParams(ApiCode.GoodsAdd.getNo(), JsonUtils.getInstance().getGson().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchGoods(apiParams).subscribe(new ApiSubscriber<BaseResult<GoodsBean>>() {
            @Override
            public void onNext(BaseResult<GoodsBean> result) {
                if (view != null) view.hideLoading();
                if (result.isSuccessful() && view != null) {
                    view.showAddedGoods(result);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (view != null) view.hideLoading();
                ToastUtils.showShortToast(e.getMessage());
            }

        });
    }

    @Override
    public void saveTravel(String id, String title, String traveltype, String todoTime, ArrayList<GoodsBean> list, ArrayList<TravelNoticeTime> noticeTimes) {
        if (view != null) view.showLoading();
        // Values are Objects here because Gson serializes the goods and reminder lists as nested
        // JSON arrays inside the same payload.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("title", title);
        params.put("todotime", todoTime);
        params.put("traveltype", traveltype);
        params.put("taglist", list);
        // With null noticeTimes the timelist key is left out of the payload entirely rather than
        // sent as an empty array.
        if (noticeTimes != null) {
            params.put("timelist", noticeTimes);
        }
        Map<String, String> apiParams = RequestParams.buildParams(ApiCode.TravelListAdd.getNo(), JsonUtils.getInstance().getGson().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchMap(apiParams).subscribe(new ApiSubscriber<BaseResult<Map<String, String>>>() {
            @Override
            public void onNext(BaseResult<Map<String, String>> result) {
                if (view != null) view.hideLoading();
                if (result.isSuccessful()&&view != null) {
                    view.showSaveResult(result);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (view != null) view.hideLoading();
                ToastUtils.showShortToast(e.getMessage());
            }

        });
    }
}
