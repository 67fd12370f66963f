/*
 * Stores the app's per-user settings in one preference store named "user", reached through a
 * lazily created singleton: session strings, dialog and guide flags, ring choices, view filters
 * and sort data. Each accessor pair works on one key from the nested PrefKeys constants. Each
 * getter passes its own fallback for a key that was never written, so a default lives in the
 * getter, not in storage. Ring and notice-music choices are held as JSON strings of a
 * FoucesRingBean made by the shared JSON converter, and the getters and reset methods build
 * matching beans. initDefaults rewrites a chosen subset of keys and cancels two alarms, and every
 * other key keeps its stored value.
 */
package com.calvovo.smarttool.prefs;

import android.content.Context;

import com.calvovo.library.util.BasePreferences;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.ui.main.adapter.LittleProgramAdapter;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmScheduler;
import com.calvovo.smarttool.ui.schedule.view.month.ScheduleFilterType;
import com.calvovo.smarttool.ui.schedule.view.month.ScheduleFilter;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * All reads and writes go through the typed get and put helpers inherited from BasePreferences.
 * This class keeps no copies of its own, so each getter reads the store at call time and a
 * setter's effect is seen by the next read through any accessor on the same key.
 */
public class UserPrefs extends BasePreferences {

    /**
     * Private so instances come only from the two factory methods below, both of which pass the
     * store name "user"; creating a second instance with another name would split settings across
     * two stores.
     */
    private UserPrefs(Context context, String prefName) {
        super(context, prefName);
    }
    /**
     * Shared by the whole process once created; both factories fill it when it is null and neither
     * ever replaces it.
     */
    private static  UserPrefs instance;
    private static Context context;
    public static void setContext(Context context1) {
        context = context1;
    }
    /**
     * 获取UserPrefs 实例
     *
     * @return
     */
    public static synchronized UserPrefs getInstance(Context context1) {
        // Only the first call's context is used. Once the instance exists, later calls return it
        // and ignore their argument, so whichever of getInstance or getDefaultInstance runs first
        // decides which context backs the store.
        if (null == instance) {
            instance = new UserPrefs(context1, "user");
        }
        return instance;
    }

    public static synchronized UserPrefs getDefaultInstance() {
        if (null == instance) {
            // Falls back to the application context from SmartToolApplication, so
            // SmartToolApplication.getInstance() must already return the running application when
            // this is first reached.
            instance = new UserPrefs(SmartToolApplication.getInstance().getApplicationContext(), "user");
        }
        return instance;
    }

    /**
     * Brings the store back to a starting state. It empties the login and notice strings, sets
     * both ring types to 3, writes fresh default JSON for the sleeping, get-up and focus rings and
     * the little-program list, turns cloud sync on and marks the database as not initialized. It
     * then cancels the alarms scheduled under ids 1 and 2. Keys it does not name keep what they
     * hold, for example the UUID, old mobile, last login name, the guide flags, the push and
     * finish notice music and the ahead type.
     */
    public void initDefaults() {
        setPassWord("");
        setMobile("");
        setToken("");
        setHomeLab("");
        setPushToken("");
        setUserMessage("");
        setUsercode("");
        // Both ring types are written as 3, which is also the value their getters return when the
        // key is absent, so a reset store and a fresh store read the same.
        setRingScheduleNoticeType(3);
        setFinishRingType(3);
        // Zero matches the getPushNoticeTime fallback, so a reset reads like a store that never
        // recorded a push time.
        setPushNoticeTime(0);
        setDayScheduleHideFinish(true);//隐藏日历已完成记录
        setPushNotice("");
        // The two reset methods store the same JSON that the matching getters fall back to, so
        // later reads return that value from storage and no longer rely on the getter's inline
        // bean.
        resetSleepingClockRing();
        resetGetupClockRing();
        setWeixinNoticeTotal(0);
        setWeixinNotice("");
        // After this, isDbInit reads false, just as it does before the key is ever written.
        setDbInit(false);
        // Zero is also the getFoucesNoticeType fallback, so reset and unset stores agree.
        setFoucesNoticeType(0);//全力专注消息提醒
        resetFoucesNoticeMusic();
        // Serializes the built-in program list from LittleProgramAdapter. This is the same value
        // getLittleProgramNew falls back to, and it replaces whatever list was stored under the
        // key.
        setLittleProgramNew(JsonUtils.getInstance().getConverter().toJson(LittleProgramAdapter.createDefaultPrograms()).toString());
        setSynchronize(true);
        // The two alarms are cancelled through AlarmScheduler by their numeric ids, using the
        // application context rather than the context the instance was built with.
        AlarmScheduler.cancelAlarm(SmartToolApplication.getInstance().getApplicationContext(), 1);
        AlarmScheduler.cancelAlarm(SmartToolApplication.getInstance().getApplicationContext(), 2);
    }

    /**
     * 数据库是否初始化
     *
     * @return
     */
    public boolean isDbInit() {
        // Reads false until setDbInit(true) is stored, and initDefaults writes false back.
        return getBoolean(PrefKeys.IS_DB_INIT, false);
    }

    public void setDbInit(boolean second) {
        putBoolean(PrefKeys.IS_DB_INIT, second);
    }

    /**
     * 错误次数
     *
     * @return
     */
    public int getErrorCount() {
        // Zero when never written. No increment helper exists, so a caller that counts must read
        // this value, change it and pass the result to setErrorCount.
        return getInt(PrefKeys.ERROR_COUNT, 0);
    }

    /**
     * 设置错误次数
     */
    public void setErrorCount(int count) {
        putInt(PrefKeys.ERROR_COUNT, count);
    }

    /**
     * Returns this so writes can be chained, for example setMobile(m).setToken(t). initDefaults
     * clears this key to an empty string.
     */
    public UserPrefs setMobile(String remindTime) {
        putString(PrefKeys.MOBILE, remindTime);
        return this;
    }

    /**
     * 用户手机号
     *
     * @return
     */
    public String getMobile() {
        return getString(PrefKeys.MOBILE, "");
    }

    /**
     * Kept under its own key, separate from the current mobile. initDefaults does not clear it, so
     * it survives a reset while getMobile reads empty.
     */
    public UserPrefs setOldMobile(String remindTime) {
        putString(PrefKeys.OLD_MOBILE, remindTime);
        return this;
    }

    /**
     * 用户旧手机号
     *
     * @return
     */
    public String getOldMobile() {
        return getString(PrefKeys.OLD_MOBILE, "");
    }

    /**
     * Empty string both when never set and after initDefaults, so callers cannot tell those two
     * cases apart from the value alone.
     */
    public UserPrefs setPushToken(String pushToken) {
        putString(PrefKeys.PUSH_TOKEN, pushToken);
        return this;
    }

    /**
     * open push token 推送服务标志
     *
     * @return
     */
    public String getPushToken() {
        return getString(PrefKeys.PUSH_TOKEN, "");
    }

    /**
     * The string is stored exactly as passed, under the key pass_word. initDefaults overwrites it
     * with an empty string.
     */
    public UserPrefs setPassWord(String passWord) {
        putString(PrefKeys.PASS_WORD, passWord);
        return this;
    }

    /**
     * 用户密码
     *
     * @return
     */
    public String getPassWord() {
        return getString(PrefKeys.PASS_WORD, "");
    }

    /**
     * An empty result means either no token was ever stored or initDefaults cleared it. Both cases
     * return the same empty string.
     */
    public UserPrefs setToken(String token) {
        putString(PrefKeys.TOKEN, token);
        return this;
    }

    /**
     * 用户token
     *
     * @return
     */
    public String getToken() {
        return getString(PrefKeys.TOKEN, "");
    }

    /**
     * 升级后是否是第一次进入
     *
     * @param apkversion
     * @return
     */
    public UserPrefs setFirstInNew(Boolean apkversion) {
        // Takes a boxed Boolean while the other flag setters take a primitive, and returns this
        // for chaining.
        putBoolean(PrefKeys.IS_FIRST_IN_NEW, apkversion);
        return this;
    }

    /**
     * 是否第一次进入新版本
     *
     * @return
     */
    public Boolean isFirstInNew() {
        // Defaults to true, so until false is written every read reports a first entry.
        return getBoolean(PrefKeys.IS_FIRST_IN_NEW, true);
    }

    /**
     * initDefaults never writes this key, so the stored device id outlives a reset.
     */
    public UserPrefs setUuid(String uuid) {
        putString(PrefKeys.UUID, uuid);
        return this;
    }

    /**
     * Empty string when nothing has been saved; the stored string is returned as is, without
     * parsing.
     */
    public String getSafeCenterBean() {
        return getString(PrefKeys.SAFE_CENTER_BEAN, "");
    }

