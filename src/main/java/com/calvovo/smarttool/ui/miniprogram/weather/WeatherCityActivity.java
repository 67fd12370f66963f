/*
 * Lists the user's saved cities for management, passing the located city, or the weather screen's
 * fallback city, to CityListAdapter. The list comes from the same city-list request
 * WeatherActivity uses, and a footer row opens CountryChooseActivity. An event_key_add_city event
 * carrying a city name triggers an add request. On success the list is reloaded and
 * event_key_update_city is posted, so WeatherActivity rebuilds its pages. EventBus registration in
 * setListenner is paired with unregistration in onDestroy.
 */
package com.calvovo.smarttool.ui.miniprogram.weather;

import android.view.View;
import android.widget.ListView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.City;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.ui.miniprogram.weather.citylist.CityListAdapter;
import com.calvovo.smarttool.ui.timehepler.location.CountryChooseActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WeatherCityActivity extends BaseTitleActivity {
    private ListView listView;
    private CityListAdapter cityAdapter;
    private View footerView;

    @Override
    protected void setUpViews() {
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void setUpDatas() {

        mTitle.setText("城市管理");
        // Footer row that acts as the add-city button; listView is passed only to supply layout
        // params.
        footerView = getLayoutInflater().inflate(R.layout.foot_city_weather, listView, false);
        String city = SmartToolApplication.getInstance().getLocation() != null ?
                SmartToolApplication.getInstance().getLocation().getCity() : WeatherActivity.DEFAULT_CITY;
        // Added before setAdapter, which ListView requires for footers on older platform versions.
        listView.addFooterView(footerView);
        cityAdapter = new CityListAdapter(context,city);
        listView.setAdapter(cityAdapter);
        loadCities();
    }

    /**
     * Appends the fetched cities to the adapter, so callers clear it first to avoid duplicates. On
     * success, getData() is assumed non-null.
     */
    private void loadCities(){
        showLoadingDialog();
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.CityManage.getNo()).buildParams();
        SmartToolApplication.getLoginNetClient().fetchCityList(params)
                .subscribe(new ApiSubscriber<BaseNewResult<City.CityList>>() {
                    @Override
                    public void onNext(BaseNewResult<City.CityList> baseNewResult) {
                        onResult(baseNewResult);
                    }

                    @Override
                    public void onError(NetErrors.ApiException exception) {
                        // A failed request leaves the list as it was.
                        hideLoadingDialog();
                    }

                    public void onResult(BaseNewResult<City.CityList> baseNewResult) {
                        hideLoadingDialog();
                        if (baseNewResult.isSuccessful()) {
                            cityAdapter.addAll(baseNewResult.getData().getResult().getCitylist());
                        } else {
                            ToastUtils.showShortToast(baseNewResult.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void setListenner() {

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(CountryChooseActivity.class);
                // Records the click under a fixed event id and label.
                BehaviorTracker.trackClick(context, "applets_weather_new_city_bt", "添加“新城市”");
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_weather_manager;
    }

    @Subscribe
    public void addCity(EventActionBean actionBean) {
        if ("event_key_add_city".equals(actionBean.getAction_key())) {
            // action_data must hold the chosen city name under the key city.
            String cityname = (String) actionBean.getAction_data().get("city");
            showLoadingDialog();
            Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.CityAdd.getNo()).putParam("city", cityname).buildParams();
            // Only the success flag of the response is used; its map body is not read.
            SmartToolApplication.getLoginNetClient().fetchStringMap(params)
                    .subscribe(new ApiSubscriber<BaseNewResult<java.util.Map<String, String>>>() {
                        @Override
                        public void onNext(BaseNewResult<java.util.Map<String, String>> baseNewResult) {
                            onResult(baseNewResult);
                        }

                        @Override
                        public void onError(NetErrors.ApiException exception) {
                            hideLoadingDialog();
                            ToastUtils.showShortToast(exception.getMessage());
                        }

                        public void onResult(BaseNewResult<java.util.Map<String, String>> baseNewResult) {
                            hideLoadingDialog();
                            if (baseNewResult.isSuccessful()) {
                                // Empties the list at once so the reload's addAll does not
                                // duplicate entries.
                                cityAdapter.clear();
                                cityAdapter.notifyDataSetChanged();
                                loadCities();
                                // Tells WeatherActivity to fetch its city list again and rebuild
                                // its pages.
                                EventBus.getDefault().post(new EventActionBean("event_key_update_city", null));
                            } else {
                                ToastUtils.showShortToast(baseNewResult.getMsg());
                            }
                        }
                    });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in setListenner.
        EventBus.getDefault().unregister(this);
    }


}
