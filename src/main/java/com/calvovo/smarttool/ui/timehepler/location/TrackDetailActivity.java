/*
 * Draws one day of the user's footprints on a Baidu map. The start point passed in as
 * "track_point" centers the camera at zoom 16, and its creation time gives the day string that
 * loadTrackPoints sends to the server. On a successful reply drawTrack places a marker for every
 * point, with start and end icons at the ends, records each marker's id against its point, and
 * joins all points with a dotted textured line. Tapping one of those markers shows that point's
 * time and address in a toast.
 */
package com.calvovo.smarttool.ui.timehepler.location;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.TrackPointBean;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class TrackDetailActivity extends BaseActivity {
    private MapView mapView;
    private BaiduMap baiduMap;
    private BitmapDescriptor startIcon;
    private BitmapDescriptor endIcon;
    private BitmapDescriptor pointIcon;
    private BitmapDescriptor lineTexture;
    private Polyline polyline;
    private ImageView backButton;
    /**
     * Marker id to track point, filled by drawTrack and read by the marker click listener; entries
     * are never removed.
     */
    private HashMap<String,TrackPointBean> markerTrackPoints = new HashMap<>();

    @Override
    protected int generateLayout() {
        return R.layout.activity_track_detail;
    }

    @Override
    protected void setUpViews() {
        StatusBarUtils.setTranslucentStatusBar(this);
        backButton = (ImageView)findViewById(R.id.imv_back);
        mapView = (MapView) findViewById(R.id.bmapView);
    }

    @Override
    protected void setUpDatas() {
        baiduMap = mapView.getMap();
        startIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
        endIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
        pointIcon = BitmapDescriptorFactory.fromResource(R.drawable.footprint_icon_point);
        // The line texture is read from the app's assets rather than from drawable resources.
        lineTexture = BitmapDescriptorFactory.fromAsset("footprint_line.png");
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            TrackPointBean trackPointBean = extras.getParcelable("track_point");
            if (trackPointBean != null){
                MapStatus.Builder builder = new MapStatus.Builder();
                // Latitude and longitude arrive as strings; Double.parseDouble throws
                // NumberFormatException on text that is not a number.
                MapStatus mapStatus = builder.target( new LatLng(Double.parseDouble(trackPointBean.getLat()),Double.parseDouble(trackPointBean.getLng())) ).zoom(16).build();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                // createtime is a millisecond timestamp, as TrackViewHolder also reads it; the day
                // string is year, month and day joined by hyphens, with month and day passed
                // through DateUtils.formatTwoDigits.
                DateTime dateTime = new DateTime(trackPointBean.getCreatetime());
                loadTrackPoints(dateTime.getYear() + "-"
                        + DateUtils.formatTwoDigits(dateTime.getMonthOfYear()) + "-"
                        + DateUtils.formatTwoDigits(dateTime.getDayOfMonth()));
            }
        }
    }

    @Override
    protected void setListenner() {
        // baiduMap is assigned in setUpDatas, so this relies on that having run before
        // setListenner.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean result = false;

                // Returns true only for markers drawn by drawTrack; any other marker gets false.
                if (markerTrackPoints.containsKey(marker.getId())) {
                    TrackPointBean trackPointBean = markerTrackPoints.get(marker.getId());
                    DateTime day = new DateTime(trackPointBean.getCreatetime());
                    // Hours and minutes are not zero-padded, so 9:05 shows as 9时5分, with the
                    // address on a new line.
                    ToastUtils.showShortToast(day.getYear()+"年"+day.getMonthOfYear()+"月"+day.getDayOfMonth()+"日"+day.getHourOfDay()+"时"+day.getMinuteOfHour()+"分\n"+trackPointBean.getAddress());
                    result = true;
                }
                return result;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();

    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }
    private void loadTrackPoints(String day){
        showLoadingDialog();
        HashMap<String,String> param = new HashMap<>();
        // The day is sent as a JSON object with the single key theday, built with the shared JSON
        // converter.
        param.put("theday",day);
        Map<String,String> map = RequestParams.buildParams(ApiCode.QueryUserTrackPoint.getNo(), JsonUtils.getInstance().getConverter().toJson(param),null,null);

        SmartToolApplication.getLoginNetClient()
                .fetchTrackPoints(map)
        .subscribe(new ApiSubscriber<BaseResult<List<TrackPointBean>>>() {
            @Override
            public void onNext(BaseResult<List<TrackPointBean>> listBaseResult) {
                hideLoadingDialog();
                // Only a successful reply draws anything; failures and errors just hide the dialog
                // and leave the map without a route.
                if (listBaseResult.isSuccessful()){
                    drawTrack(listBaseResult.getResult());
                }
            }

            @Override
            public void onError(NetErrors.ApiException apiException) {
                hideLoadingDialog();
            }
        });

    }
    private void drawTrack(List<TrackPointBean> trackPoints){
        // A null or empty list draws nothing, not even the line.
        if (trackPoints == null || trackPoints.size() <= 0){
            return;
        }
        ArrayList<LatLng> points = new ArrayList<>();
        for (int i=0;i<trackPoints.size();i++){
            TrackPointBean point = trackPoints.get(i);
            LatLng latLng = new LatLng(Double.parseDouble(point.getLat()),Double.parseDouble(point.getLng()));
            points.add(latLng);
            MarkerOptions overlayOptions;
            // With a single point only the start icon is placed, because the first branch is
            // tested before the last.
            if (i == 0){
                // Each marker also carries its point in a bundle under track_point; the click
                // handler itself looks points up through markerTrackPoints instead.
                Bundle bundle = new Bundle();
                bundle.putParcelable("track_point",point);
                overlayOptions = new MarkerOptions().position(latLng)
                        .zIndex(8)
                        .icon(startIcon)
                        .extraInfo(bundle);
            }else if(i == trackPoints.size() -1){
                Bundle bundle = new Bundle();
                bundle.putParcelable("track_point",point);
                overlayOptions = new MarkerOptions().position(latLng)
                        .zIndex(8)
                        .icon(endIcon)
                        .extraInfo(bundle);
            }else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("track_point",point);
                // Middle points are flat markers, lying on the map plane instead of standing
                // upright.
                overlayOptions = new MarkerOptions().position(latLng)
                        .zIndex(8)
                        .flat(true)
                        .icon(pointIcon)
                        .extraInfo(bundle);
            }
            // addOverlay returns the created overlay, which is a Marker for MarkerOptions; its id
            // keys the lookup map.
            Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
            markerTrackPoints.put(marker.getId(),point);
        }
        // Points are joined in list order, so the line follows the order in which the server
        // returned them.
        PolylineOptions polylineOptions = new PolylineOptions().width(15)
                .points(points)
                .dottedLine(true)
                .customTexture(lineTexture);
        baiduMap.addOverlay(polylineOptions);
    }
}
