/*
 * Holds the string keys that identify actions, plus a small message object that pairs one key with
 * a map of data. A message is built with a key and optional entries. Code that handles it can
 * compare getAction_key against these constants with equals and read entries from the map by key.
 * Matching depends on the string values, not on the constant names, so a value typed by hand must
 * match exactly, including case.
 */
package com.calvovo.smarttool.model;

import java.util.HashMap;

/**
 * The keys are plain String constants rather than an enum, so any string can be set as action_key
 * and a key outside this list is not rejected.
 */
public class EventActionBean {
    //登录成功
    public static final String EVENT_KEY_LOGIN_SUCCESS = "event_key_login_success";
    //刷新月计划栏子任务
    public final static String EVENT_KEY_REFRESH_SUBTASK_LIST = "event_key_refresh_subtask_list";
    //刷新目标时间列表
    public final static String EVENT_KEY_REFRESH_PLAN_LIST = "event_key_refresh_plan_list";
    //刷新子任务里面的内容
    public final static String EVENT_KEY_REFRESH_TASK_DETAIL_DATA = "event_key_refresh_task_detail_data";
    //刷新子任务里面的item的完成状态
    public final static String EVENT_KEY_REFRESH_QUADRANT_FINISH_STATE = "event_key_refresh_quadrant_finish_state";
    /**
     * Compare keys with equals, because a key built at runtime is not the same object as this
     * constant even when the text is identical.
     */
    public final static String EVENT_KEY_FRESH_HEALTH_REPEAT = "event_key_fresh_health_repeat";
    /**
     * Unlike the lowercase event_key_ values around it, this value is upper case and equal to the
     * constant's name; comparison is case-sensitive, so event_no_main would not match.
     */
    public final static String EVENT_NO_MAIN = "EVENT_NO_MAIN";
    //进入我的计划  手写
    public final static String EVENT_KEY_FRESH_HAND_WRITE_EXAMPLE = "event_key_fresh_hand_write_example";
    //我的计划添加下面的所有赚到弹窗
    public final static String EVENT_KEY_SHOW_ALL_PLAN = "event_key_show_all_plan";
    //刷新月份界面
    public final static String EVENT_KEY_REFRESH_MONTH_VIEW = "event_key_refresh_month_view";

    /**
     * 应用发送推送，同步失败
     */
    public final static String EVENT_KEY_SYNC_NET_FAIL = "event_key_sync_net_fail";
    /**
     * job进度，同步成功
     */
    public final static String EVENT_KEY_SYNC_PROGRESS = "event_key_sync_progress";

    /**
     * 老用户进入我的计划
     */
    public final static String EVENT_KEY_FIRST_MODIFY_PLAN = "event_key_first_modify_plan";
    /**
     * 进入我的计划
     */
    public final static String EVENT_KEY_ADD_PLAN = "event_key_add_plan";

    /**
     * 进入添加城市
     */
    public final static String EVENT_KEY_ADD_CITY = "event_key_add_city";


    /**
     * 进入首页的第一个选项
     */
    public final static String EVENT_KEY_FIRST_ADD_PLAN = "event_key_first_add_plan";
    /**
     * Several values here do not follow their constant names. For example,
     * EVENT_EXIT_NOTICE_DIALOG is event_key_exit_notice_dialog and EVENT_KEY_PERSONAL_DATA_CHANGE
     * is personal_data_change. Refer to the constant rather than rebuilding the string from the
     * name.
     */
    public static final String EVENT_KEY_BACK_TO_FRONT = "event_key_back_to_front";
    /**
     * 关闭菜单
     */
    public static final String EVENT_KEY_EXIT = "event_key_exit";
    /**
     * 日程页面退出时显示reminder dialog
     */
    public static final String EVENT_EXIT_NOTICE_DIALOG = "event_key_exit_notice_dialog";

    /**
     * 手写计划，更换城市
     */
    public final static String EVENT_KEY_CHANGE_CITY = "event_key_change_city";

    /**
     * 手写计划，更新城市
     */
    public final static String EVENT_KEY_UPDATE_CITY = "event_key_update_city";


    /**
     * 删除提醒
     */
    public static final String EVENT_KEY_DELETE_SUBTASK_DATA = "event_key_delete_subtask_data";