    /**
     * 安全中心信息
     *
     * @return
     */
    public UserPrefs setSafeCenterBean(String safeCenterBean) {
        putString(PrefKeys.SAFE_CENTER_BEAN, safeCenterBean);
        return this;
    }

    /**
     * 设备号
     *
     * @return
     */
    public String getUuid() {
        return getString(PrefKeys.UUID, "");
    }

    /**
     * This flag and the no-sound flag use separate keys and both default to true. Writing one does
     * not change the other, so both can read true at once.
     */
    public UserPrefs setSoundVibrate(boolean soundVibrate) {
        putBoolean(PrefKeys.SOUND_VIBRATE, soundVibrate);
        return this;
    }

    /**
     * 有声有震动
     *
     * @return
     */
    public boolean isSoundVibrate() {
        return getBoolean(PrefKeys.SOUND_VIBRATE, true);
    }

    public UserPrefs setNoSoundVibrate(boolean noSoundVibrate) {
        putBoolean(PrefKeys.NO_SOUND_VIBRATE, noSoundVibrate);
        return this;
    }

    /**
     * 无声有震动
     *
     * @return
     */
    public boolean isNoSoundVibrate() {
        return getBoolean(PrefKeys.NO_SOUND_VIBRATE, true);
    }

    /**
     * Defaults to true until a caller stores false.
     */
    public UserPrefs setFirstSettingClock(boolean firstSettingClock) {
        putBoolean(PrefKeys.FIRST_SETTING_CLOCK, firstSettingClock);
        return this;
    }

    /**
     * 闹钟第一次设置
     *
     * @return
     */
    public boolean isFirstSettingClock() {
        return getBoolean(PrefKeys.FIRST_SETTING_CLOCK, true);
    }

    /**
     * Defaults to true, and initDefaults does not touch it.
     */
    public UserPrefs setSleepingClockShowNotice(boolean sleepingClockShowNotice) {
        putBoolean(PrefKeys.SLEEPING_CLOCK_SHOW_NOTICE, sleepingClockShowNotice);
        return this;
    }

    /**
     * 闹钟通知
     *
     * @return
     */
    public boolean isSleepingClockShowNotice() {
        return getBoolean(PrefKeys.SLEEPING_CLOCK_SHOW_NOTICE, true);
    }

    /**
     * Defaults to true, and initDefaults writes true again, so sync is on after a reset.
     */
    public UserPrefs setSynchronize(boolean synchronize) {
        putBoolean(PrefKeys.SYNCHRONIZE, synchronize);
        return this;
    }

    /**
     * 是否允许同步云端信息
     *
     * @return
     */
    public boolean isSynchronize() {
        return getBoolean(PrefKeys.SYNCHRONIZE, true);
    }

    /**
     * Empty string until the first write; initDefaults leaves it unchanged.
     */
    public UserPrefs setLastClipboardContent(String lastClipboardContent) {
        putString(PrefKeys.LAST_CLIPBOARD_CONTENT, lastClipboardContent);
        return this;
    }

    /**
     * 上次剪贴板显示的内容
     *
     * @return
     */
    public String getLastClipboardContent() {
        return getString(PrefKeys.LAST_CLIPBOARD_CONTENT, "");
    }

    public UserPrefs setLittleProgramNew(String json) {
        putString(PrefKeys.LITTLE_PROGRAM_NEW, json);
        return this;
    }

    /**
     * 小程序列表，默认为内置列表的json
     *
     * @return
     */
    public String getLittleProgramNew() {
        // The fallback JSON is built and serialized on every call, before the lookup runs. It
        // therefore follows createDefaultPrograms as of the call, and it is the same text
        // initDefaults stores.
        return getString(PrefKeys.LITTLE_PROGRAM_NEW, JsonUtils.getInstance().getConverter().toJson(LittleProgramAdapter.createDefaultPrograms()).toString());
    }

    /**
     * Stores a string, not a boolean. getHomeLab returns an empty string when it is unset or after
     * initDefaults.
     */
    public UserPrefs setHomeLab(String type) {
        putString(PrefKeys.HOME_LAB, type);
        return this;
    }
     /**
      * Empty string when unset; initDefaults writes an empty string here too.
      */
     public String getPushNotice() {
        return getString(PrefKeys.PUSH_NOTICE, "");
    }

    public UserPrefs setPushNotice(String pushNotice) {
        putString(PrefKeys.PUSH_NOTICE, pushNotice);
        return this;
    }

    /**
     * Cleared by initDefaults together with getWeixinNoticeTotal, which goes back to 0.
     */
    public String getWeixinNotice() {
        return getString(PrefKeys.WEIXIN_NOTICE, "");
    }
    public UserPrefs setWeixinNotice(String pushNotice) {
        putString(PrefKeys.WEIXIN_NOTICE, pushNotice);
        return this;
    }

    /**
     * 龙猫页面进入次数
     * @return
     */
    public String getLongmaoEnterTimes() {
        // The value is kept as a string with an empty default, so a caller that treats it as a
        // number must parse it and handle the empty first read.
        return getString(PrefKeys.LONGMAO_ENTER_TIMES, "");
    }
    public UserPrefs setLongmaoEnterTimes(String times) {
        putString(PrefKeys.LONGMAO_ENTER_TIMES, times);
        return this;
    }

    /**
     * Builds the focus-ring default and stores it as JSON. Beyond type, title and code, it also
     * sets the local raw sound id and the two drawable ids, which the push, alarm and finish
     * defaults leave unset.
     */
    public void resetFoucesNoticeMusic(){
        FoucesRingBean foucesRingBean=new FoucesRingBean();
        foucesRingBean.setType("1");
        foucesRingBean.setTitle("蓝色星空");
        foucesRingBean.setCode("blue_sky");
        foucesRingBean.setLocalUrlResource("blue_sky");
        foucesRingBean.setLocalUrl(R.raw.blue_sky);
        foucesRingBean.setLocalBackImg(R.drawable.icon_star_ball_nor);
        foucesRingBean.setLocalBlueImg(R.drawable.icon_star_ball_sel);
        setFoucesNoticeMusic(JsonUtils.getInstance().getConverter().toJson(foucesRingBean));
    }
    /**
     * Builds the same bean as resetFoucesNoticeMusic for its fallback, so an unset key and a reset
     * key return identical JSON; change both places together or the two readings drift apart.
     */
    public String getFoucesNoticeMusic() {
        FoucesRingBean foucesRingBean=new FoucesRingBean();
        foucesRingBean.setType("1");
        foucesRingBean.setTitle("蓝色星空");
        foucesRingBean.setCode("blue_sky");
        foucesRingBean.setLocalUrlResource("blue_sky");
        foucesRingBean.setLocalUrl(R.raw.blue_sky);
        foucesRingBean.setLocalBackImg(R.drawable.icon_star_ball_nor);
        foucesRingBean.setLocalBlueImg(R.drawable.icon_star_ball_sel);
        return getString(PrefKeys.FOUCES_NOTICE_MUSIC, JsonUtils.getInstance().getConverter().toJson(foucesRingBean));
    }
    /**
     * Accepts any string. Readers that deserialize it as a FoucesRingBean expect the JSON shape
     * produced by the reset and getter methods above.
     */
    public UserPrefs setFoucesNoticeMusic(String foucesNoticeMusic) {
        putString(PrefKeys.FOUCES_NOTICE_MUSIC, foucesNoticeMusic);
        return this;
    }

    /**
     * initDefaults never calls this method, so push notice music keeps a user choice across
     * initDefaults unless this is called directly.
     */
    public void resetPushNoticeMusic(){
        FoucesRingBean pushNoticeMusic=new FoucesRingBean();
        pushNoticeMusic.setType("1");
        pushNoticeMusic.setTitle("默认");
        pushNoticeMusic.setLocalUrlResource("push_notice");
        pushNoticeMusic.setCode("individuation_basic");
        setPushNoticeMusic(JsonUtils.getInstance().getConverter().toJson(pushNoticeMusic));
    }
    /**
     * The fallback matches resetPushNoticeMusic field for field: type "1", title, local resource
     * "push_notice" and code "individuation_basic".
     */
    public String getPushNoticeMusic() {
        FoucesRingBean pushNoticeMusic=new FoucesRingBean();
        pushNoticeMusic.setType("1");
        pushNoticeMusic.setTitle("默认");
        pushNoticeMusic.setLocalUrlResource("push_notice");
        pushNoticeMusic.setCode("individuation_basic");
        return getString(PrefKeys.PUSH_NOTICE_MUSIC, JsonUtils.getInstance().getConverter().toJson(pushNoticeMusic));
    }
    public UserPrefs setPushNoticeMusic(String foucesNoticeMusic) {
        putString(PrefKeys.PUSH_NOTICE_MUSIC, foucesNoticeMusic);
        return this;
    }

