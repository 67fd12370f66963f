/*
 * Fills each row of a weather city list from a City: day/night temperature, an icon loaded from
 * the city's image URL, and the city name. The city whose name equals the one given to the
 * constructor gets a location marker and cannot be swiped open. Tapping the left part of a row
 * posts a change-city event with the row index over EventBus and closes the hosting activity.
 * Tapping delete sends a delete request; on success the row is removed locally and an update-city
 * event is posted. The context passed in must be a BaseActivity, because dialogs and finishing go
 * through it.
 */
package com.calvovo.smarttool.ui.miniprogram.weather.citylist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.City;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.utils.BehaviorTracker;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CityListAdapter extends BaseListAdapter<City> {
    int[] weatherIcons = new int[]{R.drawable.icon_clear_weather_gray, R.drawable.icon_cloudy_weather_gray,
            R.drawable.icon_fog_weather_gray, R.drawable.icon_light_weather_gray, R.drawable.icon_rain_weather_gray, R.drawable.icon_snow_weather_gray,
            R.drawable.icon_snowrain_weather_gray, R.drawable.icon_wind_weather_gray};

    private String cityName;
    BaseActivity activity;
    /**
     * The context is cast to BaseActivity here, so passing any other kind of Context fails at
     * construction with a ClassCastException.
     */
    public CityListAdapter(Context context, String cityName) {
        super(context, R.layout.item_weather_city);
        this.cityName = cityName;
        activity = (BaseActivity)context;

    }

    @Override
    protected void bindView(final int position, View convertView, ViewGroup parent) {
        // The position indexes the adapter's current backing list, and the click handlers below
        // capture this same position.
        final City city = getList().get(position);
        TextView tempText = ViewHolder.findView(convertView, R.id.tv_temperature);
        ImageView weatherImg = ViewHolder.findView(convertView, R.id.iv_weather);
        TextView cityText = ViewHolder.findView(convertView, R.id.tv_city);
        ImageView locImg = ViewHolder.findView(convertView, R.id.iv_location);
        ImageView deleteImg = ViewHolder.findView(convertView, R.id.iv_delete);
        LinearLayout mLeftLayout = ViewHolder.findView(convertView, R.id.ll_left);
        SwipeLayout swipeLayout = (SwipeLayout) ViewHolder.findView(convertView, R.id.swipelayout);
        // For example, tempDay 28 and tempNight 19 produce "28°/19°".
        tempText.setText(city.getTempDay() + "°" + "/" + city.getTempNight() + "°");
        ImageLoader.displayImage(city.getImgBlack(), weatherImg);
        cityText.setText(city.getCityname());
        // This marks the located city and disables swiping on that row, so its delete button
        // cannot be revealed. A null city name throws here. A null cityName matches no row, so
        // every row stays swipeable.
        if (city.getCityname().equals(cityName)) {
            locImg.setVisibility(View.VISIBLE);
            swipeLayout.setSwipeEnabled(false);
        } else {
            locImg.setVisibility(View.GONE);
            swipeLayout.setSwipeEnabled(true);
        }
        mLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventActionBean eventActionBean = new EventActionBean();
                eventActionBean.setAction_key("event_key_change_city");
                // Receivers get the list index, not the city id, so they must index the same
                // ordered list.
                eventActionBean.setAction_data("position", position);
                EventBus.getDefault().post(eventActionBean);
                activity.finish();
            }
        });

        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is hidden again on both the error path and the result path.
                activity.showLoadingDialog();
                Map<String, String> param = ReportRequestBuilder.create()
                        .setAction(ApiCode.CityDelete.getNo())
                        .putParam("id", city.getId())
                        .buildParams();
                SmartToolApplication.getLoginNetClient()
                        .fetchStringMap(param)
                        .subscribe(new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                // This cast assumes the client emits a BaseNewResult carrying a
                                // string map.
                                handleDeleteResult((BaseNewResult<Map<String, String>>) o);
                            }

                            @Override
                            public void onError(NetErrors.ApiException b_) {
                                activity.hideLoadingDialog();
                                ToastUtils.showShortToast(b_.getMessage());
                            }

                            public void handleDeleteResult(BaseNewResult<Map<String, String>> result) {
                                activity.hideLoadingDialog();
                                if (result.isSuccessful()) {
                                    // This removes by the index captured when the row was bound.
                                    // It then redraws the list and posts an update-city event with
                                    // no payload.
                                    getList().remove(position);
                                    notifyDataSetChanged();
                                    EventBus.getDefault().post(new EventActionBean("event_key_update_city", null));
                                } else {
                                    ToastUtils.showShortToast(result.getMsg());
                                }
                            }
                        });
                // The click is tracked as soon as the request is subscribed, without waiting for
                // its outcome.
                BehaviorTracker.trackClick(activity, "applets_weather_delete_city_bt", "左滑单击“删除”");
            }
        });
    }

    public String getCityName() {
        return cityName;
    }
}
