/*
 * Shows a swipeable weather page for each city. The pager is first filled with one fallback city,
 * either the located city or DEFAULT_CITY. When a login token exists, the activity then fetches
 * the user's city list and rebuilds the pager from it. Each page the adapter creates sends its own
 * weather request and, on reply, fills that page's current conditions, hourly strip, daily strip,
 * gradient header and WeatherLine chart. The shared cities list drives the adapter count, the page
 * titles and event handling, and a new adapter is set each time it is replaced or refilled.
 * EventBus events either reload the list or jump to a page; registration in setListenner is paired
 * with unregistration in onDestroy.
 */
package com.calvovo.smarttool.ui.miniprogram.weather;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.calvovo.library.base.BasePermissionsActivity;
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
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.TodoNotice;
import com.calvovo.smarttool.model.Weather;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.widght.CircleIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WeatherActivity extends BasePermissionsActivity {

    /**
     * Fallback city name, used here and by WeatherCityActivity when no location is available.
     */
    public static final String DEFAULT_CITY = "广州市";
    private TextView titleText;
    private View rightOtherView;
    private ViewPager viewPager;
    private CircleIndicator indicator;

    int[] grayIcons = new int[]{
            R.drawable.icon_clear_weather_gray,
            R.drawable.icon_cloudy_weather_gray,
            R.drawable.icon_fog_weather_gray,
            R.drawable.icon_light_weather_gray,
            R.drawable.icon_rain_weather_gray,
            R.drawable.icon_snow_weather_gray,
            R.drawable.icon_snowrain_weather_gray,
            R.drawable.icon_wind_weather_gray
    };

    int[] whiteIcons = new int[]{
            R.drawable.icon_clear_weather_white,
            R.drawable.icon_cloudy_weather_white,
            R.drawable.icon_fog_weather_white,
            R.drawable.icon_light_weather_white,
            R.drawable.icon_rain_weather_white,
            R.drawable.icon_snow_weather_white,
            R.drawable.icon_snowrain_weather_white,
            R.drawable.icon_wind_weather_white
    };


    /**
     * Pages shown by the pager, one per city. loadCities reassigns this field and showDefaultCity
     * clears and refills it, so a new adapter must be set after either change.
     */
    private List<City> cities = new ArrayList<>();

    @Override
    protected int generateLayout() {
        return R.layout.activity_weather;
    }

    @Override
    protected void setUpViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        rightOtherView = findViewById(R.id.right_text_other);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
    }

    /**
     * Optional notice from the launching intent; when its city matches a loaded city, the pager
     * opens on that page.
     */
    private TodoNotice notice;
    /**
     * Column width for the hour and day cells: screen width divided by 5, the same divisor
     * WeatherLine uses per column, so chart points line up with the day cells; e.g. a 1080 px
     * screen gives 216 px.
     */
    private int itemWidth;

    @Override
    protected void setUpDatas() {
        // Stays hidden until a list of more than one city is loaded.
        indicator.setVisibility(View.GONE);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("title")) {
            notice = (TodoNotice) getIntent().getExtras().getSerializable("title");
        }
        // Keeps two pages on each side alive, so swiping between nearby cities does not re-inflate
        // pages or re-send their weather requests.
        viewPager.setOffscreenPageLimit(2);
        // Fills the pager at once with one fallback city, so the screen is not empty while the
        // city list loads or when no user is logged in.
        showDefaultCity();
        itemWidth = getResources().getDisplayMetrics().widthPixels / 5;
        // The city list request needs a logged-in user; without a token, only the fallback city is
        // shown.
        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
            loadCities();
        }
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherActivity.this.finish();
            }
        });
        rightOtherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(WeatherCityActivity.class);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title in step with the page, which relies on cities matching the
                // adapter's current content.
                titleText.setText(cities.get(position).getCityname());
                // Returns the indicator to OUTSIDE mode after a change-city event may have set it
                // to SOLO.
                indicator.setIndicatorMode(CircleIndicator.IndicatorMode.OUTSIDE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Needed for update() to receive events; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the outer cities field on every call, which is why a new adapter instance is set
     * whenever that list is replaced or refilled.
     */
    class WeatherPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates with viewPager only to get layout params (attach is false), then adds the
            // view to the container itself, as PagerAdapter requires.
            View view = getLayoutInflater().inflate(R.layout.item_main_weather, viewPager, false);
            // Each new page starts its own weather request; the result fills this page's captured
            // views even if the page has since scrolled away.
            loadWeather(position, view);
            container.addView(view);
            return view;
        }

        private void loadWeather(int position, View view) {
            final LinearLayout weatherLayout = (LinearLayout) view.findViewById(R.id.ll_weather);
            final LinearLayout hourLayout = (LinearLayout) view.findViewById(R.id.ll_hour);
            final WeatherLine weatherLine = (WeatherLine) view.findViewById(R.id.weatherLine);
            final FrameLayout topLayout = (FrameLayout) view.findViewById(R.id.fl_top);
            final View topView = view.findViewById(R.id.top_view);
            final TextView temperatureView = (TextView) view.findViewById(R.id.tv_temperature);
            final TextView weatherNameView = (TextView) view.findViewById(R.id.tv_weather_name);
            // The request carries the Weather action code and this page's city name.
            Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.Wearther.getNo()).putParam("city", cities.get(position).getCityname()).buildParams();
            SmartToolApplication.getLoginNetClient().fetchWeather(params)
                    .subscribe(new ApiSubscriber<BaseNewResult<Weather>>() {
                        @Override
                        public void onNext(BaseNewResult<Weather> baseNewResult) {
                            onResult(baseNewResult);
                        }

                        @Override
                        public void onError(NetErrors.ApiException exception) {
                            // On failure, the page keeps its freshly inflated layout content.
                            hideLoadingDialog();
                        }

                        public void onResult(BaseNewResult<Weather> baseNewResult) {
                            // The loading dialog shown by loadCities is hidden by whichever
                            // response arrives.
                            hideLoadingDialog();
                            if (baseNewResult.isSuccessful() && baseNewResult.getData() != null) {
                                ResultData<Weather> data = baseNewResult.getData();
                                temperatureView.setText(data.getResult().getWeather().getTemperature());
                                weatherNameView.setText(data.getResult().getWeather().getWeather());
                                // Cleared before rebuilding so the strip never holds stale cells.
                                hourLayout.removeAllViews();
                                for (final Weather.HoursBean item : data.getResult().getHours()) {
                                    View hourLayoutView = getLayoutInflater().inflate(R.layout.item_weather_hour, hourLayout, false);
                                    ImageView weatherView = (ImageView) hourLayoutView.findViewById(R.id.iv_weather);
                                    TextView temperatureView = (TextView) hourLayoutView.findViewById(R.id.tv_weather);
                                    TextView hourView = (TextView) hourLayoutView.findViewById(R.id.tv_hour);
                                    hourView.setText(item.getHour() + "点");
                                    temperatureView.setText(item.getTemp() + "°");

                                    ViewGroup.LayoutParams layoutParams = hourLayoutView.getLayoutParams();
                                    // A fixed column width puts the hourly cells on the same
                                    // one-fifth-of-screen grid as the day cells.
                                    layoutParams.width = itemWidth;
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                                    hourLayoutView.setLayoutParams(layoutParams);


                                    ImageLoader.loadImage(item.getImg(), weatherView);
                                    hourLayout.addView(hourLayoutView);
                                }
                                ArrayList<Integer> temps = new ArrayList<>();
                                ArrayList<Integer> tempsLow = new ArrayList<>();
                                weatherLayout.removeAllViews();
                                // Index of the day to highlight in the chart; it stays 0 if no day
                                // carries the matching title.
                                int selectColumn = 0;
                                for (int i = 0; i < data.getResult().getDays().size(); i++) {
                                    Weather.DaysBean item = data.getResult().getDays().get(i);
                                    View dayLayoutView = getLayoutInflater().inflate(R.layout.item_weather_day, weatherLayout, false);
                                    ImageView weatherView = (ImageView) dayLayoutView.findViewById(R.id.iv_weather);
                                    TextView weatherNameView = (TextView) dayLayoutView.findViewById(R.id.tv_week);
                                    TextView temperatureView = (TextView) dayLayoutView.findViewById(R.id.tv_temperature);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(item.getPredictDate());
                                    // Calendar.MONTH is zero-based, hence the +1; e.g. a
                                    // predictDate on the 5th of March gives MONTH 2 and shows 3/5.
                                    temperatureView.setText((calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH));

                                    ViewGroup.LayoutParams layoutParams = dayLayoutView.getLayoutParams();
                                    layoutParams.width = itemWidth;
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                                    dayLayoutView.setLayoutParams(layoutParams);
                                    weatherNameView.setText(item.getTitleDate());
                                    ImageLoader.loadImage(item.getImg(), weatherView);
                                    weatherLayout.addView(dayLayoutView);
                                    // Night and day temperatures must be integer strings, since
                                    // parseInt throws NumberFormatException otherwise. Index i of
                                    // temps and tempsLow matches the i-th day cell.
                                    tempsLow.add(Integer.parseInt(item.getTempNight()));
                                    temps.add(Integer.parseInt(item.getTempDay()));
                                    // The day whose title equals this literal becomes
                                    // selectColumn, which WeatherLine draws in its highlight
                                    // color.
                                    if ("今天".equals(item.getTitleDate())) {
                                        selectColumn = i;
                                    }
                                }
                                // colorfrom and colorto must be strings that Color.parseColor
                                // accepts, such as #RRGGBB, or it throws IllegalArgumentException.
                                int start = Color.parseColor(data.getResult().getWeather().getColorfrom());
                                int end = Color.parseColor(data.getResult().getWeather().getColorto());
                                int[] colors=new int[]{start,end};
                                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
                                topLayout.setBackgroundDrawable(gradientDrawable);
                                // top_view takes the gradient's start color so it joins the top
                                // edge of the header.
                                topView.setBackgroundColor(start);
                                // setData resizes the chart to one column per day, matching the
                                // day cells laid out above.
                                weatherLine.setData(temps, tempsLow, selectColumn);
                            } else {
                                // A server rejection is shown as a toast, and the page keeps its
                                // previous content.
                                ToastUtils.showShortToast(baseNewResult.getMsg());
                            }


                        }
                    });
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the inflated views themselves, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Fetches the user's city list and rebuilds the pager from it, falling back to showDefaultCity
     * on error, on a failed result or on an empty list.
     */
    private void loadCities() {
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
                        hideLoadingDialog();
                        showDefaultCity();
                    }

                    public void onResult(BaseNewResult<City.CityList> baseNewResult) {
                        hideLoadingDialog();
                        if (baseNewResult.isSuccessful()) {
                            ResultData<City.CityList> data = baseNewResult.getData();
                            // data.getResult() is assumed non-null whenever data is present.
                            if (data != null && data.getResult().getCitylist().size() > 0) {
                                cities = data.getResult().getCitylist();
                                titleText.setText(cities.get(0).getCityname());
                                // A new adapter is needed because cities now refers to a different
                                // list; every page is re-created and fetches its weather again.
                                viewPager.setAdapter(new WeatherPagerAdapter());
                                // Jumps without animation to the notice's city. Names are compared
                                // exactly and the first match wins; with no match the pager stays
                                // on page 0.
                                if (notice != null) {
                                    for (int i = 0; i < cities.size(); i++) {
                                        if (notice.getCity().equals(cities.get(i).getCityname())) {
                                            titleText.setText(cities.get(i).getCityname());
                                            viewPager.setCurrentItem(i, false);
                                            break;
                                        }
                                    }
                                }
                                // The indicator is shown only for two or more pages.
                                if (cities.size() > 1) {
                                    indicator.setVisibility(View.VISIBLE);
                                    indicator.setViewPager(viewPager);
                                } else {
                                    indicator.setVisibility(View.GONE);
                                }
                            } else {
                                showDefaultCity();
                                // When the server returns no cities, the title is blanked after
                                // the fallback, even if showDefaultCity set a located city name.
                                titleText.setText("");

                            }
                        } else {
                            ToastUtils.showShortToast(baseNewResult.getMsg());
                            showDefaultCity();

                        }
                    }
                });

    }

    /**
     * Replaces the contents of cities with a single entry: the located city, or DEFAULT_CITY when
     * there is no location. The title is updated only in the located case, so otherwise it keeps
     * its previous text.
     */
    private void showDefaultCity() {
        cities.clear();
        BDLocation location = SmartToolApplication.getInstance().getLocation();
        if (location != null) {
            cities.add(new City(location.getCity()));
            titleText.setText(location.getCity());
        } else {
            cities.add(new City(DEFAULT_CITY));
        }
        indicator.setVisibility(View.GONE);
        // A fresh adapter makes the pager re-query the count and re-create its single page.
        viewPager.setAdapter(new WeatherPagerAdapter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Subscribe
    public void update(EventActionBean actionBean) {
        // Posted by WeatherCityActivity after a city is added; the list is emptied and fetched
        // again.
        if ("event_key_update_city".equals(actionBean.getAction_key())) {
            cities.clear();
            loadCities();

        } else if ("event_key_change_city".equals(actionBean.getAction_key())) {
            // action_data must hold an Integer under position; out-of-range values are ignored.
            int position = (Integer) actionBean.getAction_data().get("position");
            if (position < cities.size() && position >= 0) {
                viewPager.setCurrentItem(position);
                // The indicator is switched to SOLO and moved directly to the new position;
                // onPageSelected restores OUTSIDE on the next page change.
                indicator.setIndicatorMode(CircleIndicator.IndicatorMode.SOLO);
                indicator.setCurrentPosition(position, 0f);
            }

        }
    }

}
