/*
 * Lets the user pick a place for a schedule entry from a live map, the device's position,
 * reverse-geocoded nearby places and a list of recently chosen places. setUpDatas fills the list
 * from LocationCache and calls requestPermissions, which starts location updates, map listeners
 * and the geocoder once location access is available. Location fixes and compass readings both
 * push MyLocationData to the map, while dragging the map switches to free mode so that each
 * settled map centre refills the list with nearby places. A chosen place is stored at the head of
 * the cache, posted on EventBus and returned as the activity result before the screen closes, and
 * driving-route results fill a distance, time and traffic-light panel and draw the route.
 */
package com.calvovo.smarttool.ui.schedule.add;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.ScheduleLocationBean;
import com.calvovo.smarttool.ui.schedule.adapter.LocationAdapter;
import com.calvovo.smarttool.ui.timehepler.location.TrackActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.LocationCache;
import com.calvovo.smarttool.widght.NoticeDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for the orientation sensor, taps on views with id iv_location,
 * reverse-geocode results and route-plan results, so all of these callbacks land on this one
 * instance and share its fields.
 */
public class ScheduleLocationActivity extends BaseTitleActivity implements SensorEventListener, View.OnClickListener, OnGetGeoCoderResultListener, OnGetRoutePlanResultListener {
    private MapView mapView;
    private ImageView locationResetImage;
    private ListView listView;
    private FrameLayout searchBarLayout;
    private LinearLayout driveLayout;
    private TextView distanceText;
    private TextView timeText;
    private TextView trafficLightText;
    private ImageView closeImage;
    private BaiduMap baiduMap;
    private LocationAdapter adapter;

    /**
     * Coordinates of the last fix from LocationReceiver; both stay 0 until the first fix and serve
     * as the start point of every driving route.
     */
    private double latitude;
    private double longitude;
    private LocationClient locationClient;
    /**
     * Compass heading truncated to whole degrees in onSensorChanged and reused by each location
     * update, so the indicator keeps its heading between sensor events.
     */
    private float direction;
    private MyLocationData myLocationData;
    /**
     * Radius of the last fix, reused when a sensor event rebuilds the location data without a new
     * fix.
     */
    private float accuracy;
    /**
     * True until the first fix arrives, when the map is centred on it and this is cleared so later
     * fixes do not recentre it.
     */
    private boolean firstLocate;
    private MyLocationConfiguration.LocationMode locationMode;
    private BDLocationListener locationListener;
    /**
     * Latest successful reverse-geocode result; null until one arrives, which blocks the
     * current-place tap and the row route button.
     */
    private ReverseGeoCodeResult lastReverseResult;
    /**
     * True while the map follows the user; a drag clears it and the reset button sets it again,
     * and while it is true each fix is reverse geocoded.
     */
    private boolean followMode;
    private BitmapDescriptor markerIcon;
    private GeoCoder geoCoder;
    private RoutePlanSearch routeSearch;
    private final int startType = 0;
    private final int searchType = 1;
    /**
     * 0 keeps the list showing recent places; 1, set by a drag, makes each reverse-geocode result
     * replace the list with places near the map centre.
     */
    private int searchMode;
    private LinearLayout taskLocationLayout;
    private View dividerView;
    private TextView taskLocationText;
    private Button clearLocationButton;
    private TextView clickLocationText;
    private TextView curLocationText;
    private TextView recentlyText;
    /**
     * Cached recent places loaded in setUpDatas; addLocation inserts into and saves this same
     * list.
     */
    private List<PoiInfo> poiList;
    private NoticeDialog permissionDialog;
    private View headerView;

    /**
     * Previous raw sensor reading, compared with the next one to skip redraws for small turns.
     */
    private double lastSensorDegree;
    private SensorManager sensorManager;