    /**
     * 插入提醒
     */
    public static final String EVENT_KEY_INSERT_NEW_SUBTASK_DATA = "event_key_insert_new_subtask_data";

    /**
     * 更改提示focus的位置
     */
    public static final String EVENT_KEY_FOCUS_SUBTASK_POS = "event_key_focus_subtask_pos";


    /**
     * 设置选中的提醒
     */
    public static final String EVENT_KEY_SELECTED_AHEAD_REMIND_DATA = "event_key_selected_ahead_remind_data";


    /**
     * 选择提醒时间
     */
    public static final String EVENT_KEY_PICK_DATE_SUBTASK_DATA = "event_key_pick_date_subtask_data";

    /**
     * 重置checked的位置
     */
    public static final String EVENT_KEY_USERCHECK_SUBTASK_POS = "event_key_usercheck_subtask_pos";
    /**
     * 更改action的位置
     */
    public static final String EVENT_KEY_ACTION_SUBTASK_POS = "event_key_action_subtask_pos";

    /**
     * 日程月度概览的目标栏位置
     */
    public static final String EVENT_KEY_MONTH_TARGET_POSITION = "event_key_month_target_position";
    /**
     * 日程月度概览的目标栏  打开
     */
    public static final String EVENT_KEY_MONTH_TARGET_POSITION_OPEN = "event_key_month_target_position_open";
    /**
     * 日程月度概览的目标栏  关闭
     */
    public static final String EVENT_KEY_MONTH_TARGET_POSITION_REMOVE = "event_key_month_target_position_remove";

    /***刷新主界面 生日表的内容***/
    public static final String EVENT_KEY_BIRTHDAY_LIST = "event_key_birthday_list";

    /**
     * 手写弹窗，选择颜色
     */
    public static final String EVENT_KEY_SELECT_COLOR = "event_key_select_color";
    /**
     * 更改重复类型
     */
    public static final String EVENT_KEY_UPDATE_REPEATTYPE = "event_key_update_repeattype";
    /**
     * 个人资料发生变化
     */
    public static final String EVENT_KEY_PERSONAL_DATA_CHANGE = "personal_data_change";

    /**
     * 万年历事项点击关闭，隐藏详情
     */
    public static final String EVENT_KEY_CLOSE_SCHEDULE_DETAIL = "event_key_close_schedule_detail";
    /**
     * 刷新完成待办列表
     */
    public final static String EVENT_KEY_REFRESH_DAIBAN_LIST = "event_key_refresh_refresh_daiban_list";
    /**
     * 刷新待办详情待办列表
     */
    public final static String EVENT_KEY_REFRESH_PLAN_DELETE = "event_key_refresh_plan_delete";
    /**
     * 刷新待办详情待办列表
     */
    public final static String EVENT_KEY_REFRESH_PLAN_UPDATE = "event_key_refresh_plan_update";
    /**
     * 刷新首页待确认列表
     */
    public final static String EVENT_KEY_UNCONFIRM_REFRESH_LIST = "event_key_refresh_unconfirm_refresh_list";
    /***上传默认时间***/
    public static final String EVENT_KEY_UPLOADAPPCACHE_UPDATE_STATE = "event_key_uploadappcache_update_state";
    /**
     * 首页切换底部按钮
     */
    public final static String EVENT_KEY_TOGGLE_MAIN_TAB = "event_key_toggle_main_tab";


    /***刷新周视图***/
    public static final String EVENT_KEY_REFRESH_WEEK_SCHEDULE = "event_key_refresh_week_schedule";

    /***刷新月度总结***/
    public static final String EVENT_REFRESH_DAYSUMMARY_SCHEDULE = "event_key_refresh_daysummary_list";

    /***清除定位的数据***/
    public static final String EVENT_KEY_CLEAR_LOCATION_DATA_CALLBACK = "event_key_clear_location_data_callback";

    /***刷新旅游***/
    public static final String EVENT_KEY_REFRESH_TRAVEL_LIST = "event_key_refresh_travel_list";

    /***定位数据回调***/
    public static final String EVENT_KEY_LOCATION_DATA_CALLBACK = "event_key_location_data_callback";

    /***选择日历日期***/
    public static final String EVENT_KEY_CHOOSE_CALENDAR_DAY = "choose_calendar_day";

