package com.calvovo.smarttool.model;

import java.util.List;

public class SystemConfig {
    /**
     * These are the default share link, message and image. The message and sharetitle hold fixed
     * Chinese text that is used until a setter replaces it.
     */
    private String shareurl = "https://h5.notes.example/iotglb-openapi/html/biji/sharepage/share_appdown.html?apptype=biji";
    private String sharecontent = "在这里可以建日程，合理规划时间，还能按时提醒你哦，更多有趣的功能等你来和我一起探索。";
    private String shareimg = "https://h5.notes.example/iotglb-openapi/html/biji/sharepage/images/share_appdown_icon.png";
    /**
     * There is no default, so this stays null until setIsshare is called, and readers must handle
     * null.
     */
    private String isshare;
    /**
     * The three sleeprecord fields each default to a separate web address. They are independent
     * values, related only by their numbered names.
     */
    private String sleeprecord1 = "https://h5.notes.example/iotglb-openapi/html/biji/shuimianfenxi/quefashuimian.html";
    private String register_agreement = "https://h5.notes.example/iotglb-openapi/html/biji/xieyi/registered.html";
    private String sleeprecord3 = "https://h5.notes.example/iotglb-openapi/html/biji/shuimianfenxi/shuimianchengxian.html";
    private String sharetitle = "嘿，和我一起开启日程安排吧。";
    private String sleeprecord2 = "https://h5.notes.example/iotglb-openapi/html/biji/shuimianfenxi/youzhishuimian.html";
    /**
     * Most fields from help_center onward default to addresses on a different host than the share
     * and sleeprecord fields, each with an apptype query parameter.
     */
    private String help_center = "https://h5.planner.example/iotglb-openapi/html/biji/membercentre/helpcenter_planner.html?apptype=planner";
    private String wechat_show = "https://h5.planner.example/iotglb-openapi/html/biji/membercentre/gzgzh_planner.html?apptype=planner";
    private String feedback_activity_h5="https://h5.planner.example/iotglb-openapi/html/biji/membercentre/feedback_acvitity1.html?apptype=planner";
    /**
     * Kept as a string rather than a boolean; the default is "1".
     */
    private String feedback_activity_onoff="1";
    private String weekviewguid_h5="https://h5.planner.example/iotglb-openapi/html/biji/app_dongxiao/shitu_yindao_ios.html?apptype=planner";
    private String service_agreement="https://h5.planner.example/iotglb-openapi/html/biji/xieyi/serviceagreement.html?apptype=planner";
    /**
     * Null until set, because no default script is supplied.
     */
    private String scheduleparse_js;
    private List<SortTodoUnitBean> todosortconfig ;
    private String cat_guide="https://h5.planner.example/iotglb-openapi/html/biji/membercentre/xryd.html?apptype=planner";
    private String aunt_help="https://h5.planner.example/iotglb-openapi/html/biji/membercentre/slq_mcjs.html?apptype=planner";
    private String four_quadrant_guide="https://h5.planner.example/iotglb-openapi/html/biji/membercentre/helpcenter_sixiangxian.html?apptype=planner";
    /**
     * This is a plain http base address ending in a slash, so a relative file path appended to it
     * needs no extra separator.
     */
    private String oss_file_path = "http://example-bucket.oss-cn-shenzhen.aliyuncs.com/";
    private String period_help = "https://h5.planner.example/iotglb-openapi/html/biji/membercentre/shengliqi_help.html?apptype=planner";
    private String wx_set_help = "https://h5.planner.example/iotglb-openapi/html/biji/membercentre/weixin_tixing_shezhi.html?apptype=planner";
    private String wx_preview_help = "https://h5.planner.example/iotglb-openapi/html/biji/membercentre/weixin_tixing_yulan.html?apptype=planner";
    private String q_a_help = "https://h5.planner.example/iotglb-openapi/html/biji/membercentre/helpcenter/common3.html?apptype=planner";


