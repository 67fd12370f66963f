/*
 * Shows the user's live position on a Baidu map with a heading arrow, and describes any point the
 * user taps. A LocationClient asks for a fix every second and LocationReceiver stores the latest
 * latitude, longitude and accuracy, which onSensorChanged reuses when the compass heading changes,
 * so both feed the same MyLocationData. The followLocation flag picks FOLLOWING or NORMAL mode
 * through updateLocationMode: dragging or tapping the map clears it and the reset button sets it
 * again. Tapped points and, while following, every new fix are reverse-geocoded, and the answer
 * appears in a strip placed at the map's bottom edge.
 */
package com.calvovo.smarttool.ui.timehepler.location;

import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;

public class LocationMapActivity extends BaseTitleActivity implements SensorEventListener,OnGetGeoCoderResultListener{

    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * True until the first fix arrives; that first fix alone moves the camera to the user at zoom
     * 18.
     */
    private boolean firstLocate = true;
    private BDLocationListener locationListener = new LocationReceiver();
    private SensorManager sensorManager;
    /**
     * Previous raw azimuth from the orientation sensor, compared with each new reading to ignore
     * small jitter.
     */
    private double lastSensorValue;
    /**
     * Heading in whole degrees last applied to the marker; LocationReceiver reuses it so a new fix
     * keeps the current arrow direction.
     */
    private float direction;
    private MyLocationData locationData;
    /**
     * Latest fix coordinates, kept so onSensorChanged can rebuild the location data between fixes;
     * they stay 0 until the first fix arrives.
     */
    private double latitude,longitude;
    /**
     * Accuracy radius of the latest fix, reused by onSensorChanged in the same way.
     */
    private float accuracy;
    private MyLocationConfiguration.LocationMode locationMode;
    /**
     * While true the map tracks the user and every fix is reverse-geocoded; a drag or tap on the
     * map sets it false.
     */
    private boolean followLocation = true;
    /**
     * Marker image for tapped points, created once with the activity and reused for every tap.
     */
    private BitmapDescriptor markIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_icon);
    private GeoCoder geoCoder = null;
    /**
     * Bottom result strip, inflated lazily on the first result and reused after that together with
     * its text, close button and layout params.
     */
    private View geoResultView;
    private TextView geoResultText;
    private ImageView closeButton;
    private MapViewLayoutParams.Builder layoutParams;
    private ImageView resetButton;

    @Override
    protected int generateLayout() {
        return R.layout.activity_location_map;
    }

    @Override
    protected void setUpViews() {
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        resetButton = (ImageView) findViewById(R.id.imv_location_reset);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("定位");
        rightButton.setImageDrawable(getResources().getDrawable(R.drawable.nav_icon_footprint));
        // initLocation must run first because it assigns baiduMap, which setMapListeners and
        // initGeoCoder's callers rely on.
        initLocation();
        setMapListeners();
        initGeoCoder();
    }

    @Override
    protected void setListenner() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivitywithnoBundle(TrackActivity.class);
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followLocation = true;
                updateLocationMode();
            }
        });
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
        // sensorManager is only assigned in initLocation, so this relies on setUpDatas having run
        // before the first resume; onPause removes the listener again.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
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
        // Stopping the client first ends the one-second fixes before the map's location layer is
        // turned off.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Clearing the reference makes any late LocationReceiver callback or showGeoResult call
        // return early.
        mapView = null;
        geoCoder.destroy();
        super.onDestroy();
    }

    public void initLocation(){
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Starts in FOLLOWING; updateLocationMode then recomputes the mode from followLocation,
        // which is true at this point.
        locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        updateLocationMode();
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests fixes in bd09ll, Baidu's latitude/longitude system, so they line up with this
        // map without conversion.
        option.setCoorType("bd09ll");
        // A 1000 ms scan span means LocationReceiver runs about once a second while the client is
        // started.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);

        locationClient.start();
    }
    public void initGeoCoder() {
        // 初始化反地理编码实例
        geoCoder = GeoCoder.newInstance();
        //设置反地理编码结果回调
        geoCoder.setOnGetGeoCodeResultListener(this);
    }
    public void setMapListeners(){
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener(){
            @Override
            public void onMapClick(LatLng latLng) {
                // A plain tap marks the point, asks for its address, and stops following so the
                // camera stays on the chosen spot.
                showMarker(latLng);
                reverseGeocode(latLng);
                locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                followLocation = false;
                updateLocationMode();
            }
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // A tap on a map POI shows the POI's own name directly instead of sending a
                // reverse-geocode request.
                showMarker(mapPoi.getPosition());
                showGeoResult(mapPoi.getName());
                locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                followLocation = false;
                updateLocationMode();
                return false;
            }
        });
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener(){
            @Override
            public void onMapLongClick(LatLng latLng) {
            }
        });
        baiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener(){
            @Override
            public void onMapDoubleClick(LatLng latLng) {
            }
        });
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener(){
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Only drag moves stop following; a touch down or up on its own leaves the mode
                // unchanged.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                    locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                    followLocation = false;
                    updateLocationMode();
                }
            }
        });
    }
    private void showMarker(LatLng point){
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(markIcon);
        // Clearing all overlays first keeps a single marker on the map, the one for the latest
        // tap.
        baiduMap.clear();
        baiduMap.addOverlay(option);
    }
    private void reverseGeocode(LatLng pt){
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(pt)
                // 指定获取哪个版本的反地理编码数据
                .newVersion(0));
    }
    private void showGeoResult(String address){
        if (mapView == null){
            return;
        }
        // The strip is built only once; later calls skip straight to updating its text.
        if (geoResultView == null){
            geoResultView = LayoutInflater.from(this).inflate(R.layout.layout_geo_result_show,null);
            geoResultText = (TextView) geoResultView.findViewById(R.id.tv_geo_result);
            closeButton = (ImageView) geoResultView.findViewById(R.id.imv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes only the strip; the view, its text and the layout params stay cached
                    // so the next result can add it back.
                    baiduMap.setViewPadding(0,0,0, DensityUtil.dp2px(LocationMapActivity.this,50));
                    mapView.removeView(geoResultView);
                }
            });
            layoutParams = new MapViewLayoutParams.Builder();
            layoutParams.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);
            // Width and position come from the map view's size at the first result, spanning the
            // full width at x 0 and y equal to the map's height, in absolute mode.
            layoutParams.width(mapView.getWidth());
            layoutParams.height(DensityUtil.dp2px(this, 47));
            layoutParams.point(new Point(0,mapView.getHeight()));
            layoutParams.align(1,16);
            // Adds 50dp of bottom padding to the map, slightly more than the 47dp strip height.
            baiduMap.setViewPadding(0,0,0, DensityUtil.dp2px(this,50));
        }
        if (mapView != null){
            // Looks for ly_containor inside the map view to decide whether the strip is already
            // attached; when it is, only the text changes.
            if (mapView.findViewById(R.id.ly_containor) == null){
                mapView.addView(geoResultView,layoutParams.build());
            }
            geoResultText.setText(address);
        }
    }
    private void updateLocationMode(){
        // The mode is derived from followLocation alone, so callers change the flag rather than
        // locationMode.
        if (followLocation){
            locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        }else{
            locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        }
        // Turns on the direction arrow and passes null for the icon, so the SDK's default location
        // marker is drawn.
        baiduMap.setMyLocationConfiguration(
                new MyLocationConfiguration(
                        locationMode,
                        true,
                        null));
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // DATA_X is the first value, the azimuth in degrees for TYPE_ORIENTATION.
        double currentSensorValue = sensorEvent.values[SensorManager.DATA_X];
        // Example: last 90.4 and current 91.2 differ by 0.8, so nothing changes; current 91.6
        // differs by 1.2, so direction becomes 91 after the int cast truncates.
        if (Math.abs(currentSensorValue - lastSensorValue) > 1.0) {
            direction = (int) currentSensorValue;
            locationData = new MyLocationData.Builder()
                    .accuracy(accuracy)
                    .direction(direction)
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();
            baiduMap.setMyLocationData(locationData);
        }
        // Updated on every event, so the threshold compares consecutive readings rather than the
        // heading last applied.
        lastSensorValue = currentSensorValue;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
    public class LocationReceiver implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location) {

            // mapView is null after onDestroy, so fixes arriving late are dropped.
            if (location == null || mapView == null){
                return;
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getRadius();
            locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(direction)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locationData);
            // While following, each fix, about one a second, sends a reverse-geocode request that
            // refreshes the bottom strip.
            if (followLocation){
                reverseGeocode(new LatLng(latitude,longitude));
            }
            // Only the first fix animates the camera, so later fixes do not override a position
            // the user chose.
            if (firstLocate){
                firstLocate = false;
                LatLng point = new LatLng(location.getLatitude(),location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                MapStatus mapStatus = builder.target(point).zoom(18).build();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code shows a short "sorry, no result found" toast and leaves
        // the strip unchanged.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR){
            ToastUtils.showShortToast("抱歉，未能找到结果");
        }else{
            // Puts the result's semantic description into the bottom strip.
            showGeoResult(reverseGeoCodeResult.getSematicDescription());
        }
    }
}
