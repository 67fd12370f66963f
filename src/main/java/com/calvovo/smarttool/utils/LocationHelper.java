/*
 * Wraps a location client from the Baidu location SDK to get one position fix and hand it back.
 * registerListener builds a client with getDefaultOption and attaches the private listener, then
 * start begins requests. Each result is logged; a GPS, network or offline fix is stored on the
 * application, passed to the LocationCallback, and ends the session through stop. Other results
 * count down retryCount and, once it reaches zero, stop and report an error, while a null location
 * or server error stops at once. stop discards the client, so a later session needs
 * registerListener again before start.
 */
package com.calvovo.smarttool.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.SmartToolApplication;

public class LocationHelper {
    /**
     * Replaced by registerListener and set to null by stop, so start, stop, applyOption and
     * unregisterListener check it for null before use.
     */
    private LocationClient locationClient = null;
    private Object lock = new Object();
    private LocationClientOption customOption;
    private LocationClientOption defaultOption;

    /**
     * The number of failed results allowed per session; start resets it to 2, so the second
     * non-fix result triggers the error path.
     */
    private int retryCount = 2;

    /**
     * The client built here gets the default option but no listener, so results reach this helper
     * only after registerListener.
     */
    public LocationHelper(Context context) {
        synchronized (lock) {
            if (locationClient == null) {
                locationClient = new LocationClient(context);
                locationClient.setLocOption(getDefaultOption());
            }
        }
    }

    public boolean registerListener() {
        boolean isSuccess = false;
        // locationListener is set by its field initializer before the constructor body runs, so
        // this check passes for any constructed helper.
        if (locationListener != null) {
            // A new client replaces the constructor's one, using the application context and the
            // default option, so an option given earlier to applyOption is not carried over.
            locationClient = new LocationClient(SmartToolApplication.getInstance().getApplicationContext());
            locationClient.setLocOption(getDefaultOption());
            locationClient.registerNotifyLocationListener(locationListener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public void unregisterListener() {
        if (locationListener != null && locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    public boolean applyOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            // A running client is stopped before the option changes and is not restarted, so start
            // must be called again to resume.
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
            customOption = option;
            if (locationClient != null) {
                locationClient.setLocOption(option);
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    public LocationClientOption getCustomOption() {
        return customOption;
    }

    public LocationClientOption getDefaultOption() {
        // Built once and cached, so later calls and each registerListener share the same option
        // object.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // Coordinates come back in the bd09ll system, so the latitude and longitude stored on
            // the application are in that system.
            defaultOption.setCoorType("bd09ll");
            // A scan span of 3000 ms asks for repeated results about every 3 seconds, so after a
            // failed result another callback can arrive and use up the next retry.
            defaultOption.setScanSpan(3000);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setNeedDeviceDirect(false);
            defaultOption.setLocationNotify(false);
            defaultOption.setIgnoreKillProcess(true);
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setIsNeedLocationPoiList(true);
            defaultOption.SetIgnoreCacheException(false);
            defaultOption.setIsNeedAltitude(false);
        }
        return defaultOption;
    }

    /**
     * 开始定位
     */
    public void start() {
        synchronized (lock) {
            // start does nothing when the client is null (after stop) or already running, and
            // retryCount is reset only when a session actually begins.
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
                retryCount = 2;
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
                // Dropping the client means start has no effect until registerListener creates a
                // new one.
                locationClient = null;
            }
        }
    }


    /**
     * Optional; each use below checks it for null, so results are dropped silently when none is
     * set.
     */
    private LocationCallback locationCallback;

    public void setLocationCallback(LocationCallback callback) {
        locationCallback = callback;
    }

    public interface LocationCallback {
        void onLocationReceived(BDLocation location);

        void onLocationError(String error);
    }

    /**
     * Runs for each result the client delivers; the first successful fix ends the session.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // A null location or a server error goes to the final else branch, which stops and
            // reports without using retries.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                // Builds a readable dump of the result for the log; the same text becomes the
                // error message when retries run out.
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nlocType : ");// 定位类型
                sb.append(location.getLocType());
                sb.append("\nlocType description : ");// *****对应的定位类型说明*****
                sb.append(location.getLocTypeDescription());
                sb.append("\nlatitude : ");// 纬度
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");// 经度
                sb.append(location.getLongitude());
                sb.append("\nradius : ");// 半径
                sb.append(location.getRadius());
                sb.append("\nCountryCode : ");// 国家码
                sb.append(location.getCountryCode());
                sb.append("\nCountry : ");// 国家名称
                sb.append(location.getCountry());
                sb.append("\ncitycode : ");// 城市编码
                sb.append(location.getCityCode());
                sb.append("\ncity : ");// 城市
                sb.append(location.getCity());
                sb.append("\nDistrict : ");// 区
                sb.append(location.getDistrict());
                sb.append("\nStreet : ");// 街道
                sb.append(location.getStreet());
                sb.append("\nStreetNumber : ");// 门牌号
                sb.append(location.getStreetNumber());
                sb.append("\naddr : ");// 地址信息
                sb.append(location.getAddrStr());
                sb.append("\nUserIndoorState: ");// *****返回用户室内外判断结果*****
                sb.append(location.getUserIndoorState());
                sb.append("\nDirection(not all devices have value): ");
                sb.append(location.getDirection());// 方向
                sb.append("\nlocationdescribe: ");
                sb.append(location.getLocationDescribe());// 位置语义化信息
                sb.append("\nPoi: ");// POI信息
                if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {

                    for (int i = 0; i < location.getPoiList().size(); i++) {

                        sb.append(location.getPoiList().get(i).getName() + ";");

                    }

                }
                if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());// 速度
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());// 卫星数目
                    sb.append("\nheight : ");
                    sb.append(location.getAltitude());// 海拔高度
                    sb.append("\ngps status : ");
                    sb.append(location.getGpsAccuracyStatus());// *****gps质量判断*****
                    sb.append("\ndescribe : ");
                    sb.append("gps定位成功");

                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                    if (location.hasAltitude()) {// *****如果有海拔高度*****
                        sb.append("\nheight : ");
                        sb.append(location.getAltitude());
                    }
                    sb.append("\noperationers : ");// 运营商信息
                    sb.append(location.getOperators());
                    sb.append("\ndescribe : ");
                    sb.append("网络定位成功");
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                    sb.append("\ndescribe : ");
                    sb.append("离线定位成功，离线定位结果也是有效的");
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    sb.append("\ndescribe : ");
                    sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    sb.append("\ndescribe : ");
                    sb.append("网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    sb.append("\ndescribe : ");
                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");

                }

                LogUtils.Logger.log("LocationService", sb.toString());

                // Only these three types count as a fix. The fix is saved on the application
                // before the callback runs, and then stop ends the session.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    SmartToolApplication.getInstance().setLocation(location);
                    if (locationCallback != null) {
                        locationCallback.onLocationReceived(location);
                    }
                    stop();
                } else {
                    // Example: start sets 2. The first failed result leaves 1 and waits for the
                    // next one; the second makes 0, stops, and reports the logged text.
                    retryCount--;
                    if (retryCount == 0) {
                        stop();
                        if (locationCallback != null) {
                            locationCallback.onLocationError(sb.toString());
                        }
                    }
                }
            } else {
                stop();
                if (locationCallback != null) {
                    locationCallback.onLocationError("服务异常");
                }
            }
        }
    };
}