    public List<SortTodoUnitBean> getSortList() {
        // Returns the stored list itself, not a copy, so a caller's changes to it show up in this
        // object.
        return todosortconfig;
    }

    public void setSortList(List<SortTodoUnitBean> sortList) {
        this.todosortconfig = sortList;
    }

    public String getAunt_help() {
        return aunt_help;
    }

    public void setAunt_help(String aunt_help) {
        this.aunt_help = aunt_help;
    }

    public String getFour_quadrant_guide() {
        return four_quadrant_guide;
    }

    public void setFour_quadrant_guide(String four_quadrant_guide) {
        this.four_quadrant_guide = four_quadrant_guide;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public void setSharecontent(String sharecontent) {
        this.sharecontent = sharecontent;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }

    public String getIsshare() {
        return isshare;
    }

    public void setIsshare(String isshare) {
        this.isshare = isshare;
    }

    public String getSleeprecord1() {
        return sleeprecord1;
    }

    public void setSleeprecord1(String sleeprecord1) {
        this.sleeprecord1 = sleeprecord1;
    }

    public String getRegister_agreement() {
        return register_agreement;
    }

    public void setRegister_agreement(String register_agreement) {
        this.register_agreement = register_agreement;
    }

    public String getSleeprecord3() {
        return sleeprecord3;
    }

    public void setSleeprecord3(String sleeprecord3) {
        this.sleeprecord3 = sleeprecord3;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSleeprecord2() {
        return sleeprecord2;
    }

    public void setSleeprecord2(String sleeprecord2) {
        this.sleeprecord2 = sleeprecord2;
    }

    public String getHelp_center() {
        return help_center;
    }

    public void setHelp_center(String help_center) {
        this.help_center = help_center;
    }

    public String getWechat_show() {
        return wechat_show;
    }

    public void setWechat_show(String wechat_show) {
        this.wechat_show = wechat_show;
    }

    public String getFeedback_activity_h5() {
        return feedback_activity_h5;
    }

    public void setFeedback_activity_h5(String feedback_activity_h5) {
        this.feedback_activity_h5 = feedback_activity_h5;
    }

    public String getFeedback_activity_onoff() {
        // Returns the raw string; interpreting "1" or any other value is left to the caller.
        return feedback_activity_onoff;
    }

    public void setFeedback_activity_onoff(String feedback_activity_onoff) {
        this.feedback_activity_onoff = feedback_activity_onoff;
    }

    public String getWeekviewguid_h5() {
        return weekviewguid_h5;
    }

    public void setWeekviewguid_h5(String weekviewguid_h5) {
        this.weekviewguid_h5 = weekviewguid_h5;
    }

    public String getService_agreement() {
        return service_agreement;
    }

    public void setService_agreement(String service_agreement) {
        this.service_agreement = service_agreement;
    }

    public String getScheduleparse_js() {
        return scheduleparse_js;
    }

    public void setScheduleparse_js(String scheduleparse_js) {
        // Stores the script string as given; no parsing or checking happens here.
        this.scheduleparse_js = scheduleparse_js;
    }

    public String getCat_guide() {
        return cat_guide;
    }

    public void setCat_guide(String cat_guide) {
        this.cat_guide = cat_guide;
    }

    public String getOss_file_path() {
        return oss_file_path;
    }

    public void setOss_file_path(String oss_file_path) {
        this.oss_file_path = oss_file_path;
    }

    public String getPeriod_help() {
        return period_help;
    }

    public void setPeriod_help(String period_help) {
        this.period_help = period_help;
    }

    public String getWx_set_help() {
        return wx_set_help;
    }

    public void setWx_set_help(String wx_set_help) {
        this.wx_set_help = wx_set_help;
    }

    public String getWx_preview_help() {
        return wx_preview_help;
    }

    public void setWx_preview_help(String wx_preview_help) {
        this.wx_preview_help = wx_preview_help;
    }

    public String getQ_a_help() {
        return q_a_help;
    }

    public void setQ_a_help(String q_a_help) {
        this.q_a_help = q_a_help;
    }
}
