/*
 * Builds the common parameter map for API calls: service code, payload, paging values, the saved
 * user token, and a JSON description of the device and its last known location. buildParams calls
 * buildDeviceInfo for the device JSON and then logParams, which writes a summary to the log with
 * the token masked.
 */
package com.calvovo.smarttool.api2;

import com.baidu.location.BDLocation;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * Null arguments are left out of the map rather than sent as empty values, and the token is
     * read from UserPrefs again on each call.
     */
    public static Map<String, String> buildParams(String serCode, String dataMsg, String pageSize, String pageNumber) {
        String token = UserPrefs.getDefaultInstance().getToken();
        Map<String, String> paramsMap = new HashMap<>();
        if (serCode != null) {
            paramsMap.put("serCode", serCode);
        }

        if (dataMsg != null) {
            paramsMap.put("dataMsg", dataMsg);
        }

        if (token != null) {
            paramsMap.put("token", token);
        }

        // buildDeviceInfo returns the Gson output of a map, which is never null, so userDevice is
        // present in practice.
        String deviceInfo = buildDeviceInfo();
        if (deviceInfo != null) {
            paramsMap.put("userDevice", deviceInfo);
        }

        if (pageSize != null) {
            paramsMap.put("pageSize", pageSize);
        }

        if (pageNumber != null) {
            paramsMap.put("pageNumber", pageNumber);
        }

        logParams(serCode, dataMsg, token, deviceInfo, pageSize, pageNumber);
        return paramsMap;
    }


    /**
     * Gathers device and app attributes into a map and serializes it with the shared Gson into one
     * JSON object string. Location fields are added only when the application has a location. lng
     * and lat go in as Double, so they serialize as JSON numbers, while the other values are
     * strings.
     */
    public static String buildDeviceInfo() {
        BDLocation location = SmartToolApplication.getInstance().getLocation();
        Map<String, Object> parms = new HashMap<>();
        parms.put("devicetag", DeviceUtils.getDeviceId(SmartToolApplication
                .getInstance().
                        getApplicationContext()));
        parms.put("devicetagapp", DeviceUtils.getDeviceId(SmartToolApplication
                .getInstance().
                        getApplicationContext()));
        parms.put("devicetype", "1");
        parms.put("devicemodel", AppConfig.getDeviceModel());
        parms.put("isroot", "2");
        parms.put("channelname", "sampleappandroid");
        parms.put("channeltype", "sa");
        parms.put("networktype", AppConfig.getNetworkType(SmartToolApplication.getInstance().getApplicationContext()));
        parms.put("ip", AppConfig.getIp(SmartToolApplication.getInstance().getApplicationContext()));
        parms.put("osversion", AppConfig.getOsVersion());
        parms.put("appversion", AppConfig.getAppVersionCode(SmartToolApplication.getInstance().getApplicationContext()) + "");
        parms.put("channel", AnalyticsConfig.getChannel(SmartToolApplication.getInstance().getApplicationContext()));
        if (location != null) {
            parms.put("lng", Double.valueOf(location.getLongitude()));
            parms.put("lat", Double.valueOf(location.getLatitude()));
            parms.put("address", location.getAddrStr());
            parms.put("province", location.getProvince());
            parms.put("devicetag", DeviceUtils.getDeviceId(SmartToolApplication
                    .getInstance().
                            getApplicationContext()));
            parms.put("devicetype", "1");
            parms.put("devicemodel", AppConfig.getDeviceModel());
            parms.put("isroot", "2");
            parms.put("city", location.getCity());
            parms.put("area", location.getDistrict());
            parms.put("road", location.getStreet());
            parms.put("housenumber", location.getStreetNumber());

        }

        return com.calvovo.library.util.JsonUtils.getInstance().getGson().toJson(parms);
    }


    /**
     * Used only for logging: the token is always written as "***", and null arguments appear as
     * the text "null".
     */
    public static void logParams(String serCode, String dataMsg, String token, String userDevice, String pageSize, String pageNumber) {
        StringBuilder builder = new StringBuilder();
        builder.append("serCode=").append(serCode).append("&");
        builder.append("dataMsg=").append(dataMsg).append("&");
        builder.append("token=").append("***").append("&");
        builder.append("userDevice=").append(userDevice).append("&");
        builder.append("pageSize=").append(pageSize).append("&");
        builder.append("pageNumber=").append(pageNumber);
        LogUtils.Logger.info("OkHttp", builder.toString());
    }
}