    /***历史日程页面刷新***/
    public static final String EVENT_REFRESH_DAY_SCHEDULE_LIST = "EVENT_REFRESH_DAY_SCHEDULE_LIST";

    /***刷新月份列表待确认列表***/
    public static final String EVENT_REFRESH_UNCONFIRM_LIST = "EVENT_REFRESH_UNCONFIRM_LIST";

    /***刷新月份列表待确认折叠列表***/
    public static final String EVENT_REFRESH_UNCONFIRM_FOLDER_LIST = "EVENT_REFRESH_UNCONFIRM_FOLDER_LIST";

    /***刷新月份列表网络请求待确认列表***/
    public static final String EVENT_REFRESH_UNCONFIRM_STATUS_LIST = "EVENT_REFRESH_UNCONFIRM_STATUS_LIST";

    /***跳到月视图***/
    public static final String EVENT_KEY_REFRESH_MONTH_SCHEDULE = "refresh_month_schedule";


    /**
     * The upper-case value is equal to the constant name, while the nearby refresh_jump_schedule
     * key uses another spelling, so each key has to be copied exactly.
     */
    public static final String EVENT_KEY_REFRESH_LABEL = "EVENT_KEY_REFRESH_LABEL";
    /***上传成功，刷新经期***/
    public static final String EVENT_KEY_REFRESH_MENSES = "EVENT_KEY_REFRESH_MENSES";

    /***跳到全注日程***/
    public static final String EVENT_KEY_REFRESH_JUMP_SCHEDULE = "refresh_jump_schedule";
    /***刷新日程***/
    public static final String EVENT_KEY_REFRESH_SCHEDULE_WITH_EXTRA = "refresh_schedule_with_extra";
    //切换主界面小助手页面内容
    public static final String EVENT_KEY_FRESH_HELPER_COUNT = "EVENT_KEY_FRESH_HELPER_COUNT";
    /**
     * 刷新指定日期列表
     */
    public final static String EVENT_KEY_REFRESH_SCHEDULE = "refresh_schedule";
    /**
     * refresh_schedule_with_extra starts with refresh_schedule, so a startsWith test on
     * EVENT_KEY_REFRESH_SCHEDULE would also match EVENT_KEY_REFRESH_SCHEDULE_WITH_EXTRA, while
     * equals tells the two apart; this value is distinct from both.
     */
    public static final String EVENT_KEY_REFRESH_QUADRANT_SCHEDULE = "refresh_quadrant_schedule";


    //切换小程序页面
    public static final String EVENT_KEY_FRESH_LITTLE_PROGRAM = "EVENT_KEY_FRESH_LITTLE_PROGRAM";
    //切换主界面我的页面内容
    public static final String EVENT_KEY_FRESH_USER_MESSAGE = "EVENT_KEY_FRESH_USER_MESSAGE";
    //刷新分享小助手成功
    public static final String EVENT_KEY_REFRESH_SHARE_SUCCESS = "event_key_refresh_schare_success";

    //提醒铃声
    public final static String EVENT_KEY_QUADRANT_RING = "event_key_quadrant_ring";
    //微信编辑完以后刷新微信
    public final static String EVENT_KEY_FRESH_WEIXIN_RING = "EVENT_KEY_FRESH_WEIXIN_RING";
    //刷新微信手机号或邮箱显示
    public final static String EVENT_KEY_FRESH_CHANGE_PHONE_OR_EMAIL_SUCSSUS = "EVENT_KEY_FRESH_CHANGE_PHONE_OR_EMAIL_SUCSSUS";
    //微信修改之后刷新
    public final static String EVENT_KEY_FRESH_CHANGE_WEIXIN_SUCSSUS = "EVENT_KEY_FRESH_CHANGE_WEIXIN_SUCSSUS";
    //修改推送铃声完以后刷新铃声
    public final static String EVENT_KEY_FRESH_PUSH_RING = "EVENT_KEY_FRESH_PUSH_RING";
    /**
     * Like the other ring keys beside it, this value is upper case and equals the constant name.
     */
    public final static String EVENT_KEY_FRESH_FINISH_RING = "EVENT_KEY_FRESH_FINISH_RING";
    //修改起床铃声完以后刷新铃声
    public final static String EVENT_KEY_FRESH_CLOCK_GETUPRING = "EVENT_KEY_FRESH_CLOCK_GETUPRING";
    //修改睡眠铃声完以后刷新铃声
    public final static String EVENT_KEY_FRESH_CLOCK_SLEEPINGRING = "EVENT_KEY_FRESH_CLOCK_SLEEPINGRING";
    /**
     * 收到新消息
     */
    public static final String EVENT_KEY_RECEIVE_MESSAGE = "EVENT_KEY_RECEIVE_MESSAGE";
    public static final String EVENT_KEY_REFRESH_DAILYSOUP = "EVENT_KEY_REFRESH_DAILYSOUP";