    /**
     * The sleeping and get-up rings share the same default resource and code but sit under
     * separate keys, so changing one leaves the other alone.
     */
    public String getSleepingClockRing() {
        FoucesRingBean sleepingClockRing=new FoucesRingBean();
        sleepingClockRing.setType("1");
        sleepingClockRing.setTitle("默认");
        sleepingClockRing.setLocalUrlResource("ring_weac_alarm_clock_default");
        sleepingClockRing.setCode("individuation_basic");
        return getString(PrefKeys.SLEEPING_CLOCK_RING, JsonUtils.getInstance().getConverter().toJson(sleepingClockRing));
    }
    /**
     * The parameter name comes from the focus-music setter, but the value is stored under the
     * sleeping clock ring key.
     */
    public UserPrefs setSleepingClockRing(String foucesNoticeMusic) {
        putString(PrefKeys.SLEEPING_CLOCK_RING, foucesNoticeMusic);
        return this;
    }

    /**
     * The fallback bean must stay equal to the one resetGetupClockRing builds, so that an unset
     * store and a reset store read the same.
     */
    public String getGetupClockRing() {
        FoucesRingBean getupClockRing=new FoucesRingBean();
        getupClockRing.setType("1");
        getupClockRing.setTitle("默认");
        getupClockRing.setLocalUrlResource("ring_weac_alarm_clock_default");
        getupClockRing.setCode("individuation_basic");
        return getString(PrefKeys.GETUP_CLOCK_RING, JsonUtils.getInstance().getConverter().toJson(getupClockRing));
    }
    public UserPrefs setGetupClockRing(String foucesNoticeMusic) {
        putString(PrefKeys.GETUP_CLOCK_RING, foucesNoticeMusic);
        return this;
    }
    /**
     * Returns this so it can be chained with other writes; initDefaults calls it for the get-up
     * ring.
     */
    public UserPrefs resetGetupClockRing(){
        FoucesRingBean getupClockRing=new FoucesRingBean();
        getupClockRing.setType("1");
        getupClockRing.setTitle("默认");
        getupClockRing.setLocalUrlResource("ring_weac_alarm_clock_default");
        getupClockRing.setCode("individuation_basic");
        setGetupClockRing(JsonUtils.getInstance().getConverter().toJson(getupClockRing));
        return this;
    }
    /**
     * Same bean as the sleeping getter's fallback. initDefaults calls this method, so after a
     * reset the stored JSON equals the fallback.
     */
    public UserPrefs resetSleepingClockRing(){
        FoucesRingBean sleepingClockRing=new FoucesRingBean();
        sleepingClockRing.setType("1");
        sleepingClockRing.setTitle("默认");
        sleepingClockRing.setLocalUrlResource("ring_weac_alarm_clock_default");
        sleepingClockRing.setCode("individuation_basic");
        setSleepingClockRing(JsonUtils.getInstance().getConverter().toJson(sleepingClockRing));
        return this;
    }
    /**
     * Has no reset method and initDefaults does not write it, so the fallback bean with resource
     * "schedule_finish" applies only while the key is absent.
     */
    public String getFinishNoticeMusic() {
        FoucesRingBean finishNoticeMusic=new FoucesRingBean();
        finishNoticeMusic.setType("1");
        finishNoticeMusic.setTitle("默认");
        finishNoticeMusic.setLocalUrlResource("schedule_finish");
        finishNoticeMusic.setCode("individuation_basic");
        return getString(PrefKeys.FINISH_NOTICE_MUSIC, JsonUtils.getInstance().getConverter().toJson(finishNoticeMusic));
    }
    public UserPrefs setFinishNoticeMusic(String foucesNoticeMusic) {
        putString(PrefKeys.FINISH_NOTICE_MUSIC, foucesNoticeMusic);
        return this;
    }

    /**
     * Empty until written; initDefaults stores an empty string.
     */
    public String getUserMessage() {
        return getString(PrefKeys.USER_MESSAGE, "");
    }

    public UserPrefs setUserMessage(String userMessage) {
        putString(PrefKeys.USER_MESSAGE, userMessage);
        return this;
    }

    /**
     * Unlike the user message, initDefaults does not touch this title, so it keeps its value
     * across a reset.
     */
    public String getFoucesNoticeTitle() {
        return getString(PrefKeys.FOUCES_NOTICE_TITLE, "");
    }

    public UserPrefs setFoucesNoticeTitle(String userMessage) {
        putString(PrefKeys.FOUCES_NOTICE_TITLE, userMessage);
        return this;
    }

    /**
     * Zero when never stored, and initDefaults writes 0.
     */
    public long getPushNoticeTime() {
        return getLong(PrefKeys.PUSH_NOTICE_TIME, 0L);
    }

    public UserPrefs setPushNoticeTime(long time) {
        putLong(PrefKeys.PUSH_NOTICE_TIME, time);
        return this;
    }

    /**
     * A stored total, not a live count; callers update it with setWeixinNoticeTotal. initDefaults
     * sets it to 0.
     */
    public int getWeixinNoticeTotal() {
        return getInt(PrefKeys.WEIXIN_NOTICE_TOTAL, 0);
    }

    public UserPrefs setWeixinNoticeTotal(int weixinNoticeTotal) {
        putInt(PrefKeys.WEIXIN_NOTICE_TOTAL, weixinNoticeTotal);
        return this;
    }

    /**
     * Falls back to -1 rather than 0, so a stored 0 can be told apart from a key that was never
     * written.
     */
    public int getWeixinLoginType() {
        return getInt(PrefKeys.WEIXIN_LOGIN_TYPE, -1);
    }

    public UserPrefs setWeixinLoginType(int weixinLoginType) {
        putInt(PrefKeys.WEIXIN_LOGIN_TYPE, weixinLoginType);
        return this;
    }

    /**
     * Zero when unset, and initDefaults writes 0 explicitly.
     */
    public int getFoucesNoticeType() {
        return getInt(PrefKeys.FOUCES_NOTICE_TYPE, 0);
    }

    public UserPrefs setFoucesNoticeType(int foucesNoticeType) {
        putInt(PrefKeys.FOUCES_NOTICE_TYPE, foucesNoticeType);
        return this;
    }

    /**
     * 首页标题是否为动态
     *
     * @return
     */
    public String getHomeLab() {
        return getString(PrefKeys.HOME_LAB, "");
    }

    public UserPrefs setAdded(boolean added) {
        putBoolean(PrefKeys.IS_ADDED, added);
        return this;
    }

    /**
     * False until setAdded(true) is stored.
     */
    public boolean isAdded() {
        return getBoolean(PrefKeys.IS_ADDED, false);
    }

    public UserPrefs setFoucesNoticeDialogShow(boolean isShow) {
        putBoolean(PrefKeys.FOUCES_NOTICE_DIALOG_SHOW, isShow);
        return this;
    }

    /**
     * Defaults to true until a caller stores false.
     */
    public boolean isFoucesNoticeDialogShow() {
        return getBoolean(PrefKeys.FOUCES_NOTICE_DIALOG_SHOW, true);
    }

    public UserPrefs setFirstHome(boolean isFirstInApp) {
        putBoolean(PrefKeys.FIRST_HOME, isFirstInApp);
        return this;
    }

    /**
     * 首页是否是第一次进入
     *
     * @return
     */
    public boolean isFirstHome() {
        // True on a fresh store; stays true until setFirstHome(false) is written.
        return getBoolean(PrefKeys.FIRST_HOME, true);
    }

    public UserPrefs setShowGuide(boolean showGuide) {
        putBoolean(PrefKeys.IS_SHOW_GUIDE, showGuide);
        return this;
    }

    /**
     * This guide flag defaults to true while the week guide below defaults to false, so each
     * getter's fallback has to be checked on its own rather than assumed from the key names.
     */
    public boolean isShowGuide() {
        return getBoolean(PrefKeys.IS_SHOW_GUIDE, true);
    }

    public UserPrefs setWeekGuide(boolean weekGuide) {
        putBoolean(PrefKeys.WEEK_GUIDE, weekGuide);
        return this;
    }

    public boolean isWeekGuide() {
        return getBoolean(PrefKeys.WEEK_GUIDE, false);
    }

