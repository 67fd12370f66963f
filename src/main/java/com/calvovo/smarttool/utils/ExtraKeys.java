/*
 * Holds the string keys, plus a few int values, that other classes use to store and read data
 * under one agreed name. Every field of an interface is implicitly public, static and final, so
 * each value is a compile-time constant that is inlined into the classes that use it; changing a
 * value means recompiling those readers too. Only the string value is matched when data is put and
 * later read back. Data saved under an old value is not found once the value changes, so both
 * sides must use the same constant rather than a retyped string.
 */
package com.calvovo.smarttool.utils;

public interface ExtraKeys {


    /**
     * Schedule and record keys. Most values are lower-case snake case, but several further down
     * differ in spelling or case from their constant names, and only the value is matched.
     */
    String SCHEDULE_ID = "schedule_id";
    String SCHEDULE_BEAN = "schedule_bean";
    String SCHEDULE_BEAN_ADD = "schedule_bean_add";
    String SCHEDULE_BEAN_NEW = "schedule_bean_new";
    String TODO_DATA_BEAN = "tododata_bean";
    String RECORD_TIME = "record_time";
    String RECORD_CONTENT = "record_content";
    String RECORD_TEXT = "record_text";
    String RECORD_PICTURE = "record_picture";
    String RECORD_VIDEO = "record_video";
    String RECORD_VOICE = "record_voice";

    String ADD_RECORD_SUCCESS = "add_record_success";
    String RECORD_BEAN = "record_bean";
    String DELETE_RECORD_BEAN = "delete_record_bean";
    String VIDEO_BEAN = "video_bean";
    String REGISTER = "register";
    /**
     * The value here is "chang_password", not the constant's spelling, so code reading this entry
     * must use the constant rather than typing the string again.
     */
    String CHANGE_PASSWORD = "chang_password";
    String UPLOAD_FAIL = "upload_fail";
    /**
     * The value is mixed case, "upload_SUCCESS"; string keys compare case-sensitively, so
     * "upload_success" would not match it.
     */
    String UPLOAD_SUCCESS = "upload_SUCCESS";
    String RECORD_DETAIL = "record_detail";
    String USER_MESSAGE = "user_message";
    String MESSAGE_COUNT = "MESSAGE_COUNT";
    String UNION_ID = "unionid";
    String URL = "url";

    /**
     * TYPE_ONE, TYPE_TWO and MAX_COUNT are the only int constants here; all other fields are
     * string keys.
     */
    int TYPE_ONE = 1;
    String OLD = "old";
    String EMPTY = "empty";
    String SHARE_TYPE = "share_type";

    String SEMANTIC_ANALYZER = "semantic_analyzer";
    String COUNT = "count";

    String SCHEDULE_TYPE = "schedule_type";
    String NAP_RAN_TIMES = "nap_ran_times";
    String ALARM_CLOCK = "alarm_clock";
    String IF_GET_SMS = "if_get_sms";
    String AHEAD_TIME_DATA = "ahead_time_data";
    String REPEAT_TYPE_DATA = "repeat_type_data";
    String SCREENSHOT_DATA = "screenshot_data";

    String HAS_GESTURE_LOCK = "has_gesture_lock";

    String LOCATION_TYPE = "location_type";
    String AHEAD_CUSTOM_TIME = "ahead_custom_time";
    String ADD_SCHEDULE_TIME = "add_schedule_time";

    String CREDIT_CARD_EXTRA = "credit_card_extra";
    String BANK_LIST_EXTRA = "bank_list_extra";
    String BANK_PICK_EXTRA = "bank_pick_extra";

    String GRID_PHOTO_EXTRA = "grid_photo_extra";

    String REMIND_TYPE_DATA = "remind_type_data";
    String GLOBAL_REPEAT_DATA = "global_repeat_data";
    String WEIXIN_APP_ID = "WEIIXN_APPID";

    String SOLE_REPEAT_DATA = "sole_repeat_data";
    String GOODS_LIST = "GOODS_LIST";
    String SUBTASK_DATA = "subtask_data";
    String SUBTASK_LIST_DATA = "subtask_list_data";
    String TRAVEL_DETAIL = "TRAVEL_DETAIL";

    String SCHEDULE_TODO_TIME = "schedule_todotime";
    String TITLE = "title";
    String SIGNATURE_CONTENT = "signature_content";
    String NICK_NAME = "nick_name";
    String LOCATION_CALLBACK = "location_callback";
    /**
     * Unlike the other values, this one starts with an underscore.
     */
    String BIRTHDAY_ID = "_birthday_id";
    String BD_RECOG_NLU = "bd_recog_nlu";
    String RECORD_ADD = "record_add";
    String IMAGE_LIST = "image_list";

    String CHOOSE_POS = "choose_pos";
    String BIRTHDAY_MODEL = "birthday_model";
    String BD_RECOG_CONTENT = "bd_recog_content";
    String SLEEPING_NOTE = "sleeping_note";
    String BASE_LABEL = "base_label";

    String MY_LABEL = "MY_LABEL";
    String TRACK_POINT = "track_point";