    //更新首页小助手
    public static final String EVENT_KEY_REFRESH_CARD_LIST = "event_key_refresh_card_list";

    /***刷新首页的banner***/
    public static final String EVENT_KEY_REFRESH_HOME_BANNER = "event_key_refresh_home_banner";

    public static final String EVENT_KEY_UPLOAD_APK_SUCCESS = "EVENT_KEY_UPLOAD_APK_SUCCESS";

    public static final String EVENT_KEY_FROM_QUADRANTVIEW = "event_key_from_quadrantview";
    public static final String EVENT_KEY_FROM_WEEKVIEW = "event_key_from_weekview";

    /***显示全局loading***/
    public static final String EVENT_KEY_SHOW_LOADING = "event_key_show_loading";
    /***隐藏全局loading***/
    public static final String EVENT_KEY_HIDE_LOADING = "event_key_hide_loading";
    //弹出周期心切切换提示弹窗
    public static final String EVENT_KEY_POP_REPEAT_TIPS_DIALOG = "event_key_pop_repeat_tips_dialog";
    //改为自定义频次
    public static final String EVENT_KEY_CHANGE_TO_CUSTOM_FREQUENCY = "event_key_change_to_custom_frequency";
    //改为周频次
    public static final String EVENT_KEY_CHANGE_TO_WEEK_FREQUENCY = "event_key_change_to_week_frequency";
    //改为月频次
    public static final String EVENT_KEY_CHANGE_TO_MONTH_FREQUENCY = "event_key_change_to_month_frequency";
    //改为频次频次
    public static final String EVENT_KEY_CHANGE_TO_PINGCI_FREQUENCY = "event_key_change_to_pingci_frequency";

    //月频次 切换关闭
    public static final String EVENT_KEY_MONTH_FREQUENCY_CHANGE = "event_key_month_frequency_change";

    /**
     * This is null after the no-argument constructor until setAction_key is called, so write
     * equality checks as CONSTANT.equals(getAction_key()) to avoid a NullPointerException.
     */
    private String action_key;
    //传递数据载体
    private HashMap<String, Object> action_data = new HashMap<>();


    /**
     * Leaves action_key null but action_data as an empty map, so setAction_data(key, value) can be
     * called right away.
     */
    public EventActionBean() {
    }

    /**
     * Sets only the key; the payload stays the empty map created at the field, so a handler
     * receiving it reads no entries unless some were added.
     */
    public EventActionBean(String action_key) {
        this.action_key = action_key;
    }

    /**
     * Stores the caller's map itself rather than a copy, so later changes to that map show up in
     * the bean. Passing null leaves no map, and setAction_data(key, value) then throws
     * NullPointerException.
     */
    public EventActionBean(String action_key, HashMap<String, Object> action_data) {
        this.action_key = action_key;
        this.action_data = action_data;
    }

    public String getAction_key() {
        return action_key;
    }

    public void setAction_key(String action_key) {
        this.action_key = action_key;
    }

    /**
     * Returns the live map, so a receiver that changes it also changes the bean.
     */
    public HashMap<String, Object> getAction_data() {
        return action_data;
    }

    /**
     * Adds one entry to the current map and keeps the others; a repeated key replaces the earlier
     * value, and HashMap accepts null keys and values.
     */
    public void setAction_data(String key, Object object) {
        this.action_data.put(key, object);
    }

    /**
     * Replaces the whole map, dropping the entries added before; entries added afterwards go into
     * the map passed here.
     */
    public void setAction_data(HashMap<String, Object> action_data) {
        this.action_data = action_data;
    }
}