    /**
     * Stored under the key with the "_new" suffix, so only values written through this setter are
     * read back.
     */
    public UserPrefs setUserSoftKeyboardHeight(int userSoftKeyboardHeight) {
        putInt(PrefKeys.USER_SOFT_KEYBOARD_HEIGHT_NEW, userSoftKeyboardHeight);
        return this;
    }

    /**
     * 用户软键盘高度
     * @return
     */
    public int getUserSoftKeyboardHeight() {
        // Zero when never stored, so callers need their own fallback height for the first read.
        return getInt(PrefKeys.USER_SOFT_KEYBOARD_HEIGHT_NEW, 0);
    }

    public UserPrefs setGuideShowSchedule(boolean showSchedule) {
        putBoolean(PrefKeys.GUIDE_SHOW_SCHEDULE, showSchedule);
        return this;
    }

    /**
     * 日程首页长按引导
     * @return
     */
    public boolean isGuideShowSchedule() {
        // Defaults to false, like the today guide and the numbered guides below.
        return getBoolean(PrefKeys.GUIDE_SHOW_SCHEDULE, false);
    }

    public UserPrefs setGuideShowToday(boolean showToday) {
        putBoolean(PrefKeys.GUIDE_SHOW_TODAY, showToday);
        return this;
    }

    /**
     * 今日视图引入新首页时需要的引导
     * @return
     */
    public boolean isGuideShowToday() {
        return getBoolean(PrefKeys.GUIDE_SHOW_TODAY, false);
    }

    /**
     * 极简模式引导
     * @param showGuide
     * @return
     */
    public UserPrefs setGuideShow3(boolean showGuide) {
        // Writes GUIDE_SHOW_3. Together with GUIDE_SHOW_4 and GUIDE_SHOW_5, each numbered flag is
        // independent, and all three read false when unset.
        putBoolean(PrefKeys.GUIDE_SHOW_3, showGuide);
        return this;
    }

    public boolean isGuideShow3() {
        return getBoolean(PrefKeys.GUIDE_SHOW_3, false);
    }

    /**
     * 手账模式引导
     * @param showGuide
     * @return
     */
    public UserPrefs setGuideShow4(boolean showGuide) {
        putBoolean(PrefKeys.GUIDE_SHOW_4, showGuide);
        return this;
    }

    public boolean isGuideShow4() {
        return getBoolean(PrefKeys.GUIDE_SHOW_4, false);
    }

    /**
     * 博学模式引导
     * @param showGuide
     * @return
     */
    public UserPrefs setGuideShow5(boolean showGuide) {
        putBoolean(PrefKeys.GUIDE_SHOW_5, showGuide);
        return this;
    }

    public boolean isGuideShow5() {
        return getBoolean(PrefKeys.GUIDE_SHOW_5, false);
    }

    /**
     * 打钩状态提醒
     * @param isNotice
     * @return
     */
    public UserPrefs setScheduleChangeDaibanNotice(boolean isNotice) {
        putBoolean(PrefKeys.SCHEDULE_CHANGE_DAIBAN_NOTICE, isNotice);
        return this;
    }

    public boolean isScheduleChangeDaibanNotice() {
        // Defaults to true until false is stored.
        return getBoolean(PrefKeys.SCHEDULE_CHANGE_DAIBAN_NOTICE, true);
    }

    /**
     * Also written as true by initDefaults, matching the getter's fallback.
     */
    public UserPrefs setDayScheduleHideFinish(boolean isHideFinish) {
        putBoolean(PrefKeys.DAY_SCHEDULE_HIDE_FINISH, isHideFinish);
        return this;
    }

    /**
     * 日程隐藏已完成记录
     * @return
     */
    public boolean isDayScheduleHideFinish() {
        return getBoolean(PrefKeys.DAY_SCHEDULE_HIDE_FINISH, true);
    }

    /**
     * The text is stored as given. The empty-string fallback is not valid JSON, so a parser on the
     * reading side must check for empty first.
     */
    public UserPrefs setInputHistory(String json) {
        putString(PrefKeys.INPUT_HISTORY, json);
        return this;
    }

    public String getInputHistory() {
        return getString(PrefKeys.INPUT_HISTORY, "");
    }

    /**
     * Empty string when unset; the content is returned unparsed.
     */
    public UserPrefs setDayScheduleListNew(String dayScheduleListNew) {
        putString(PrefKeys.DAY_SCHEDULE_LIST_NEW, dayScheduleListNew);
        return this;
    }

    public String getDayScheduleListNew() {
        return getString(PrefKeys.DAY_SCHEDULE_LIST_NEW, "");
    }

    /**
     * Empty string when unset. This list is separate from the single finish notice music value
     * above.
     */
    public UserPrefs setFinishRingList(String finishRingList) {
        putString(PrefKeys.FINISH_RING_LIST, finishRingList);
        return this;
    }

    public String getFinishRingList() {
        return getString(PrefKeys.FINISH_RING_LIST, "");
    }

    /**
     * 保存的睡眠的铃声记录
     *
     * @return
     */
    public UserPrefs setSleepingRingSaveList(String sleepingRingSaveList) {
        // The sleeping and get-up save lists use separate keys, and both read as an empty string
        // when unset.
        putString(PrefKeys.SLEEPING_RING_SAVE_LIST, sleepingRingSaveList);
        return this;
    }

    public String getSleepingRingSaveList() {
        return getString(PrefKeys.SLEEPING_RING_SAVE_LIST, "");
    }

    /**
     * 保存的起床的铃声记录
     *
     * @return
     */
    public UserPrefs setGetUpRingSaveList(String getUpRingSaveList) {
        putString(PrefKeys.GET_UP_RING_SAVE_LIST, getUpRingSaveList);
        return this;
    }

    public String getGetUpRingSaveList() {
        return getString(PrefKeys.GET_UP_RING_SAVE_LIST, "");
    }

    public UserPrefs setSyncSystemCalendar(boolean syncSystemCalendar) {
        putBoolean(PrefKeys.IS_SYNC_SYSTEM_CALENDAR, syncSystemCalendar);
        return this;
    }

    /**
     * False unless true has been stored.
     */
    public boolean isSyncSystemCalendar() {
        return getBoolean(PrefKeys.IS_SYNC_SYSTEM_CALENDAR, false);
    }

    /**
     * 用户上次登录的用户名
     *
     * @return
     */
    public String getUserEverLoginName() {
        // initDefaults does not clear this key, so the last login name is still available after a
        // reset.
        return getString(PrefKeys.USER_EVER_LOGIN_NAME, "");
    }

    public UserPrefs setUserEverLoginName(String userName) {
        putString(PrefKeys.USER_EVER_LOGIN_NAME, userName);
        return this;
    }

    /**
     * Defaults to true. From here on, several setters return void rather than this, so they cannot
     * be chained.
     */
    public boolean isShowQuadrant() {
        return getBoolean(PrefKeys.IS_SHOW_QUADRANT, true);
    }

    public void setShowQuadrant(boolean showQuadrant) {
        putBoolean(PrefKeys.IS_SHOW_QUADRANT, showQuadrant);
    }

    /**
     * 是否显示隐藏日程 true 显示 false 隐藏
     *
     * @return
     */
    public boolean isMonthRepeatShow() {
        return getBoolean(PrefKeys.MONTH_REPEAT_ISSHOW, true);
    }

    public void setMonthRepeatShow(boolean isShow) {
        putBoolean(PrefKeys.MONTH_REPEAT_ISSHOW, isShow);
    }

    /**
     * 搜索默认 是否显示隐藏日程 true 显示 false 隐藏
     *
     * @return
     */
    public boolean isMonthRepeatShowAlt() {
        return getBoolean(PrefKeys.MONTH_REPEAT_ISSHOW_2, true);
    }

    public void setMonthRepeatShowAlt(boolean isShow) {
        putBoolean(PrefKeys.MONTH_REPEAT_ISSHOW_2, isShow);
    }

    /**
     * False until setAtFront(true) is stored.
     */
    public boolean isAtFront() {
        return getBoolean(PrefKeys.IS_AT_FRONT, false);
    }

    public void setAtFront(boolean isAtFront) {
        putBoolean(PrefKeys.IS_AT_FRONT, isAtFront);
    }

    /**
     * True on a fresh store.
     */
    public boolean isShowFestival() {
        return getBoolean(PrefKeys.ISSHOW_FESTIVAL, true);
    }

    public void setShowFestival(boolean isShowFestival) {
        putBoolean(PrefKeys.ISSHOW_FESTIVAL, isShowFestival);
    }

    /**
     * True on a fresh store.
     */
    public boolean isShowGuessAddSchedule() {
        return getBoolean(PrefKeys.ISSHOW_GUESS_ADD_SCHEDULE, true);
    }