    /**
     * Route search and geocoder start as null and are created later, the geocoder only once
     * location permission is available.
     */
    public ScheduleLocationActivity() {
        searchMode = 0;
        firstLocate = true;
        locationListener = new LocationReceiver();
        followMode = true;
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_icon);
        geoCoder = null;
        routeSearch = null;
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_schedule_location;
    }

    @Override
    protected void setUpViews() {
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        locationResetImage = (ImageView) findViewById(R.id.imv_location_reset);
        listView = (ListView) findViewById(R.id.listview);
        searchBarLayout = (FrameLayout) findViewById(R.id.fl_search_bar);
        driveLayout = (LinearLayout) findViewById(R.id.linear_drive);
        distanceText = (TextView) findViewById(R.id.gongli_num);
        timeText = (TextView) findViewById(R.id.time_num);
        trafficLightText = (TextView) findViewById(R.id.honglvdeng_num);
        closeImage = (ImageView) findViewById(R.id.image_close);
        // The header views found here are used by setUpDatas and setListenner, so the header has
        // to be built before either of them runs.
        initHeaderView();
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("添加位置");
        Bundle bundle = getIntent().getExtras();
        // The task-location row and its divider show only when the extra is present and non-empty;
        // a missing or empty extra hides both.
        if(bundle != null && bundle.containsKey("extra_task_location")) {
            String taskLocation = bundle.getString("extra_task_location");
            if(TextUtils.isEmpty(taskLocation)) {
                taskLocationLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            } else {
                taskLocationLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                taskLocationText.setText(taskLocation);
            }
        } else {
            taskLocationLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        adapter = new LocationAdapter(null, context, this);
        // The adapter starts out holding the cached recent places, so the list shows history
        // before any location is known.
        poiList = LocationCache.getLocationList();
        adapter.addAll(poiList);
        listView.setAdapter(adapter);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        baiduMap = mapView.getMap();
        // Enables the my-location layer so the MyLocationData pushed by fixes and sensor events is
        // drawn.
        baiduMap.setMyLocationEnabled(true);
        locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        // Location, map listeners and geocoder are started from here, either at once or after the
        // user grants access.
        requestPermissions();
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * Gathers whichever of the fine location, coarse location and storage permissions are still
     * missing; with none missing it starts everything at once, otherwise it shows a notice dialog
     * whose confirm button asks for only the missing ones.
     */
    private void requestPermissions() {
        final List<String> permissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(permissions.size() > 0) {
            if(permissionDialog == null) {
                permissionDialog = new NoticeDialog(context);
            }
            permissionDialog.show();
            permissionDialog.setTitleImage(R.drawable.pupup_img_location);
            permissionDialog.setTitle("无法获取位置");
            permissionDialog.setDetail("天气即时显示，动态尽在掌握\n随时加入定位，记录日程地点");
            permissionDialog.setConfirmText("马上开启");
            permissionDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String [] permissionArray = new String[permissions.size()];
                    permissions.toArray(permissionArray);
                    // The runtime request is made only on API 23 and above and only when something
                    // is missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionArray.length > 0) {
                        performRequestPermissions("", permissionArray,
                                1, new BasePermissionsActivity.PermissionCallback() {
                            @Override
                            public void onPermissionAllGranted() {
                                permissionDialog.dismiss();
                                startLocation();
                                setMapListeners();
                                initGeoCoder();
                            }

                            @Override
                            public void onPermissionGranted(int[] grantResults) {
                                // This callback receives partial results, so the toast appears
                                // first and setup then goes on only if enough was granted.
                                ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                // With fewer than three results the callback returns without
                                // starting location.
                                if (grantResults.length < 3) {
                                    return;
                                }

                                // Only the two location permissions are required to go on
                                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                                    permissionDialog.dismiss();
                                    startLocation();
                                    setMapListeners();
                                    initGeoCoder();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            startLocation();
            setMapListeners();
            initGeoCoder();
        }
    }

    @Override
    protected void setListenner() {
        // Posts the location event key with no data and returns RESULT_OK with no intent, so
        // listeners receive the key without a place.
        clearLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventActionBean eventActionBean = new EventActionBean("event_key_location_data_callback");
                EventBus.getDefault().post(eventActionBean);
                setResult(RESULT_OK);
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivitywithnoBundle(TrackActivity.class);
            }
        });
        locationResetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets to following: clears overlays such as routes, returns the list to
                // recent-places mode and switches the map back to FOLLOWING.
                followMode = true;
                baiduMap.clear();
                searchMode = 0;
                updateLocationMode();
            }
        });
        searchBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 is the one onActivityResult handles for the search screen's
                // result.
                startActivityNeedResult(SearchLocationActivity.class,null,2);
                BehaviorTracker.trackClick(context, "edit_agenda_location_title_bt", "单击“请输入位置”");
            }
        });
        curLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works only after a reverse geocode has succeeded; the address joins province,
                // city and district with no separator and the name is the full formatted address.
                if(lastReverseResult != null) {
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.address = lastReverseResult.getAddressDetail().province + lastReverseResult.getAddressDetail().city + lastReverseResult.getAddressDetail().district;
                    poiInfo.name = lastReverseResult.getAddress();
                    poiInfo.location = lastReverseResult.getLocation();
                    addLocation(poiInfo);
                }

                BehaviorTracker.trackClick(context, "edit_agenda_location_now_bt", "单击“当前位置”");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The header sits at position 0, so position 1 maps to adapter index 0 and a
                // header tap gives -1 and is ignored.
                if((i - listView.getHeaderViewsCount()) >= 0) {
                    PoiInfo poiInfo = adapter.getList().get(i - listView.getHeaderViewsCount());
                    addLocation(poiInfo);
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                driveLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Inserts the place at the front of the cached list and saves it, with no check for
     * duplicates, then hands it on twice: as an EventBus event under key "data" and as the
     * "location_callback" extra of the result intent.
     */
    private void addLocation(PoiInfo poiInfo) {
        poiList.add(0, poiInfo);
        LocationCache.saveLocationList(poiList);
        ScheduleLocationBean bean = new ScheduleLocationBean();
        bean.setAddress(poiInfo.address);
        bean.setAddressDetail(poiInfo.name);
        // The place must carry a location, since its latitude and longitude are read here.
        bean.setLatitude(poiInfo.location.latitude);
        bean.setLongitude(poiInfo.location.longitude);

        EventActionBean locationAction = new EventActionBean();
        locationAction.setAction_key("event_key_location_data_callback");
        locationAction.setAction_data("data", bean);
        EventBus.getDefault().post(locationAction);

        Intent resultIntent =new Intent();
        resultIntent.putExtra("location_callback",bean);
        this.setResult(RESULT_OK,resultIntent);
        context.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, or from request codes other than 2, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (data != null) {
                        String search_type = data.getStringExtra("location_type");
                        // Type "1" means the search screen already chose a place, so its intent is
                        // passed straight through as this screen's result.
                        if ("1".equals(search_type)) {
                            this.setResult(RESULT_OK, data);
                            this.context.finish();
                        } else if ("2".equals(search_type)) {
                            List<PoiInfo> list = LocationCache.getLocationList();
                            adapter.clear();
                            adapter.addAll(list);
                            adapter.notifyDataSetChanged();
                            recentlyText.setText("搜索结果");
                            PoiInfo poiInfo = list.get(0);
                            baiduMap.clear();
                            PlanNode startNode = PlanNode.withLocation(new LatLng(latitude, longitude));
                            PlanNode endNode = PlanNode.withLocation(poiInfo.location);
                            DrivingRoutePlanOption DrivingRoutePlanOption = new DrivingRoutePlanOption();
                            DrivingRoutePlanOption.from(startNode);
                            DrivingRoutePlanOption.to(endNode);
                            // The logged straight-line distance is measured from the
                            // reverse-geocoded location, not from the fix used as the route start.
                            LogUtils.Logger.debug("mBaiduMap","" + DistanceUtil.getDistance(lastReverseResult.getLocation(), poiInfo.location));
                            routeSearch.drivingSearch(DrivingRoutePlanOption);

                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // The orientation sensor is registered at UI rate while visible and unregistered in
        // onPause, so no compass events arrive in the background.
        mapView.onResume();
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        sensorManager.unregisterListener(this);
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each resource is released only if it exists; the geocoder stays null when location
        // access was never granted. Nulling mapView also makes late location callbacks return
        // early.
        if (locationClient != null) {
            locationClient.stop();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            mapView = null;
        }
        if(geoCoder != null)
            geoCoder.destroy();
        if(routeSearch != null)
            routeSearch.destroy();
        super.onDestroy();
    }

    /**
     * Sets the map mode first, then asks for GPS-assisted fixes in bd09ll coordinates, the system
     * the map uses, about once every 1000 ms, each delivered to LocationReceiver.
     */
    public void startLocation() {
        updateLocationMode();
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Reverse geocoding runs whenever any map movement settles, whether from a drag or from the
     * animated recentring, using the map centre as the point.
     */
    public void setMapListeners() {
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                reverseGeocode(mapStatus.target);
            }
        });

        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Only a move gesture counts as a drag; a plain tap leaves follow mode and list
                // mode unchanged.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                    followMode = false;
                    updateLocationMode();
                    searchMode = 1;
                }
            }
        });
    }

    /**
     * Clears every overlay before adding the marker, so at most this one marker remains and any
     * drawn route is removed.
     */
    private void addMarker(LatLng latLng) {
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(markerIcon);
        baiduMap.clear();
        baiduMap.addOverlay(option);
    }

    private void reverseGeocode(LatLng latLng) {
        // The request is asynchronous; its result arrives in onGetReverseGeoCodeResult.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng).newVersion(0));
    }

    /**
     * Derives the map mode from followMode and applies it with the direction arrow enabled, so the
     * indicator shows the compass heading.
     */
    private void updateLocationMode() {
        if (followMode) {
            locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        } else {
            locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        }
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(locationMode, true, null));
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Reads the azimuth in degrees and redraws only when it moved more than 1 degree from the
        // previous reading; for example 120.4 then 121.0 is skipped, while 120.4 then 121.6
        // redraws with direction 121. The comparison is against the last reading rather than the
        // last drawn one.
        double sensorDegree = sensorEvent.values[0];
        if (Math.abs(sensorDegree - lastSensorDegree) > 1) {
            direction = (int) sensorDegree;

            myLocationData = new MyLocationData.Builder()
                    .accuracy(accuracy)
                    .direction(direction)
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();
            baiduMap.setMyLocationData(myLocationData);
        }
        lastSensorDegree = sensorDegree;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.showShortToast("抱歉，未能找到结果");
            return;
        }
        lastReverseResult = result;
        curLocationText.setText(result.getSematicDescription());
        // In recent-places mode only the header label is shown; in drag mode the list is replaced
        // by places near the map centre.
        if(searchMode == 0) {
            recentlyText.setVisibility(View.VISIBLE);
        } else if(searchMode == 1){
            adapter.clear();
            for (PoiInfo poiInfo : result.getPoiList()) {
                adapter.add(poiInfo);
            }
            adapter.notifyDataSetChanged();
            recentlyText.setText("搜索结果");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_location:
                if(lastReverseResult == null) {
                    ToastUtils.showShortToast("没获取到当前位置");
                    return;
                }
                baiduMap.clear();
                PoiInfo poiInfo = (PoiInfo) view.getTag();
                PlanNode startNode = PlanNode.withLocation(new LatLng(latitude, longitude));
                PlanNode endNode = PlanNode.withLocation(poiInfo.location);
                DrivingRoutePlanOption DrivingRoutePlanOption = new DrivingRoutePlanOption();
                DrivingRoutePlanOption.from(startNode);
                DrivingRoutePlanOption.to(endNode);
                LogUtils.Logger.debug("mBaiduMap","" + DistanceUtil.getDistance(lastReverseResult.getLocation(), poiInfo.location));
                routeSearch.drivingSearch(DrivingRoutePlanOption);
                break;
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.showShortToast("抱歉，未找到结果");
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            driveLayout.setVisibility(View.VISIBLE);
            DrivingRouteLine line = result.getRouteLines().get(0);
            trafficLightText.setText(line.getLightNum() + "");
            int distance = line.getDistance() / 1000;
            int decimal = line.getDistance() % 1000 / 100;
            distanceText.setText(distance + "." + decimal);
            timeText.setText(line.getDuration() / 60 + "");
            // Draws the first route line and zooms the map so the whole route fits.
            RouteOverlay overlay = new RouteOverlay(baiduMap);
            overlay.setRouteLine(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * For each fix it stores the coordinates and radius, pushes them to the map with the current
     * compass direction, reverse geocodes while following, and on the first fix animates to that
     * point at zoom 18.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes that arrive after onDestroy has nulled mapView are dropped.
            if (bdLocation == null || mapView == null)
                return;
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            accuracy = bdLocation.getRadius();
            myLocationData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(direction)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(myLocationData);

            if (followMode) {
                reverseGeocode(new LatLng(latitude, longitude));
            }
            if (firstLocate) {
                firstLocate = false;
                LatLng center = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(center).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    /**
     * Inflates the header with no parent and adds it to the list, so it scrolls with the rows and
     * takes position 0.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.head_schedule_location,null);
        taskLocationLayout = (LinearLayout) headerView.findViewById(R.id.ll_task_location);
        dividerView = headerView.findViewById(R.id.v_divider);
        taskLocationText = (TextView) headerView.findViewById(R.id.tv_task_location);
        clearLocationButton = (Button) headerView.findViewById(R.id.btn_clear_location);
        clickLocationText = (TextView) headerView.findViewById(R.id.tv_click_location);
        curLocationText = (TextView) headerView.findViewById(R.id.tv_cur_location);
        recentlyText = (TextView) headerView.findViewById(R.id.tv_recently);
        listView.addHeaderView(headerView);
    }


    /**
     * Route overlay that supplies no start icon and the end icon from icon_roadline_end to the
     * drawing done by DrivingLineOverlay.
     */
    private class RouteOverlay extends DrivingLineOverlay {

        public RouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartIcon() {
            return null;
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_roadline_end);
        }
    }

}
