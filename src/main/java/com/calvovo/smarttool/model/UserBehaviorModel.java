/*
 * Describes one user-behaviour report: the device, page, event, traffic source, network and system
 * details of a single event. Fields are filled through setters, with efrom, systemname and ostype
 * preset to fixed values. getDataParams hands the whole object as the body to ReportRequestBuilder
 * and picks the report action from whether a login token is stored, returning the request
 * parameters as a string map.
 */
package com.calvovo.smarttool.model;

import android.text.TextUtils;

import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.prefs.UserPrefs;

import java.util.Map;

/**
 * No field is validated, so every getter except those of the three preset fields may return null
 * until its setter is called.
 */
public class UserBehaviorModel {
    private String devicetag;//设备唯一标识
    private String url;//页面地址
    /**
     * Default event source; setEfrom can replace it.
     */
    private String efrom = "sgx";//当前页面事件来源
    private String etype;//当前页面事件类型
    private String title;//页面标题
    private String position;//页面所处的位置，一般为城市编码
    private String innermedia;//站内来源
    private String outermedia;//站外来源
    private String referrer;//从哪个页面链接过来的（聚合可能有多个,逗号分隔）
    private String ip;//IP地址
    private String channel;//渠道标识
    private String networktype;//网络类型
    /**
     * ios = iOS OS（系统名称）
     * android = android OS（系统名称）
     */
    private String systemname = "android OS";//操作系统名称
    private String systemversion;//操作系统版本
    private String productversion;//产品版本号
    private String useragent;//浏览器信息

    /**
     * 当前表示手机方向
     * ①横屏和右横屏：landscape
     * ②竖屏和反向竖屏：portrait
     */
    private String gyro;
    /**
     * Kept alongside systemname with its own preset value; the two are set independently.
     */
    private String ostype = "android";//操作系统类型

    public String getDevicetag() {
        return devicetag;
    }

    public void setDevicetag(String devicetag) {
        this.devicetag = devicetag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEfrom() {
        return efrom;
    }

    public void setEfrom(String efrom) {
        this.efrom = efrom;
    }

    public String getEtype() {
        return etype;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getInnermedia() {
        return innermedia;
    }

    public void setInnermedia(String innermedia) {
        this.innermedia = innermedia;
    }

    public String getOutermedia() {
        return outermedia;
    }

    public void setOutermedia(String outermedia) {
        this.outermedia = outermedia;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNetworktype() {
        return networktype;
    }

    public void setNetworktype(String networktype) {
        this.networktype = networktype;
    }

    public String getSystemname() {
        return systemname;
    }

    public void setSystemname(String systemname) {
        this.systemname = systemname;
    }

    public String getSystemversion() {
        return systemversion;
    }

    public void setSystemversion(String systemversion) {
        this.systemversion = systemversion;
    }

    public String getProductversion() {
        return productversion;
    }

    public void setProductversion(String productversion) {
        this.productversion = productversion;
    }

    public String getUseragent() {
        return useragent;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public String getGyro() {
        return gyro;
    }

    public void setGyro(String gyro) {
        this.gyro = gyro;
    }

    public String getOstype() {
        return ostype;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    /**
     * The token is read from UserPrefs on every call rather than cached, so the same instance
     * yields the logged-in action after login and the no-login action after logout. Any non-empty
     * token counts as logged in; null or empty selects the no-login action. Both branches use the
     * same body and builder chain and differ only in the action number.
     */
    public Map<String, String> getDataParams() {
        //根据是否登录
        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
            // setBody receives this object and buildParams runs right away, so the field values as
            // they stand at this call go into the parameters.
            return ReportRequestBuilder.create().setAction(ApiCode.UserBehavior.getNo())
                    .setBody(this)
                    .buildParams();
        } else {
            return ReportRequestBuilder.create().setAction(ApiCode.NoLoginFilterUserBehavior.getNo())
                    .setBody(this)
                    .buildParams();
        }
    }

    @Override
    public String toString() {
        // Prints every field in quotes, with unset fields shown as 'null'; the prefix is
        // UserBehavior rather than the class name.
        return "UserBehavior{" +
                "devicetag='" + devicetag + '\'' +
                ", url='" + url + '\'' +
                ", efrom='" + efrom + '\'' +
                ", etype='" + etype + '\'' +
                ", title='" + title + '\'' +
                ", position='" + position + '\'' +
                ", innermedia='" + innermedia + '\'' +
                ", outermedia='" + outermedia + '\'' +
                ", referrer='" + referrer + '\'' +
                ", ip='" + ip + '\'' +
                ", channel='" + channel + '\'' +
                ", networktype='" + networktype + '\'' +
                ", systemname='" + systemname + '\'' +
                ", systemversion='" + systemversion + '\'' +
                ", productversion='" + productversion + '\'' +
                ", useragent='" + useragent + '\'' +
                ", gyro='" + gyro + '\'' +
                ", ostype='" + ostype + '\'' +
                '}';
    }
}