    public void setShowGuessAddSchedule(boolean isShowGuessAddSchedule) {
        putBoolean(PrefKeys.ISSHOW_GUESS_ADD_SCHEDULE, isShowGuessAddSchedule);
    }

    //-----------------------------对话框弹出提醒setting---start-------------------------------

    /**
     * 按key保存对话框提醒开关
     *
     * @param show
     * @param key  可以选择 PrefKeys
     */
    public void setFlag(String key, boolean show) {
        // Writes any key, paired with getBoolean(key) below, which falls back to true. A key that
        // has a typed getter with another fallback reads differently through the two paths:
        // DELETE_SHOW_NOTICE unset reads false through isDeleteShowNotice but true through
        // getBoolean(key).
        putBoolean(key, show);
    }

    /**
     * @param key    可以选择 PrefKeys
     * @return 保存的值，没找到对应的key时为true
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, true);
    }

    /**
     * 点击日程编辑右上角的+，选择不同的添加选项，弹出的提醒对话框
     *
     * @param show
     */
    public void setPopInsertScheduleDailyDialog(boolean show) {
        // Each of the five insert dialogs (daily, weekly, monthly, yearly and repeat) has its own
        // key, and all of them read true until turned off.
        putBoolean(PrefKeys.POP_INSERT_SCHEDULE_DAILY_DIALOG, show);
    }

    public boolean isPopInsertScheduleDailyDialog() {
        return getBoolean(PrefKeys.POP_INSERT_SCHEDULE_DAILY_DIALOG, true);
    }

    /**
     * 点击日程编辑右上角的+，选择不同的添加选项，弹出的提醒对话框
     *
     * @param show
     */
    public void setPopInsertScheduleWeeklyDialog(boolean show) {
        putBoolean(PrefKeys.POP_INSERT_SCHEDULE_WEEKLY_DIALOG, show);
    }

    public boolean isPopInsertScheduleWeeklyDialog() {
        return getBoolean(PrefKeys.POP_INSERT_SCHEDULE_WEEKLY_DIALOG, true);
    }

    /**
     * 点击日程编辑右上角的+，选择不同的添加选项，弹出的提醒对话框
     *
     * @param show
     */
    public void setPopInsertScheduleMonthlyDialog(boolean show) {
        putBoolean(PrefKeys.POP_INSERT_SCHEDULE_MONTHLY_DIALOG, show);
    }

    public boolean isPopInsertScheduleMonthlyDialog() {
        return getBoolean(PrefKeys.POP_INSERT_SCHEDULE_MONTHLY_DIALOG, true);
    }

    /**
     * 点击日程编辑右上角的+，选择不同的添加选项，弹出的提醒对话框
     *
     * @param show
     */
    public void setPopInsertScheduleYearlyDialog(boolean show) {
        putBoolean(PrefKeys.POP_INSERT_SCHEDULE_YEARLY_DIALOG, show);
    }

    public boolean isPopInsertScheduleYearlyDialog() {
        return getBoolean(PrefKeys.POP_INSERT_SCHEDULE_YEARLY_DIALOG, true);
    }

    /**
     * 点击日程编辑右上角的+，选择不同的添加选项，弹出的提醒对话框
     *
     * @param show
     */
    public void setPopInsertScheduleRepeatDialog(boolean show) {
        putBoolean(PrefKeys.POP_INSERT_SCHEDULE_REPEAT_DIALOG, show);
    }

    public boolean isPopInsertScheduleRepeatDialog() {
        return getBoolean(PrefKeys.POP_INSERT_SCHEDULE_REPEAT_DIALOG, true);
    }

    /**
     * 代办改成重复项时弹出的提醒
     *
     * @param show
     */
    public void setFrequencyChangeNotice(boolean show) {
        // Reads true until false is stored.
        putBoolean(PrefKeys.FREQUENCY_CHANGE_NOTICE, show);
    }

    public boolean isFrequencyChangeNotice() {
        return getBoolean(PrefKeys.FREQUENCY_CHANGE_NOTICE, true);
    }

    /**
     * 保存日程弹出的重复频率对话框
     *
     * @param show
     */
    public void setCustomFrequencyDialogNotice(boolean show) {
        // Reads true until false is stored.
        putBoolean(PrefKeys.CUSTOM_FREQUENCY_DIALOG_NOTICE, show);
    }

    public boolean isCustomFrequencyDialogNotice() {
        return getBoolean(PrefKeys.CUSTOM_FREQUENCY_DIALOG_NOTICE, true);
    }

    /**
     * Reads true until false is stored.
     */
    public void setZhuanzhuSwitchButton(boolean show) {
        putBoolean(PrefKeys.ZHUANZHU_SWITCH_BUTTON, show);
    }

    public boolean isZhuanzhuSwitchButton() {
        return getBoolean(PrefKeys.ZHUANZHU_SWITCH_BUTTON, true);
    }

    //----------------------------提醒弹框的模块，对话框的弹出设置------begin------------

    /**
     * 计划详情页引导是否显示
     *
     * @param show
     */
    public void setPlanDetailGuideShow(boolean show) {
        // Both plan guide flags read true until false is stored.
        putBoolean(PrefKeys.PLAN_DETAIL_GUIDE_SHOW, show);
    }

    public boolean isPlanDetailGuideShow() {
        return getBoolean(PrefKeys.PLAN_DETAIL_GUIDE_SHOW, true);
    }

    /**
     * 计划编辑页引导是否显示
     *
     * @param show
     */
    public void setPlanEditGuideShow(boolean show) {
        putBoolean(PrefKeys.PLAN_EDIT_GUIDE_SHOW, show);
    }

    public boolean isPlanEditGuideShow() {
        return getBoolean(PrefKeys.PLAN_EDIT_GUIDE_SHOW, true);
    }

    /**
     * 首次绑定微信弹出的对话框
     *
     * @param show
     */
    public void setFirstBandWeixinDialog(boolean show) {
        // Reads true until false is stored.
        putBoolean(PrefKeys.FIRST_BAND_WEIXIN_DIALOG, show);
    }

    public boolean isFirstBandWeixinDialog() {
        return getBoolean(PrefKeys.FIRST_BAND_WEIXIN_DIALOG, true);
    }

    /**
     * 计划首次完成时的提醒
     *
     * @param show
     */
    public void setPlanFirstFinish(boolean show) {
        // Reads true until false is stored.
        putBoolean(PrefKeys.PLAN_FIRST_FINISH, show);
    }

    public boolean isPlanFirstFinish() {
        return getBoolean(PrefKeys.PLAN_FIRST_FINISH, true);
    }


    /**
     * 关闭小程序的提醒
     *
     * @param show
     */
    public void setLittleProgramClose(boolean show) {
        // The close flag reads true and its if-know companion reads false until written, so the
        // two fallbacks of each pair are opposite. The same pattern holds for the today-schedule
        // and qingdan pairs.
        putBoolean(PrefKeys.LITTLE_PROGRAM_CLOSE, show);
    }

    public boolean isLittleProgramClose() {
        return getBoolean(PrefKeys.LITTLE_PROGRAM_CLOSE, true);
    }

    /**
     * 关闭小程序的提醒,是否知道
     *
     * @param show
     */
    public void setLittleProgramIfKnow(boolean show) {
        putBoolean(PrefKeys.LITTLE_PROGRAM_IF_KNOW, show);
    }

    public boolean isLittleProgramIfKnow() {
        return getBoolean(PrefKeys.LITTLE_PROGRAM_IF_KNOW, false);
    }

    /**
     * 今日任务的提醒
     *
     * @param show
     */
    public void setTodayScheduleClose(boolean show) {
        // Paired with TODAY_SCHEDULE_IF_KNOW: this flag falls back to true, that one to false.
        putBoolean(PrefKeys.TODAY_SCHEDULE_CLOSE, show);
    }

    public boolean isTodayScheduleClose() {
        return getBoolean(PrefKeys.TODAY_SCHEDULE_CLOSE, true);
    }

    /**
     * 今日任务的提醒,是否知道
     *
     * @param show
     */
    public void setTodayScheduleIfKnow(boolean show) {
        putBoolean(PrefKeys.TODAY_SCHEDULE_IF_KNOW, show);
    }

    public boolean isTodayScheduleIfKnow() {
        return getBoolean(PrefKeys.TODAY_SCHEDULE_IF_KNOW, false);
    }

    /**
     * 清单关闭的提醒
     *
     * @param show
     */
    public void setQingdanNoticeClose(boolean show) {
        // Paired with QINGDAN_DIALOG_IF_KNOW: this flag falls back to true, that one to false.
        putBoolean(PrefKeys.QINGDAN_NOTICE_CLOSE, show);
    }