    /**
     * DELETE_ACTION, MODIFY_ACTION and ADD_ACTION hold upper-case words rather than snake-case
     * keys.
     */
    String DELETE_ACTION = "DELETE";
    String CALENDAR_DATE = "calendar_date";
    String MODIFY_ACTION = "MODIFY";
    String ADD_ACTION = "ADD";
    String SENDER = "Sender";
    String SLEEPING_NOTES_TYPE = "sleepingnotes";
    String EXTRAS_PLAN_TEMPLATE_DATA = "extras_plan_templet_data";
    String EXTRAS_PLAN_DATA = "extras_plan_data";
    String IS_NOTE = "isnote";
    String REPEAT_TYPE = "repeat_type";
    String EXTRA_CONTENT = "extra_content";
    String EXTRA_IMPORTANT = "extra_important";
    String IS_NEW = "isnew";
    String NEW = "new";

    int TYPE_TWO = 2;
    String QUADRANT_MSG = "quadrant_msg";
    String QUADRANT_CONFIG = "quadrant_config";
    String QUADRANT_KEY = "quadrant_key";

    String CLASS_NAME = "class_name";
    String EXTRAS_PLAN_ID = "extras_plan_id";
    String EXTRAS_PLAN_ICON = "extras_plan_icon";
    String EXTRAS_PLAN_TITLE = "extras_plan_title";
    String EXTRAS_FREQUENCY_TYPE = "extras_frequency_type";
    String EXTRAS_BLOCK_VALUE = "extras_block_value";
    String PLAN_TODO_TIME = "plan_todotime";
    String PLAN_START_TIME = "plan_start_time";
    String PLAN_END_TIME = "plan_end_time";
    String PLAN_PROGRESS = "plan_progress";
    String PLAN_EMPTY = "plan_empty";

    String LL_EMPTY = "ll_empty";
    String TV_ALL_DAKA = "tv_all_daka";
    String TV_DAKA = "tv_daka";
    String PLAN_SIGN_CARDS = "plan_sign_cards";
    String FINISH_PERCENT = "finish_percent";
    String MONTH_CLOCK_DATA = "month_clock_data";
    String PLAN_DATA = "plan_data";

    String EXTRA_GO_EDIT = "extra_go_edit";
    String ADD_CHECK_NUM = "addchecknum";
    String PLAN_DETAIL_FROM = "plan_detail_from";
    String REPAYMENT_EXTRA = "repayment_extra";
    String MAIN_TASK_LOCAL_ID = "main_task_local_id";
    String SELECT_AHEAD_TIME_DATA = "select_aheadtime_data";
    String SELECT_REMIND_TYPE_DATA = "select_remindtype_data";
    String ZUANZHU_ING = "zuanzhu_ing";
    String IS_VOICE = "is_voice";
    String DB_INIT = "db_init";
    String PUSH_DATA = "push_data";
    String QUIET = "quiet";
    String INDIVIDUATION_BASIC = "individuation_basic";
    String JUST_RESPONSE = "just_response";
    String DAILY_SOUP_MODEL = "dailysoup_model";
    String COLOR = "color";
    String IMAGE = "image";
    String LIST = "list";
    String CLICK_ACTION = "click_action";
    String APK_URL = "apk_url";
    String APK_FROM = "apk_from";



    String HOLIDAY_VIEW = "holidayview";
    String GUESS_YOU_WANT = "guessyouwant";
    String CLOCK_VIEW_DAY = "clockviewday";
    String ALL_TODO_AHEAD_TYPE = "alltodoaheadtype";
    /**
     * Format string for String.format: formatting it with "3" gives [{"aheadtype":"3"}], a JSON
     * array holding one object.
     */
    String AHEAD_TYPE_TEMPLATE = "[{\"aheadtype\":\"%s\"}]";

    String REPEAT_WEEK_STR= "repeat_week_str";
    String REPEAT_WEEK_STATUS="repeat_week_status";


    /**
     * A numeric limit kept next to the keys; being a compile-time constant, it is copied into each
     * class that uses it.
     */
    int MAX_COUNT = 10000;

    String JUMP_MAIN_PAGE = "jump_main_page";
    /**
     * The value equals the constant name in upper case, as with MESSAGE_COUNT, GOODS_LIST,
     * TRAVEL_DETAIL and MY_LABEL.
     */
    String HAS_SHOW_UPDATE_DIALOG="HAS_SHOW_UPDATE_DIALOG";

    /**
     * The value is not spelled exactly like the constant name, so search by the value when tracing
     * stored entries.
     */
    String HAS_SHOW_HUAWEI_SERVICE_DIALOG="HAS_SHOW_HUAWEI_SRVICE_DIALOG";


    String RING_SETTING = "ringsetting";
    String REPEAT = "repeat";
    /**
     * This holds "alarmclock", while ALARM_CLOCK above holds "alarm_clock"; they are distinct keys
     * and cannot be swapped.
     */
    String ALARM_CLOCK_TYPE = "alarmclock";
    String RING_MODE = "ringmode";
    String MOBILE="mobile";
    String RING_POSITION = "ring_position";
    String RING_TYPE = "ring_type";
    String TYPE = "type";
    String USER_GUIDE = "user_guild";

    String RING_SLEEP = "ring_sleep";
    String RING_GET_UP = "ring_get_up";
    String CLOCK_REPEAT = "clock_repeat";

    String RING_URL = "ring_url";
    String RING_NAME = "ring_name";
    String DEFAULT_RING_URL = "default_ring_url";
    String NO_RING_URL = "no_ring_url";



    String SELECT_TIME = "select_time";

    String SELECT_RING_ITEM = "select_ring_item";
    String MESSAGE = "message";

    String TODAY_DATE = "todaydate";

    String HOLIDAY_IMAGE = "holidayimg";

    String COUNTRY = "country";
}