    public boolean isQingdanNoticeClose() {
        return getBoolean(PrefKeys.QINGDAN_NOTICE_CLOSE, true);
    }

    /**
     * 清单关闭的提醒,是否知道
     *
     * @param show
     */
    public void setQingdanDialogIfKnow(boolean show) {
        putBoolean(PrefKeys.QINGDAN_DIALOG_IF_KNOW, show);
    }

    public boolean isQingdanDialogIfKnow() {
        return getBoolean(PrefKeys.QINGDAN_DIALOG_IF_KNOW, false);
    }

    /**
     * 今日总结弹框--是否知道
     *
     * @param show
     */
    public void setDaySummaryDialogIfKnow(boolean show) {
        // Falls back to false, while the finished-item flag beside it falls back to true.
        putBoolean(PrefKeys.DAY_SUMMARY_DIALOG_IF_KNOW, show);
    }

    public boolean isDaySummaryDialogIfKnow() {
        return getBoolean(PrefKeys.DAY_SUMMARY_DIALOG_IF_KNOW, false);
    }

    /**
     * 今日总结弹框--是否显示已完成的代办
     *
     * @param show
     */
    public void setDaySummaryIsShowFinish(boolean show) {
        putBoolean(PrefKeys.DAY_SUMMARY_IS_SHOW_FINISH, show);
    }

    public boolean isDaySummaryIsShowFinish() {
        return getBoolean(PrefKeys.DAY_SUMMARY_IS_SHOW_FINISH, true);
    }

    /**
     * 点击代办删除按钮，弹出的提醒
     *
     * @param show
     */
    public void setDeleteShowNotice(boolean show) {
        putBoolean(PrefKeys.DELETE_SHOW_NOTICE, show);
    }

    /**
     * Falls back to false, unlike most dialog flags here, so getBoolean(key) on this key reports a
     * different value while it is unset.
     */
    public boolean isDeleteShowNotice() {
        return getBoolean(PrefKeys.DELETE_SHOW_NOTICE, false);
    }

    /**
     * 完成日程的铃声类型，默认3
     *
     * @param finishRingType
     */
    public void setFinishRingType(int finishRingType) {
        putInt(PrefKeys.FINISH_RING_TYPE, finishRingType);
    }

    /**
     * initDefaults also writes 3, so a reset and a missing key read alike.
     */
    public int getFinishRingType() {
        return getInt(PrefKeys.FINISH_RING_TYPE, 3);
    }

    /**
     * 日程提醒的铃声类型，默认3
     *
     * @param ringScheduleNotice
     */
    public void setRingScheduleNoticeType(int ringScheduleNotice) {
        putInt(PrefKeys.RING_SCHEDULE_NOTICE_TYPE, ringScheduleNotice);
    }

    /**
     * Matches the 3 written by initDefaults.
     */
    public int getRingScheduleNoticeType() {
        return getInt(PrefKeys.RING_SCHEDULE_NOTICE_TYPE, 3);
    }

    /**
     * 用户识别码
     */
    public void setUsercode(String usercode) {
        // Returns void and cannot be chained. initDefaults writes an empty string here.
        putString(PrefKeys.USERCODE, usercode);
    }

    public String getUsercode() {
        return getString(PrefKeys.USERCODE, "");
    }

    public String getAheadType() {
        // Falls back to the wrapped form of code "0", that is [{"aheadtype":"0"}], so callers that
        // parse it as a JSON array get one element even before anything has been stored.
        return getString(PrefKeys.AHEAD_TYPE, String.format("[{\"aheadtype\":\"%s\"}]", "0"));
    }

    public String getAheadTypeCode() {
        return getString(PrefKeys.AHEAD_TYPE_CODE, "0");
    }

    /**
     * Writes two keys in step. setAheadType("2") stores [{"aheadtype":"2"}] under AHEAD_TYPE and
     * "2" under AHEAD_TYPE_CODE. Writing either key by another path, such as saveString, lets the
     * wrapped and plain forms disagree.
     */
    public void setAheadType(String aheadType) {
        putString(PrefKeys.AHEAD_TYPE, String.format("[{\"aheadtype\":\"%s\"}]", aheadType));
        putString(PrefKeys.AHEAD_TYPE_CODE, aheadType);
    }

    /**
     * Falls back to null, unlike the typed string getters here, which fall back to an empty
     * string, so callers must check for null.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Writes any key directly with no wrapping or validation, and can overwrite a value that a
     * typed setter manages.
     */
    public void saveString(String key, String s) {
        putString(key, s);
    }

    public void setFirstAddTodoData(boolean first) {
        putBoolean(PrefKeys.FIRST_ADD_TODODATA, first);
    }

    /**
     * Reads true until false is stored.
     */
    public boolean isFirstAddTodoData() {
        return getBoolean(PrefKeys.FIRST_ADD_TODODATA, true);
    }

    /**
     * Each main-page guide flag below has its own key and reads true until false is stored.
     */
    public void setGuideBillMain(boolean show) {
        putBoolean(PrefKeys.GUIDE_BILL_MAIN, show);
    }

    public boolean isGuideBillMain() {
        return getBoolean(PrefKeys.GUIDE_BILL_MAIN, true);
    }

    public void setGuideMensesMain(boolean show) {
        putBoolean(PrefKeys.GUIDE_MENSES_MAIN, show);
    }

    public boolean isGuideMensesMain() {
        return getBoolean(PrefKeys.GUIDE_MENSES_MAIN, true);
    }

    public void setGuideQuadrantMain(boolean show) {
        putBoolean(PrefKeys.GUIDE_QUADRANT_MAIN, show);
    }

    public boolean isGuideQuadrantMain() {
        return getBoolean(PrefKeys.GUIDE_QUADRANT_MAIN, true);
    }

    public void setGuideQuadrantMainNew(boolean show) {
        putBoolean(PrefKeys.GUIDE_QUADRANT_MAIN_NEW, show);
    }

    public boolean isGuideQuadrantMainNew() {
        return getBoolean(PrefKeys.GUIDE_QUADRANT_MAIN_NEW, true);
    }

    public void setContainActivityGuide(boolean show) {
        putBoolean(PrefKeys.CONTAIN_ACTIVITY_GUIDE, show);
    }

    public boolean isContainActivityGuide() {
        return getBoolean(PrefKeys.CONTAIN_ACTIVITY_GUIDE, true);
    }

    public void setGuideQuadrantSub(boolean show) {
        putBoolean(PrefKeys.GUIDE_QUADRANT_SUB, show);
    }

    public boolean isGuideQuadrantSub() {
        return getBoolean(PrefKeys.GUIDE_QUADRANT_SUB, true);
    }

    /**
     * Falls back to false, unlike the neighbouring guide flags.
     */
    public void setQuadrantIsShowFinish(boolean show) {
        putBoolean(PrefKeys.QUADRANT_IS_SHOW_FINISH, show);
    }

    public boolean isQuadrantIsShowFinish() {
        return getBoolean(PrefKeys.QUADRANT_IS_SHOW_FINISH, false);
    }

    public void setDefaultSortArray(String sortArray) {
        putString(PrefKeys.DEFAULT_SORT_ARRAY, sortArray);
    }

    public String getDefaultSortArray() {
        // The fallback is a JSON array of fifteen objects, each pairing a sortnum with a
        // specialtype. The entries are not listed in sortnum order (25 and 51 come last), so a
        // reader that needs them ordered must sort by sortnum.
        return getString(PrefKeys.DEFAULT_SORT_ARRAY,
                "[{\"sortnum\":10,\"specialtype\":\"s\"},{\"sortnum\":15,\"specialtype\":\"t\"},{\"sortnum\":20,\"specialtype\":\"pb\"},{\"sortnum\":30,\"specialtype\":\"1\"},{\"sortnum\":35,\"specialtype\":\"2\"},{\"sortnum\":40,\"specialtype\":\"3\"},{\"sortnum\":45,\"specialtype\":\"4\"},{\"sortnum\":50,\"specialtype\":\"5\"},{\"sortnum\":55,\"specialtype\":\"6\"},{\"sortnum\":60,\"specialtype\":\"7\"},{\"sortnum\":65,\"specialtype\":\"8\"},{\"sortnum\":70,\"specialtype\":\"9\"},{\"sortnum\":75,\"specialtype\":\"10\"},{\"sortnum\":25,\"specialtype\":\"os\"},{\"sortnum\":51,\"specialtype\":\"11\"}]");
    }

    public void setMonthFilterKey(String filter) {
        putString(PrefKeys.MONTH_FILTER_KEY, filter);
    }

    public String getMonthFilterKey() {
        // When nothing is saved, the filter default comes from ScheduleFilter.
        return getString(PrefKeys.MONTH_FILTER_KEY, ScheduleFilter.getDefaultFilter());
    }

    public void setPlanMonthFilterKey(String filter) {
        putString(PrefKeys.PLAN_MONTH_FILTER_KEY, filter);
    }

    public String getPlanMonthFilterKey() {
        // When nothing is saved, the filter default comes from ScheduleFilterType, a separate source
        // from the schedule month filter.
        return getString(PrefKeys.PLAN_MONTH_FILTER_KEY, ScheduleFilterType.getDefaultFilter());
    }

    /**
     * Each flag from here through the home-hide flag falls back to false.
     */
    public void setCountdownAddShowNotice(boolean show) {
        putBoolean(PrefKeys.COUNTDOWM_ADD_SHOW_NOTICE, show);
    }

    public boolean isCountdownAddShowNotice() {
        return getBoolean(PrefKeys.COUNTDOWM_ADD_SHOW_NOTICE, false);
    }

    public void setHealthGuide(boolean show) {
        putBoolean(PrefKeys.HEALTH_GUIDE, show);
    }

    public boolean isHealthGuide() {
        return getBoolean(PrefKeys.HEALTH_GUIDE, false);
    }

    public void setHomeHideFinishTodo(boolean hide) {
        putBoolean(PrefKeys.HOME_HIDE_FINISH_TODO, hide);
    }

    public boolean isHomeHideFinishTodo() {
        return getBoolean(PrefKeys.HOME_HIDE_FINISH_TODO, false);
    }

    /**
     * From here the first-entry and guide flags fall back to true.
     */
    public void setExportFirstInit(boolean first) {
        putBoolean(PrefKeys.EXPORT_FIRST_INIT, first);
    }

    public boolean isExportFirstInit() {
        return getBoolean(PrefKeys.EXPORT_FIRST_INIT, true);
    }

    public void setWeekViewGuide(boolean show) {
        putBoolean(PrefKeys.WEEK_VIEW_GUIDE, show);
    }

    public boolean isWeekViewGuide() {
        return getBoolean(PrefKeys.WEEK_VIEW_GUIDE, true);
    }

    public void setShowPlanHelp(boolean show) {
        putBoolean(PrefKeys.IS_SHOW_PLAN_HELP, show);
    }

    public boolean isShowPlanHelp() {
        return getBoolean(PrefKeys.IS_SHOW_PLAN_HELP, true);
    }

    public void setGuideScheduleEdit(boolean show) {
        putBoolean(PrefKeys.GUIDE_SCHEDULE_EDIT, show);
    }

    public boolean isGuideScheduleEdit() {
        return getBoolean(PrefKeys.GUIDE_SCHEDULE_EDIT, true);
    }

    public void setFirstClearTime(boolean first) {
        putBoolean(PrefKeys.FIRST_CLEAR_TIME, first);
    }

    public boolean isFirstClearTime() {
        return getBoolean(PrefKeys.FIRST_CLEAR_TIME, true);
    }

    public void setMonthViewGuide(boolean show) {
        putBoolean(PrefKeys.MONTH_VIEW_GUIDE, show);
    }

    public boolean isMonthViewGuide() {
        return getBoolean(PrefKeys.MONTH_VIEW_GUIDE, true);
    }

    /**
     * 未完成历史存储的日期，以 yyyyMMdd 格式保存
     *
     * @return
     */
    public DateTime getUnfinishScheduleShowDate() {
        // When the key is absent, a fixed eight-digit string in the same yyyyMMdd form is used, so
        // the parse below always has a value to work on.
        String date = getString(PrefKeys.UNFINISH_SCHEDULE_SHOW_DATE, "20190101");
        // Parses in the default time zone to midnight of the stored day. A stored string that does
        // not match yyyyMMdd makes Joda's parseDateTime throw IllegalArgumentException.
        return DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(date);
    }

    public void setUnfinishScheduleShowDate(DateTime date) {
        // Keeps only year, month and day. A DateTime at 14:30 on some day is read back by the
        // getter as midnight of that same day.
        putString(PrefKeys.UNFINISH_SCHEDULE_SHOW_DATE, date.toString("yyyyMMdd"));
    }

    public boolean isUnfinishShowIgnoreDialog() {
        return getBoolean(PrefKeys.UNFINISH_SHOW_IGNORE_DIALOG, true);
    }

    public void setUnfinishShowIgnoreDialog(boolean show) {
        putBoolean(PrefKeys.UNFINISH_SHOW_IGNORE_DIALOG, show);
    }

    public int getAppWidgetPosition() {
        // Falls back to 2 when no position has been stored.
        return getInt(PrefKeys.APP_WIDGET_POSITION, 2);
    }

    public void setAppWidgetPosition(int position) {
        putInt(PrefKeys.APP_WIDGET_POSITION, position);
    }

    /**
     * Members are implicitly public static final strings. Each value is the name written to
     * storage, so renaming a constant is safe, but changing its string leaves existing data under
     * the old name unread.
     */
    public interface PrefKeys {

        String MOBILE = "mobile";              //用户手机号码
        String PASS_WORD = "pass_word";              //用戶密碼
        String TOKEN = "token";              //用户token

        String CUSTOM_FREQUENCY_DIALOG_NOTICE = "custom_frequency_dialog_notice"; //保存日程弹出的重复频率对话框
        String IS_SYNC_SYSTEM_CALENDAR = "is_sync_system_calendar"; //是否同步系统日历
        String SCHEDULE_CHANGE_DAIBAN_NOTICE = "schedule_change_daiban_notice";  //点击勾选代办时，弹出对话框
        String CONTAIN_ACTIVITY_GUIDE = "contain_activity_guide";
        String POP_INSERT_SCHEDULE_DAILY_DIALOG = "pop_insert_schedule_daily_dialog"; //点击日程编辑右上角的+，选择不同的添加选项，弹出的提醒对话框
        String POP_INSERT_SCHEDULE_WEEKLY_DIALOG = "pop_insert_schedule_weekly_dialog"; //点击日程编辑右上角的+，选择不同的添加选项，弹出的提醒对话框
        String POP_INSERT_SCHEDULE_MONTHLY_DIALOG = "pop_insert_schedule_monthly_dialog"; //点击日程编辑右上角的+，选择不同的添加选项，弹出的提醒对话框
        String POP_INSERT_SCHEDULE_YEARLY_DIALOG = "pop_insert_schedule_yearly_dialog"; //点击日程编辑右上角的+，选择不同的添加选项，弹出的提醒对话框
        String POP_INSERT_SCHEDULE_REPEAT_DIALOG = "pop_insert_schedule_repeat_dialog"; //点击日程编辑右上角的+，选择不同的添加选项，弹出的提醒对话框
        String SLEEPING_RING_SAVE_LIST = "sleeping_ring_save_list"; //用户保存的睡眠的铃声记录
        String GET_UP_RING_SAVE_LIST = "get_up_ring_save_list"; //用户保存的起床的铃声记录
        String IS_SHOW_QUADRANT = "is_show_quadrant"; //用户是否已经显示过象限视图的引导图
        String IS_AT_FRONT = "is_at_front"; //用户头像下拉界面，是否被划至前端
        String USER_EVER_LOGIN_NAME = "user_ever_login_name"; //用户上次登录的用户名
        String FINISH_RING_LIST = "finish_ring_list"; //完成铃声列表
        // --start
        String GUIDE_QUADRANT_MAIN = "guide_quadrant_main";              //象限主页引导
        String GUIDE_QUADRANT_MAIN_NEW = "guide_quadrant_main_new";              //象限主页新版引导
        String GUIDE_QUADRANT_SUB = "guide_quadrant_sub";              //象限子页引导
        /**
         * These keys are stored in upper case. Key names are case-sensitive, so each must be used
         * exactly as written.
         */
        String LITTLE_PROGRAM_CLOSE = "LITTLE_PROGRAM_CLOSE"; //关闭小程序的提醒
        String LITTLE_PROGRAM_IF_KNOW = "LITTLE_PROGRAM_IF_KNOW"; //是否知道，关闭小程序的提醒
        String TODAY_SCHEDULE_CLOSE = "TODAY_SCHEDULE_CLOSE"; //今日任务的提醒
        String TODAY_SCHEDULE_IF_KNOW = "TODAY_SCHEDULE_IF_KNOW"; //是否知道，今日任务的提醒
        String QINGDAN_NOTICE_CLOSE = "QINGDAN_NOTICE_CLOSE"; //清单关闭的提醒
        String QINGDAN_DIALOG_IF_KNOW = "QINGDAN_DIALOG_IF_KNOW"; //是否知道，清单关闭的提醒
        String DAY_SUMMARY_DIALOG_IF_KNOW = "DAY_SUMMARY_DIALOG_IF_KNOW"; //是否知道，一日小结弹框的提醒
        String DAY_SUMMARY_IS_SHOW_FINISH = "DAY_SUMMARY_IS_SHOW_FINISH"; //是否显示已完成的代办 true 展示  false 不展示
        String QUADRANT_IS_SHOW_FINISH = "quadrant_is_show_finish"; //是否显示已完成的日程 true 展示  false 不展示
        // -- end
        String DEFAULT_SORT_ARRAY = "default_sort_array"; //默认的sortarray的值
        String GUIDE_MENSES_MAIN = "guide_menses_main";              //用户是否已经显示完成姨妈的引导完成
        String GUIDE_BILL_MAIN = "guide_bill_main";              //用户是否已经显示完成记账的引导完成
        //月视图筛选条件
        String MONTH_FILTER_KEY = "month_filter_key";
        String PLAN_MONTH_FILTER_KEY = "plan_month_filter_key";
        String EXPORT_FIRST_INIT = "export_first_init"; //是否是导出手账第一次进入
        String WEEK_VIEW_GUIDE = "week_view_guide"; //周视图引导
        String MONTH_VIEW_GUIDE = "month_view_guide"; //月视图引导
        String GUIDE_SCHEDULE_EDIT = "guide_schedule_edit"; //日程编辑引导
        String HEALTH_GUIDE = "HEALTH_GUIDE"; //健康简介弹窗，不再弹
        String DELETE_SHOW_NOTICE = "DELETE_SHOW_NOTICE"; //点击代办删除按钮，弹出的提醒,不再弹
        String COUNTDOWM_ADD_SHOW_NOTICE = "COUNTDOWM_ADD_SHOW_NOTICE"; //点击时间流加号，弹出的提醒,不再弹
        String HOME_HIDE_FINISH_TODO = "HOME_HIDE_FINISH_TODO"; //登录用户首页，隐藏已完成代办弹窗，不再弹
        String IS_SHOW_PLAN_HELP = "is_show_plan_help"; //轻计划页是否显示了help动画
        String FIRST_CLEAR_TIME = "first_clear_time";
        String UPLOAD_APK_FROM = "upload_apk_from"; //记录apk上传来源
        String DAY_SCHEDULE_LIST_NEW = "day_schedule_list_new";
        String WEEK_GUIDE = "week_guide";              //用户是否已经显示周日程的引导完成
        String IS_SHOW_GUIDE = "is_show_guide";              //用户是否已经显示完成日程的引导完成
        String DAY_SCHEDULE_HIDE_FINISH = "day_schedule_hide_finish";              //日程隐藏已完成记录
        String INPUT_HISTORY = "input_history";              //快捷输入的历史记录
        String LITTLE_PROGRAM_NEW = "little_program_new";              //小程序列表

        String LAST_CLIPBOARD_CONTENT = "last_clipboard_content";              //上次剪贴板显示的内容
        String UUID = "uuid";              //设备号
        String FIRST_HOME = "first_home";              //首页是否是第一次进入
        String FIRST_SETTING_CLOCK = "first_setting_clock";              //闹钟第一次设置
        String SLEEPING_CLOCK_SHOW_NOTICE = "sleeping_clock_show_notice";              //闹钟通知
        String SLEEPING_CLOCK_RING = "sleeping_clock_ring";              //闹钟通知铃声
        String GETUP_CLOCK_RING = "getup_clock_ring";              //起床闹钟通知铃声
        String IS_FIRST_IN_NEW = "is_first_in_new";              //升级后是否是第一次进入
        String USER_SOFT_KEYBOARD_HEIGHT_NEW = "user_soft_keyboard_height_new";              //用户软键盘高度
        String SYNCHRONIZE = "synchronize";              //是否允许同步云端信息
        String NO_SOUND_VIBRATE = "no_sound_vibrate";              //无声有震动
        String SOUND_VIBRATE = "sound_vibrate";              //有声有震动
        String IS_DB_INIT = "is_db_init";              //数据库是否初始化
        String ERROR_COUNT = "error_count";              //错误统计次数
        String OLD_MOBILE = "old_mobile";              //用户旧手机号
        String PUSH_TOKEN = "push_token";              //推送服务标志
        String USERCODE = "usercode";              //用户识别码
        String SAFE_CENTER_BEAN = "safe_center_bean";              //安全中心信息
        String PUSH_NOTICE_TIME = "push_notice_time";              //推送通知时间
        String USER_MESSAGE = "user_message";              //用户信息
        String HOME_LAB = "home_lab";              //首页标题是否为动态
        String PUSH_NOTICE = "push_notice";
        String WEIXIN_NOTICE = "weixin_notice";
        String LONGMAO_ENTER_TIMES = "longmao_enter_times";
        String WEIXIN_NOTICE_TOTAL = "weixin_notice_total";              //微信通知总数
        String FOUCES_NOTICE_TYPE = "fouces_notice_type";              //是否提醒
        String FOUCES_NOTICE_MUSIC = "fouces_notice_music";              //提醒的铃声
        String PUSH_NOTICE_MUSIC = "push_notice_music";              //提醒的铃声
        String FINISH_NOTICE_MUSIC = "finish_notice_music";              //提醒的铃声
        String WEIXIN_LOGIN_TYPE = "weixin_login_type";              //微信登录状态
        String FOUCES_NOTICE_TITLE = "fouces_notice_title";              //提醒的标题
        String FOUCES_NOTICE_DIALOG_SHOW = "fouces_notice_dialog_show";              //提醒对话框是否显示
        String UNFINISH_SHOW_IGNORE_DIALOG = "unfinish_show_ignore_dialog";              //是否显示未完成历史弹窗
        /**
         * The capital S is part of the stored name, because keys are matched case-sensitively.
         */
        String UNFINISH_SCHEDULE_SHOW_DATE = "unfinish_Schedule_show_date";              //未完成历史存储的日期
        String APP_WIDGET_POSITION = "app_widget_position";              //桌面小部件位置

        String IS_ADDED = "is_added";  //是否已经完成了新手引导页的添加,是为true，否为false
        String GUIDE_SHOW_SCHEDULE = "guide_show_schedule";  //日程首页长按引导
        String GUIDE_SHOW_TODAY = "guide_show_today";  //今日视图引入新首页时需要的引导
        String GUIDE_SHOW_3 = "guide_show_3";  //极简模式引导
        String GUIDE_SHOW_4 = "guide_show_4";  //手账模式引导
        String GUIDE_SHOW_5 = "guide_show_5";  //博学模式引导
        String ISSHOW_FESTIVAL = "isshow_festival"; //是否显示节日
        String ISSHOW_GUESS_ADD_SCHEDULE = "isshow_guess_add_schedule"; //是否显示猜你想要插入日程

        String MONTH_REPEAT_ISSHOW = "month_repeat_isshow"; //日程-日历筛选隐藏日程的状态
        String MONTH_REPEAT_ISSHOW_2 = "month_repeat_isshow"; //搜索-日历筛选隐藏日程的状态

        String FINISH_RING_TYPE = "FINISH_RING_TYPE"; //完成日程的铃声类型
        String RING_SCHEDULE_NOTICE_TYPE = "RING_SCHEDULE_NOTICE_TYPE"; //日程提醒的铃声类型

        String ZHUANZHU_SWITCH_BUTTON = "zhuanzhu_switch_button";
        /**
         * Holds the JSON-wrapped form, while AHEAD_TYPE_CODE holds the plain code; setAheadType
         * writes both.
         */
        String AHEAD_TYPE = "ahead_type";
        String AHEAD_TYPE_CODE = "ahead_type_code";

        String PLAN_EDIT_GUIDE_SHOW = "PLAN_EDIT_GUIDE_SHOW"; //是否显示编辑提醒指引
        String FIRST_BAND_WEIXIN_DIALOG = "FIRST_BAND_WEIXIN_DIALOG"; //首次绑定微信弹出的对话框
        String PLAN_FIRST_FINISH = "plan_first_finish";
        String FIRST_ADD_TODODATA = "FIRST_ADD_TODODATA";
        String PLAN_DETAIL_GUIDE_SHOW = "PLAN_DETAIL_GUIDE_SHOW"; //是否显示详情提醒指引

        String FREQUENCY_CHANGE_NOTICE = "frequency_change_notice"; //代办改成重复项时弹出的提醒
    }
}
