package com.calvovo.smarttool.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.StringUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.AheadTypeData;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.MensesConfigBean;
import com.calvovo.smarttool.model.SortTodoUnitBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.miniprogram.bill.main.BillMainActivity;
import com.calvovo.smarttool.ui.miniprogram.birth.BirthdayTreeActivity;
import com.calvovo.smarttool.ui.miniprogram.calendar.ParticularCalendraActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmClockMainActivity;
import com.calvovo.smarttool.ui.miniprogram.countdown.CountdownActivity;
import com.calvovo.smarttool.ui.miniprogram.memorial.MemorialActivity;
import com.calvovo.smarttool.ui.miniprogram.menses.MensesMainActivity;
import com.calvovo.smarttool.ui.miniprogram.menses.MensesPreActivity;
import com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.RepaymentListActivity;
import com.calvovo.smarttool.ui.schedule.calendar.CalendarHelper;
import com.calvovo.smarttool.ui.schedule.edit.plan.PlanScheduleDetailActivity;
import com.calvovo.smarttool.ui.schedule.edit.todo.ScheduleDetailActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every category table is read through a typeIdKeys position, so each nine-entry array must keep
 * the same order as typeIdKeys; adding a category means adding an entry at the same position in
 * all of them.
 */
public class TodoIconHelper {

    /**
     * Selectors in typeIdKeys order: typeId 1 sits at position 1 and gets selector_type_work, and
     * an unknown typeId lands on position 0.
     */
    private static int[] typeSelectorIcons = {R.drawable.selector_type_other, R.drawable.selector_type_work,
            R.drawable.selector_type_other, R.drawable.selector_type_health, R.drawable.selector_type_anniversary,
            R.drawable.selector_type_festival, R.drawable.selector_type_birthday, R.drawable.selector_type_thing,
            R.drawable.selector_type_anniversary};

    /**
     * Addressed directly by position through getTypeSelectorIcon, not by typeId; a position
     * outside 0..5 gives the first selector.
     */
    private static int[] typeSelectorIconsAlt = {R.drawable.selector_type_one, R.drawable.selector_type_two,
            R.drawable.selector_type_three, R.drawable.selector_type_four, R.drawable.selector_type_special,
            R.drawable.selector_type_tongbu};

    /**
     * Nineteen home-list plan icons in the same order as planKuIcons, so one planicon value picks
     * the matching icon in both lists.
     */
    private static int[] planHomeIcons = {R.drawable.icon_readbook_plan_home1, R.drawable.icon_english_plan_home1,
            R.drawable.icon_jianshen_plan_home1, R.drawable.icon_run_plan_home1, R.drawable.icon_family_plan_home1,
            R.drawable.icon_beidanci_plan_home1, R.drawable.icon_heshui_plan_home1, R.drawable.icon_chiyao_plan_home1,
            R.drawable.icon_meeting_plan_home1, R.drawable.icon_lifa_plan_home1, R.drawable.icon_xingqu_plan_home1,
            R.drawable.icon_pet_plan_home1, R.drawable.icon_bicycle_plan_home1, R.drawable.icon_summary_plan_home1,
            R.drawable.icon_basketball_plan_home1, R.drawable.icon_guitar_plan_home1, R.drawable.icon_hand_plan_home1,
            R.drawable.icon_early_plan_home1, R.drawable.icon_sleep_plan_home1};

    /**
     * 类别对应颜色
     */
    private static String[] typeColorHexes = {"#FF5D7EF9", "#FF4AB7F6", "#FF5D7EF9", "#FF6274", "#8270EF",
            "#FF815A", "#FFB852", "#62CA56", "#FFA260F3"};

    private static int[] sortIcons = {R.drawable.sort_icon_sishi, R.drawable.sort_icon_work, R.drawable.sort_icon_sishi,
            R.drawable.sort_icon_health, R.drawable.class_icon_anniversary, R.drawable.sort_icon_festival,
            R.drawable.sort_icon_birthday, R.drawable.sort_icon_learn, R.drawable.sort_icon_yule};

    /**
     * Read by getClassIconLight using the same typeIdKeys positions as classIcons.
     */
    private static int[] classIconsLight = {R.drawable.class_icon_default2, R.drawable.class_icon_work2,
            R.drawable.class_icon_default2, R.drawable.class_icon_health2, R.drawable.class_icon_anniversary2,
            R.drawable.class_icon_default2, R.drawable.class_icon_default2, R.drawable.class_icon_learn2,
            R.drawable.class_icon_yule2};

    //计划icon
    private static final int[] planKuIcons = {R.drawable.icon_readbook_planku, R.drawable.icon_english_planku,
            R.drawable.icon_jianshen_planku, R.drawable.icon_run_planku, R.drawable.icon_family_planku,
            R.drawable.icon_beidanci_planku, R.drawable.icon_heshui_planku, R.drawable.icon_chiyao_planku,
            R.drawable.icon_meeting_planku, R.drawable.icon_lifa_planku, R.drawable.icon_xingqu_planku,
            R.drawable.icon_pet_planku, R.drawable.icon_bicycle_planku, R.drawable.icon_summary_planku,
            R.drawable.icon_basketball_planku, R.drawable.icon_guitar_planku, R.drawable.icon_hand_planku,
            R.drawable.icon_early_planku, R.drawable.icon_sleep_planku};

    /**
     * Read by getAddEditIcon in typeIdKeys order; typeId 3 at position 3 gives
     * icon_addjksun_edittask.
     */
    private static int[] addEditIcons = {R.drawable.icon_addmrsun_edittask, R.drawable.icon_addgzsun_edittask,
            R.drawable.icon_addmrsun_edittask, R.drawable.icon_addjksun_edittask, R.drawable.icon_addjnrsun_edittask,
            R.drawable.icon_addmrsun_edittask, R.drawable.icon_addmrsun_edittask, R.drawable.icon_addsssun_edittask,
            R.drawable.icon_addjnrsun_edittask};

    /**
     * Shared by getTaskAddIcon and getTypeIconByKey; typeId 5 sits at position 2 and shows
     * icon_task_add_work.
     */
    private static int[] taskAddIcons = {R.drawable.icon_task_add_mr, R.drawable.icon_task_add_work,
            R.drawable.icon_task_add_work, R.drawable.icon_task_add_health, R.drawable.icon_task_add_jnr,
            R.drawable.icon_task_add_mr, R.drawable.icon_task_add_mr, R.drawable.icon_task_add_ss,
            R.drawable.icon_task_add_jnr};

    /**
     * Strong hex colors returned by getTypeColorName, in typeIdKeys order.
     */
    private static String[] typeColorStrongHexes = {"#FF5D7EF9", "#FF4AB7F6", "#FF5D7EF9", "#FF6274", "#FFA260F3",
            "#FF8041", "#FFB852", "#66C85C", "#FFA260F3"};

    /**
     * Pale hex tints returned by getTypeBgColor, aligned with typeColorStrongHexes position for
     * position.
     */
    private static String[] typeColorLightHexes = {"#FFDCE5FE", "#FFD4EAFE", "#FFDCE5FE", "#FFDCDF", "#FFE1DEFC",
            "#FFE7C5", "#FFE0D2", "#D9F2D6", "#FFE1DEFC"};

    /**
     * Addressed by a plain position 0..4 in getTintColor, with any other value giving the first
     * tint.
     */
    private static String[] tintColorHexes = {"#FFD8EDFF", "#FFDDF2DA", "#FFFFECD2", "#FFFFDCE0", "#FFF3E2FD"};

    /**
     * Addressed by a plain position 0..4 in getColorByIndex; a value outside that range gives
     * "#FF4CADFF".
     */
    private static String[] colorHexesByIndex = {"#FF4CADFF", "#FF62C458", "#FFFFB534", "#FFFE5E70", "#FFC87CF8"};

    /**
     * Addressed by a plain position 0..4 in getNamedColor, with out-of-range values falling back
     * to the first entry.
     */
    private static String[] namedColorHexes = {"#FF6EB8F6", "#FF80D678", "#FFFFB853", "#FFFF8E9B", "#FFCF92F5"};

    /**
     * Plan colors per category, read by getPlanColorHex in typeIdKeys order.
     */
    private static String[] planColorHexes = {"#FF7C95F3", "#FF51AFFF", "#FF7C95F3", "#FB8A97", "#FF9686F6",
            "#FFB243", "#FF9560", "#7ED275", "#FF9686F6"};

    private static int[] typeImageBgs = {R.drawable.shape_type_import_imagebg,
            R.drawable.shape_type_work_imagebg, R.drawable.shape_type_other_imagebg,
            R.drawable.shape_type_health_imagebg,R.drawable.shape_type_anniversaries_imagebg,};

    /**
     * Image backgrounds read by getTypeImageBg; typeId 9 at position 6 gives
     * shape_type_birth_imagebg.
     */
    private static int[] typeImageBgsAlt = {R.drawable.shape_type_other_imagebg, R.drawable.shape_type_work_imagebg,
            R.drawable.shape_type_other_imagebg, R.drawable.shape_type_health_imagebg,
            R.drawable.shape_type_anniversaries_imagebg, R.drawable.shape_type_festvial_imagebg,
            R.drawable.shape_type_birth_imagebg, R.drawable.shape_type_thing_imagebg,
            R.drawable.shape_type_anniversaries_imagebg};

    /**
     * Indexed directly by the important value in getImportantImageBg, so 3 gives
     * shape_type_importtant_imagebg1 and 4 gives imagebg5.
     */
    private static int[] importantImageBgs = {R.drawable.shape_type_importtant_imagebg4,
            R.drawable.shape_type_importtant_imagebg3, R.drawable.shape_type_importtant_imagebg2,
            R.drawable.shape_type_importtant_imagebg1,
            R.drawable.shape_type_importtant_imagebg5};
    /**
     * Second background set, read by getTypeImageBg2 in typeIdKeys order.
     */
    private static int[] typeImageBgs2 = {R.drawable.shape_type_other_imagebg2, R.drawable.shape_type_work_imagebg2,
            R.drawable.shape_type_other_imagebg2, R.drawable.shape_type_health_imagebg2,
            R.drawable.shape_type_anniversaries_imagebg2, R.drawable.shape_type_other_imagebg2,
            R.drawable.shape_type_other_imagebg2, R.drawable.shape_type_thing_imagebg2,
            R.drawable.shape_type_anniversaries_imagebg2};

    /**
     * Third background set, read by getTypeImageBg3 in typeIdKeys order.
     */
    private static int[] typeImageBgs3 = {R.drawable.shape_type_other_imagebg3, R.drawable.shape_type_work_imagebg3,
            R.drawable.shape_type_other_imagebg3, R.drawable.shape_type_health_imagebg3,
            R.drawable.shape_type_anniversaries_imagebg3, R.drawable.shape_type_other_imagebg3,
            R.drawable.shape_type_other_imagebg3, R.drawable.shape_type_thing_imagebg3,
            R.drawable.shape_type_anniversaries_imagebg3};

    /**
     * Fourth background set, read by getTypeImageBg4 in typeIdKeys order.
     */
    private static int[] typeImageBgs4 = {R.drawable.shape_type_other_imagebg4, R.drawable.shape_type_work_imagebg4,
            R.drawable.shape_type_other_imagebg4, R.drawable.shape_type_health_imagebg4,
            R.drawable.shape_type_anniversaries_imagebg4, R.drawable.shape_type_other_imagebg4,
            R.drawable.shape_type_other_imagebg4, R.drawable.shape_type_thing_imagebg4,
            R.drawable.shape_type_anniversaries_imagebg4};

    private static int[] todoBgResources = {R.drawable.bg_round_6_5b88ff, R.drawable.bg_round_6_50acf9,
            R.drawable.bg_round_6_5b88ff, R.drawable.bg_round_6_ff6274, R.drawable.bg_round_6_ff815a,
            R.drawable.bg_round_6_ff815a, R.drawable.bg_round_6_ffb852, R.drawable.bg_round_6_66c85c,
            R.drawable.bg_round_6_8270ef};

    /**
     * Color resource ids that getTypeColor resolves to color values through the application's
     * Resources.
     */
    private static int[] typeColorResources = {R.color._cce6ff, R.color._bdeaff, R.color._cce6ff, R.color._ffccdf,
            R.color._ffdecc, R.color._ffdecc, R.color._fefbcb, R.color._d1f3cc,  R.color._cdd1ff};

    private static int[] colorResourcesAlt = {R.color._FFD4EBFF, R.color._FFD9F1D7, R.color._FFFFEDCF,
            R.color._FFFFD8DD, R.color._FFF2DFFE, R.color._FFC2DBF7};

    /**
     * Indexed by the raw priority value in getImportantIcon, not by a priorityKeys position: 0 is
     * low and 3 is most high.
     */
    private static int[] importantIcons = {R.drawable.selector_important_low, R.drawable.selector_important_middle,
            R.drawable.selector_important_high, R.drawable.selector_important_most_high};

    /**
     * Only five entries, yet read with a typeIdKeys position, so categories at positions 5 to 8
     * get rczslb_icon_qt.
     */
    private static int[] rczslbIcons = {R.drawable.rczslb_icon_qt, R.drawable.rczslb_icon_gz, R.drawable.rczslb_icon_ss,
            R.drawable.rczslb_icon_jt, R.drawable.rczslb_icon_sr};

    /**
     * Four entries in priorityKeys order, so priority 3 gives rczs_icon_zyg and priority 0 gives
     * rczs_icon_zyw.
     */
    private static int[] rczZyIcons = {R.drawable.rczs_icon_zyg, R.drawable.rczs_icon_zyz, R.drawable.rczs_icon_zyd,
            R.drawable.rczs_icon_zyw};

    /**
     * Category ids; the position of an id here is the index into every category table, so typeId 4
     * maps to position 8 and the name 娱乐.
     */
    private static Integer[] typeIdKeys = {7, 1, 5, 3, 6, 8, 9, 2, 4};
    private static int[] priorityIndexes = {3, 2, 1, 0};
    /**
     * Names in typeIdKeys order: typeId 7 is 默认, 1 is 工作, 5 is 私事, 3 is 健康 and 2 is 学习.
     */
    private static String[] categoryNames = {"默认", "工作", "私事", "健康", "纪念日", "节日", "生日", "学习", "娱乐"};

    // 类别图标 - 普通
    public static final int[] typeIconsNormal = new int[]{
            R.drawable.icon_sishi_nor,
            R.drawable.icon_work_nor,
            R.drawable.icon_sishi_nor,
            R.drawable.icon_health_nor,
            R.drawable.icon_jieri_nor,
            R.drawable.icon_jieri_nor,
            R.drawable.icon_birthday_nor,
            R.drawable.icon_study_nor,
            R.drawable.icon_yule_nor
    };


    // 类别图标 - 按下
    public static final int[] typeIconsPressed = new int[]{
            R.drawable.icon_sishi_pre,
            R.drawable.icon_work_pre,
            R.drawable.icon_sishi_pre,
            R.drawable.icon_health_pre,
            R.drawable.icon_jieri_pre,
            R.drawable.icon_jieri_pre,
            R.drawable.icon_birthday_pre,
            R.drawable.icon_study_pre,
            R.drawable.icon_yule_pre
    };

    // 编辑任务背景映射 (Key: typeId, Value: resId)
    private static Integer[] typeEditBgs = {
            R.drawable.bg_sishi_edit_task,
            R.drawable.bg_work_edit_task,
            R.drawable.bg_sishi_edit_task,
            R.drawable.bg_health_edit_task,
            R.drawable.bg_jnr_edit_task,
            R.drawable.bg_sishi_edit_task,
            R.drawable.bg_sishi_edit_task,
            R.drawable.bg_study_edit_task,
            R.drawable.bg_yule_edit_task
    };

    // 开关按钮图标
    private static Integer[] switchIcons = {
            R.drawable.selector_switch_mr_task,
            R.drawable.selector_switch_work_task,
            R.drawable.selector_switch_mr_task,
            R.drawable.selector_switch_health_task,
            R.drawable.selector_switch_jnr_task,
            R.drawable.selector_switch_mr_task,
            R.drawable.selector_switch_mr_task,
            R.drawable.selector_switch_ss_task,
            R.drawable.selector_switch_jnr_task
    };

    // 任务类型图标
    private static Integer[] taskTypeIcons = {
            R.drawable.selector_task_type_mr,
            R.drawable.selector_task_type_work,
            R.drawable.selector_task_type_mr,
            R.drawable.selector_task_type_health,
            R.drawable.selector_task_type_jnr,
            R.drawable.selector_task_type_mr,
            R.drawable.selector_task_type_mr,
            R.drawable.selector_task_type_ss,
            R.drawable.selector_task_type_jnr
    };

    // 标签页图标
    private static Integer[] labelIcons = {
            R.drawable.icon_default_label,
            R.drawable.icon_work_label,
            R.drawable.icon_default_label,
            R.drawable.icon_health_label,
            R.drawable.icon_jnr_label,
            R.drawable.icon_default_label,
            R.drawable.icon_default_label,
            R.drawable.icon_sishi_label,
            R.drawable.icon_jnr_label
    };

    // 各类别颜色资源ID
    private static Integer[] typeColorResIds = {
            R.color._5D7EF9,
            R.color._4AB7F6,
            R.color._5D7EF9,
            R.color._ff6274,
            R.color._A260F3,
            R.color._5b88ff,
            R.color._5b88ff,
            R.color._66c85c,
            R.color._A260F3
    };

    /**
     * Priority values; a value's position indexes every priority table, so priority 3 uses
     * position 0 (重要且紧急) and priority 0 uses position 3.
     */
    private static Integer[] priorityKeys = new Integer[]{3, 2, 1, 0};

    // 优先级 - 重要且紧急(3) / 重要不紧急(2) / 紧急不重要(1) / 不重要不紧急(0)
    private static String[] priorityNames = new String[]{"重要且紧急", "重要不紧急", "紧急不重要", "不重要不紧急"};
    /**
     * Background colors in priorityKeys order, read by getPriorityBgColor and
     * getPriorityBgColorByIndex.
     */
    private static int[] priorityBgColors = {
            R.color._fff4f5,
            R.color._fffaf3,
            R.color._f3fcf7,
            R.color._f3f9ff
    };
    /**
     * Large level icons in priorityKeys order: priority 3 gives icon_level_big_one.
     */
    private static int[] priorityIcons = {
            R.drawable.icon_level_big_one,
            R.drawable.icon_level_big_two,
            R.drawable.icon_level_big_three,
            R.drawable.icon_level_big_four
    };
    /**
     * Color resource ids in priorityKeys order, returned unresolved by getPriorityColor.
     */
    private static int[] priorityColors = {
            R.color._ff6274,
            R.color._ffa523,
            R.color._58c086,
            R.color._4ba9ff
    };

    /**
     * 四象限 选择器 颜色资源
     */
    private static int[] quadrantColors = {
            R.color._ff6274,
            R.color._ffa523,
            R.color._58c086,
            R.color._4ba9ff
    };

    /**
     * 四象限 选择器 图标
     */
    private static int[] quadrantEditIcons = {
            R.drawable.selector_quadrant_edit_1,
            R.drawable.selector_quadrant_edit_2,
            R.drawable.selector_quadrant_edit_3,
            R.drawable.selector_quadrant_edit_4
    };

    /**
     * Smaller quadrant selectors, returned as a whole by getQuadrantSmallerIcons.
     */
    private static int[] quadrantSmallerEditIcons = {
            R.drawable.selector_quadrant_smaller_edit_1,
            R.drawable.selector_quadrant_smaller_edit_2,
            R.drawable.selector_quadrant_smaller_edit_3,
            R.drawable.selector_quadrant_smaller_edit_4
    };

    /**
     * Returned as a whole by getWeekImportantIcons for callers that index it themselves.
     */
    private static int[] weekImportantIcons = {
            R.drawable.week_imp_icon_one,
            R.drawable.week_imp_icon_two,
            R.drawable.week_imp_icon_three,
            R.drawable.week_imp_icon_four
    };

    /**
     * Returned whole by getBigImportantIcons and also indexed by priorityKeys position in
     * getBigImportantIconByKey.
     */
    private static int[] bigImportantIcons = {
            R.drawable.imp_big_icon_one,
            R.drawable.imp_big_icon_two,
            R.drawable.imp_big_icon_three,
            R.drawable.imp_big_icon_four
    };

    /**
     * Returned as a whole by getImportantBgColors.
     */
    private static int[] importantBgColors = {
            R.color._ffeeee,
            R.color._fff2e3,
            R.color._ebfbeb,
            R.color._e7f6ff
    };

    /**
     * Returned as a whole by getImportantSmallerIcons.
     */
    private static int[] importantSmallerIcons = {
            R.drawable.selector_important_smaller_1,
            R.drawable.selector_important_smaller_2,
            R.drawable.selector_important_smaller_3,
            R.drawable.selector_important_smaller_4
    };

    /**
     * Level icons in priorityKeys order: priority 3 is red and priority 0 is blue.
     */
    private static Integer[] levelIcons = {
            R.drawable.icon_red_level,
            R.drawable.icon_yellow_level,
            R.drawable.icon_green_level,
            R.drawable.icon_blue_level
    };


    // 提醒方式 - 铃声+震动(3) / 铃声(1) / 震动(2) / 不提醒(0)
    private static Integer[] importanceKeys = new Integer[]{3, 1, 2, 0};
    /**
     * Aligned with importanceKeys {3, 1, 2, 0}, so key 1 reads 铃声 and key 2 reads 震动.
     */
    private static String[] importanceNames = new String[]{"铃声+震动", "铃声", "震动", "不提醒"};


    /**
     * 计划相关
     */
    // 计划周期标示
    private static String[] planPeriodCodes = {"sp", "d", "w", "m", "f", "fd", "fw", "fm"};

    /**
     * Read by getClassIcon in typeIdKeys order.
     */
    private static int[] classIcons = {
            R.drawable.class_icon_default2,
            R.drawable.class_icon_work2,
            R.drawable.class_icon_default2,
            R.drawable.class_icon_health2,
            R.drawable.class_icon_default2,
            R.drawable.class_icon_default2,
            R.drawable.class_icon_default2,
            R.drawable.class_icon_learn2,
            R.drawable.class_icon_yule2
    };

    /**
     * Light priority colors in priorityKeys order; priority 3 at position 0 gives _FFD8DD.
     */
    private static int[] lightColors = {
            R.color._FFD8DD,
            R.color._FFEDCF,
            R.color._D9F1D7,
            R.color._D4EBFF
    };

    /**
     * Strong priority colors in priorityKeys order; priority 0 at position 3 gives _4CADFF.
     */
    private static int[] strongColors = {
            R.color._FE5E70,
            R.color._FFA523,
            R.color._62C458,
            R.color._4CADFF
    };

    /**
     * Add-task icons in priorityKeys order, read by getAddTaskIcon.
     */
    private static int[] addTaskIcons = {
            R.drawable.icon_addsunone_edittask,
            R.drawable.icon_addsuntwo_edittask,
            R.drawable.icon_addsunthree_edittask,
            R.drawable.icon_addsunfour_edittask
    };

    // ============================================================
    // Public accessor methods
    // ============================================================

    public static int getClassIcon(int type) {
        // An unknown type resolves to position 0 and so to class_icon_default2.
        int index = indexOfTypeId(type);
        return index >= 0 && index < classIcons.length ? classIcons[index] : classIcons[0];
    }

    public static int getLightColor(int priority) {
        // Priority 1 sits at position 2 of priorityKeys and gives _D9F1D7; an unknown priority
        // resolves to position 0.
        int index = indexOfPriority(priority);
        return index >= 0 && index <= lightColors.length ? lightColors[index] : lightColors[index];
    }

    public static int getStrongColor(int priority) {
        // Priority 2 sits at position 1 and gives _FFA523.
        int index = indexOfPriority(priority);
        return index >= 0 && index <= strongColors.length ? strongColors[index] : strongColors[index];
    }

    public static int getAddTaskIcon(int priority) {
        // Priority 0 sits at position 3 and gives icon_addsunfour_edittask.
        int index = indexOfPriority(priority);
        return index >= 0 && index <= addTaskIcons.length ? addTaskIcons[index] : addTaskIcons[index];
    }

    public static Integer[] getPriorityKeys() {
        // The array itself is returned, so a caller that writes into it changes every later
        // priority lookup.
        return priorityKeys;
    }

    public static int[] getQuadrantColors() {
        return quadrantColors;
    }

    public static String[] getPriorityNames() {
        return priorityNames;
    }

    public static int[] getQuadrantEditIcons() {
        return quadrantEditIcons;
    }

    public static int[] getQuadrantSmallerIcons() {
        return quadrantSmallerEditIcons;
    }

    public static int getImportantIcon(int priority) {
        // The priority is used as the position itself: 2 gives selector_important_high, and a
        // negative value gives the low selector.
        return (priority < 0 || priority > typeSelectorIcons.length) ? importantIcons[0] : importantIcons[priority];
    }

    public static int[] getWeekImportantIcons() {
        return weekImportantIcons;
    }

    public static int[] getBigImportantIcons() {
        return bigImportantIcons;
    }

    public static int[] getImportantBgColors() {
        return importantBgColors;
    }

    public static int[] getImportantSmallerIcons() {
        return importantSmallerIcons;
    }

    /**
     * Lets a caller supply any array in typeIdKeys order; if the array is shorter than the type's
     * position, icons[0] is returned, so the array needs at least one entry.
     */
    public static int getIconFromArray(int type, int[] icons) {
        int index = indexOfTypeId(type);
        return index >= 0 && index < icons.length ? icons[index] : icons[0];
    }

    public static int getTypeIcon(int type) {
        int index = indexOfTypeId(type);
        // typeId 6 sits at position 4 and gives selector_type_anniversary.
        return index >= 0 && index < typeSelectorIcons.length ? typeSelectorIcons[index] : typeSelectorIcons[0];
    }

    public static int getTypeSelectorIcon(int index) {
        return index >= 0 && index < typeSelectorIconsAlt.length ? typeSelectorIconsAlt[index] : typeSelectorIconsAlt[0];
    }

    public static String getTypeColorHex(int type) {
        int index = indexOfTypeId(type);
        // typeId 3 sits at position 3 and gives "#FF6274".
        return index >= 0 && index < typeColorHexes.length ? typeColorHexes[index] : typeColorHexes[0];
    }

    public static int getSortIcon(int type) {
        int index = indexOfTypeId(type);
        return index >= 0 && index < sortIcons.length ? sortIcons[index] : sortIcons[0];
    }

    /**
     * 待办图标
     */
    public static int getTodoIcon(TodoUnitData mTodoBean) {
        int defaultIcon = R.drawable.class_icon_default;
        if (mTodoBean != null) {
            // A linked system calendar event wins over every other field, so a synced item shows
            // the sync icon whatever its type.
            if (!TextUtils.isEmpty(mTodoBean.getSystemEventId())) {
                return R.drawable.sort_icon_tongbu1;
            }

            String specialType = mTodoBean.getSpecialtype();
            // Any specialtype other than "0" is handled by getSpecialIcon, which returns 0 for
            // codes it does not list.
            if (!"0".equals(specialType)) {
                return getSpecialIcon(mTodoBean);
            } else {
                if (TodoDataType.TYPE_TODO.equals(mTodoBean.getDataType())) {
                    return getSortIcon(mTodoBean.getTodoclassifyid());
                } else if (TodoDataType.TYPE_PLAN.equals(mTodoBean.getDataType())) {
                    // An empty planicon shows the first home-list plan icon.
                    if (TextUtils.isEmpty(mTodoBean.getPlanicon())) {
                        return planHomeIcons[0];
                    } else {
                        int index;
                        // planicon is 1-based: "1" gives index 0 and "19" gives 18. Values above
                        // 19, "0" and non-numeric text fall back to the first icon.
                        if (TextHelper.parseIntOrZero(mTodoBean.getPlanicon()) - 1 > 18
                                || TextHelper.parseIntOrZero(mTodoBean.getPlanicon()) - 1 < 0) {
                            index = 0;
                        } else {
                            index = TextHelper.parseIntOrZero(mTodoBean.getPlanicon()) - 1;
                        }
                        return planHomeIcons[index];
                    }
                }
            }
        }
        return defaultIcon;
    }

    /**
     * Maps special item codes to icons: "1" birthday, "2" festival, "3" getting up, "4" sleep,
     * "5", "6" and "11" card, "7" bookkeeping, "8" menstruation, "9" anniversary, "10" countdown.
     */
    private static int getSpecialIcon(TodoUnitData mTodoBean) {
        int res = 0;
        switch (mTodoBean.getSpecialtype()) {
            case "1":
                res = R.drawable.sort_icon_birthday1;
                break;
            case "2":
                res = R.drawable.sort_icon_festival1;
                break;
            case "3":
                res = R.drawable.sort_icon_getup1;
                break;
            case "4":
                res = R.drawable.sort_icon_sleep1;
                break;
            case "5":
            case "6":
                // Codes "5" and "6" return the card icon straight away instead of leaving the
                // switch.
                return R.drawable.sort_icon_card1;
            case "7":
                res = R.drawable.sort_icon_bookkeeping1;
                break;
            case "8":
                res = R.drawable.sort_icon_menstruation1;
                break;
            case "9":
                res = R.drawable.sort_icon_jnr1;
                break;
            case "10":
                res = R.drawable.sort_icon_dsr1;
                break;
            case "11":
                res = R.drawable.sort_icon_card1;
                break;
        }
        // Holds 0, meaning no drawable, for a code without a case.
        return res;
    }

    public static int getClassIconLight(int type) {
        int index = indexOfTypeId(type);
        return index >= 0 && index < classIconsLight.length ? classIconsLight[index] : classIconsLight[0];
    }

    public static int getAddEditIcon(int type) {
        int index = indexOfTypeId(type);
        return index >= 0 && index < addEditIcons.length ? addEditIcons[index] : addEditIcons[0];
    }

    /**
     * A null or non-numeric key leaves typeId at 0, which is not in typeIdKeys, so position 0 and
     * icon_task_add_mr are used.
     */
    public static int getTypeIconByKey(String key) {
        int typeId = 0;
        try {
            typeId = Integer.parseInt(key);
        } catch (Exception e) {
        }
        int index = indexOfTypeId(typeId);
        return index >= 0 && index <= typeIdKeys.length ? taskAddIcons[index] : taskAddIcons[0];
    }

    public static int getTaskAddIcon(int type) {
        int index = indexOfTypeId(type);
        // typeId 8 sits at position 5 and gives icon_task_add_mr.
        return index >= 0 && index <= typeIdKeys.length ? taskAddIcons[index] : taskAddIcons[0];
    }

    public static String getTypeColorName(int type) {
        int index = indexOfTypeId(type);
        // typeId 6 sits at position 4 and gives "#FFA260F3".
        return index >= 0 && index < typeColorStrongHexes.length ? typeColorStrongHexes[index] : typeColorStrongHexes[0];
    }

    public static String getColorByIndex(int index) {
        return index >= 0 && index < colorHexesByIndex.length ? colorHexesByIndex[index] : colorHexesByIndex[0];
    }

    public static String getTypeBgColor(int type) {
        int index = indexOfTypeId(type);
        // typeId 1 sits at position 1 and gives "#FFD4EAFE".
        return index >= 0 && index < typeColorLightHexes.length ? typeColorLightHexes[index] : typeColorLightHexes[0];
    }

    public static String getTintColor(int index) {
        return index >= 0 && index < tintColorHexes.length ? tintColorHexes[index] : tintColorHexes[0];
    }

    public static String getPlanColorHex(int type) {
        int index = indexOfTypeId(type);
        // typeId 5 sits at position 2 and gives "#FF7C95F3".
        return index >= 0 && index < planColorHexes.length ? planColorHexes[index] : planColorHexes[0];
    }

    public static String getNamedColor(int index) {
        return index >= 0 && index < namedColorHexes.length ? namedColorHexes[index] : namedColorHexes[0];
    }

    public static int getTypeImageBg(int type) {
        int index = indexOfTypeId(type);
        // typeId 2 sits at position 7 and gives shape_type_thing_imagebg.
        return index >= 0 && index < typeImageBgsAlt.length ? typeImageBgsAlt[index] : typeImageBgsAlt[0];
    }
    public static int getImportantImageBg(int important) {
        // The value is used as a position: 0 gives imagebg4, 3 gives imagebg1, and anything
        // outside 0..4 falls back to imagebg4.
        return important >= 0 && important < importantImageBgs.length ? importantImageBgs[important] : importantImageBgs[0];
    }

    public static int getTypeImageBg2(int type) {
        int index = indexOfTypeId(type);
        return index >= 0 && index < typeImageBgs2.length ? typeImageBgs2[index] : typeImageBgs2[0];
    }

    public static int getTypeImageBg3(int type) {
        int index = indexOfTypeId(type);
        return index >= 0 && index < typeImageBgs3.length ? typeImageBgs3[index] : typeImageBgs3[0];
    }

    public static int getTypeImageBg4(int type) {
        int index = indexOfTypeId(type);
        return index >= 0 && index < typeImageBgs4.length ? typeImageBgs4[index] : typeImageBgs4[0];
    }

    public static int getTodoBgResource(TodoUnitData data) {
        int resId;
        // data must not be null; a system calendar item gets its own fixed background before the
        // category is considered.
        if (!TextUtils.isEmpty(data.getSystemEventId())) {
            resId = R.drawable.bg_round_6_ff6098d4;
        } else {
            int index = indexOfTypeId(data.getTodoclassifyid());
            resId = index >= 0 && index < todoBgResources.length ? todoBgResources[index] : todoBgResources[0];
        }
        return resId;
    }

    public static int getTypeColor(int type) {
        int index = indexOfTypeId(type);
        // Returns a resolved color value rather than a resource id, so the application instance
        // must already exist; typeId 3 gives the color of _ffccdf.
        return index >= 0 && index < typeColorResources.length ? SmartToolApplication.getInstance().getResources().getColor(typeColorResources[index]) : SmartToolApplication.getInstance().getResources().getColor(typeColorResources[0]);
    }

    public static int getRczIcon(int type) {
        int index = indexOfTypeId(type);
        // typeId 3 sits at position 3 and gives rczslb_icon_jt, while typeId 2 sits at position 7,
        // past the five entries, and gives rczslb_icon_qt.
        return index >= 0 && index < rczslbIcons.length ? rczslbIcons[index] : rczslbIcons[0];
    }

    public static int getBigImportantIconByKey(String key) {
        int priority = 0;
        try {
            priority = Integer.parseInt(key);
        } catch (Exception e) {
        }
        // "2" gives position 1 and imp_big_icon_two; a non-numeric key parses as 0, which is
        // position 3 and imp_big_icon_four.
        int index = indexOfPriority(priority);
        // The range test uses the priority value, so -1 or 5 gives imp_big_icon_one, and 4 passes
        // but resolves to position 0 and the same icon.
        return priority >= 0 && priority <= priorityKeys.length ? bigImportantIcons[index] : bigImportantIcons[0];
    }

    public static int getLevelIconValue(String key) {
        int priority = 0;
        try {
            priority = Integer.parseInt(key);
        } catch (Exception e) {
        }

        int index = indexOfPriority(priority);
        // "3" gives the red icon and "0" the blue one; a value outside 0..4 gives the red icon.
        return priority >= 0 && priority <= priorityKeys.length ? levelIcons[index].intValue() : levelIcons[0].intValue();
    }

    public static int getRczZyIcon(int priority) {
        int index = indexOfPriority(priority);
        // Priority 1 sits at position 2 and gives rczs_icon_zyd.
        return priority >= 0 && priority <= rczZyIcons.length ? rczZyIcons[index] : rczZyIcons[0];
    }

    /**
     * "2" gives 学习; a null or non-numeric key parses as 0, which is unknown, so position 0 and 默认
     * are used.
     */
    public static String getCategoryName(String key) {
        int typeId = 0;
        try {
            typeId = Integer.parseInt(key);
        } catch (Exception e) {
        }
        int index = indexOfTypeId(typeId);
        return index >= 0 && index <= categoryNames.length ? categoryNames[index] : "类别";
    }

    public static String getCategoryNameByIndex(int type) {
        // Takes the typeId itself despite the name: 8 gives 节日.
        int index = indexOfTypeId(type);
        return index >= 0 && index <= categoryNames.length ? categoryNames[index] : "类别";
    }

    // ============================================================
    // 内部辅助方法: 根据key查找数组索引
    // ============================================================

    private static int indexOfTypeId(int type) {
        // Linear scan over the nine ids, where the first match wins; with no match it returns 0,
        // the position of typeId 7.
        for (int i = 0; i < typeIdKeys.length; i++) {
            if (type == typeIdKeys[i].intValue()) {
                return i;
            }
        }
        return 0;
    }

    private static int indexOfPriority(int priority) {
        // 0 is a real key at position 3, so the default return of 0 makes an unknown priority read
        // like priority 3.
        for (int i = 0; i < priorityKeys.length; i++) {
            if (priority == priorityKeys[i].intValue()) {
                return i;
            }
        }
        return 0;
    }

    public static String getPriorityName(String key) {
        int priority = 0;
        try {
            priority = Integer.parseInt(key);
        } catch (Exception e) {
        }
        int index = indexOfPriority(priority);
        // "abc" parses as 0 and reads 不重要不紧急; "7" is unknown and reads 重要且紧急.
        return index >= 0 && index <= priorityKeys.length ? priorityNames[index] : "重要程度";
    }

    public static int getPriorityColor(String key) {
        int priority = 0;
        try {
            priority = Integer.parseInt(key);
        } catch (Exception e) {
        }
        int index = indexOfPriority(priority);
        // Returns a color resource id, not a resolved color; "1" gives _58c086.
        return index >= 0 && index <= priorityKeys.length ? priorityColors[index] : R.color._ff6274;
    }

    public static int getPriorityIcon(String key) {
        int priority = 0;
        try {
            priority = Integer.parseInt(key);
        } catch (Exception e) {
        }
        int index = indexOfPriority(priority);
        // "3" gives icon_level_big_one and "0" gives icon_level_big_four.
        return index >= 0 && index <= priorityIcons.length ? priorityIcons[index] : R.color._ff6274;
    }

    public static int getPriorityIconByIndex(int index) {
        // The argument is a priority value, not a position: 0 gives icon_level_big_four.
        int index2 = indexOfPriority(index);
        return index2 >= 0 && index2 <= priorityIcons.length ? priorityIcons[index2] : R.color._ff6274;
    }

    public static int getPriorityBgColor(String key) {
        int priority = 0;
        try {
            priority = Integer.parseInt(key);
        } catch (Exception e) {
        }
        int index = indexOfPriority(priority);
        // "2" gives _fffaf3; an unparseable key is priority 0 and gives _f3f9ff.
        return index >= 0 && index <= priorityBgColors.length ? priorityBgColors[index] : R.color._ff6274;
    }

    public static int getPriorityBgColorByIndex(int index) {
        // Priority 1 sits at position 2 and gives _f3fcf7.
        int index2 = indexOfPriority(index);
        return index2 >= 0 && index2 <= priorityBgColors.length ? priorityBgColors[index2] : R.color._ff6274;
    }

    private static int indexOfImportance(int importance) {
        // Scans importanceKeys; an unknown value returns position 0, the ring-and-vibrate entry.
        for (int i = 0; i < importanceKeys.length; i++) {
            if (importance == importanceKeys[i].intValue()) {
                return i;
            }
        }
        return 0;
    }

    public static String getImportanceName(String key) {
        int importance = 0;
        try {
            importance = Integer.parseInt(key);
        } catch (Exception e) {
        }
        // "2" reads 震动, an unparseable key is 0 and reads 不提醒, and an unknown key such as "5"
        // reads 铃声+震动.
        int index = indexOfImportance(importance);
        return index >= 0 && index <= importanceNames.length ? importanceNames[index] : "重要程度";
    }

    public static Integer[] getTypeIdKeys() {
        // Returned as the shared array; it lines up position for position with getCategoryNames,
        // so callers can pair ids with names.
        return typeIdKeys;
    }

    public static String[] getCategoryNames() {
        return categoryNames;
    }

    /**
     * 根据类别key获取编辑任务背景资源
     */
    public static Integer getTypeEditBg(String key) {
        // Parses the category key; a failed parse leaves 0, which resolves to position 0 and
        // bg_sishi_edit_task.
        int typeId = 0;
        try {
            typeId = Integer.parseInt(key);
        } catch (Exception e) {
        }
        int index = indexOfTypeId(typeId);
        return index >= 0 && index <= typeIdKeys.length ? typeEditBgs[index] : typeEditBgs[0];
    }

    /**
     * 根据类别获取编辑任务背景资源
     */
    public static Integer getTypeEditBgByIndex(int typeId) {
        // typeId 3 sits at position 3 and gives bg_health_edit_task.
        int index = indexOfTypeId(typeId);
        return index >= 0 && index <= typeIdKeys.length ? typeEditBgs[index] : typeEditBgs[0];
    }

    /**
     * 任务类型图标
     */
    public static Integer getTaskTypeIcon(String key) {
        int typeId = 0;
        try {
            typeId = Integer.parseInt(key);
        } catch (Exception e) {
        }
        int index = indexOfTypeId(typeId);
        // "2" sits at position 7 and gives selector_task_type_ss.
        return index >= 0 && index <= typeIdKeys.length ? taskTypeIcons[index] : taskTypeIcons[0];
    }

    /**
     * 开关按钮图标
     */
    public static Integer getSwitchIcon(String key) {
        int typeId = 0;
        try {
            typeId = Integer.parseInt(key);
        } catch (Exception e) {
        }
        int index = indexOfTypeId(typeId);
        // "6" sits at position 4 and gives selector_switch_jnr_task.
        return index >= 0 && index <= typeIdKeys.length ? switchIcons[index] : switchIcons[0];
    }

    /**
     * 标签页图标
     */
    public static Integer getLabelIcon(String key) {
        int typeId = 0;
        try {
            typeId = Integer.parseInt(key);
        } catch (Exception e) {
        }
        int index = indexOfTypeId(typeId);
        // "2" sits at position 7 and gives icon_sishi_label.
        return index >= 0 && index <= typeIdKeys.length ? labelIcons[index] : labelIcons[0];
    }

    /**
     * 各类别颜色资源ID
     */
    public static Integer getTypeColorResId(String key) {
        int typeId = 0;
        try {
            typeId = Integer.parseInt(key);
        } catch (Exception e) {
        }
        int index = indexOfTypeId(typeId);
        // Returns a color resource id, unlike getTypeColor, which returns a resolved color; "3"
        // gives _ff6274.
        return index >= 0 && index <= typeIdKeys.length ? typeColorResIds[index] : typeColorResIds[0];
    }

    /**
     * 根据类别获取颜色资源ID
     */
    public static Integer getTypeColorResIdByIndex(int typeId) {
        int index = indexOfTypeId(typeId);
        // typeId 1 sits at position 1 and gives _4AB7F6.
        return index >= 0 && index <= typeIdKeys.length ? typeColorResIds[index] : typeColorResIds[0];
    }

    /**
     * 震动
     */
    public static void vibrateDevice(Context context, long milliseconds) {
        // Uses the single-duration Vibrator call; the app needs the VIBRATE permission for it to
        // run.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * 获取周名称 (星期一~星期日)
     */
    private static String getWeekdayName(String repeatWeek) {
        // "0" gives 日 and "1" to "6" give 一 to 六; any other value, null included, gives an empty
        // string.
        return "0".equals(repeatWeek) ? "日"
                : "1".equals(repeatWeek) ? "一"
                : "2".equals(repeatWeek) ? "二"
                : "3".equals(repeatWeek) ? "三"
                : "4".equals(repeatWeek) ? "四"
                : "5".equals(repeatWeek) ? "五"
                : "6".equals(repeatWeek) ? "六" : "";
    }

    /**
     * 打开待办详情
     */
    public static void openTodoDetail(Context context, TodoUnitData data) {
        // A fresh Intent means no caller extras or flags reach the opened screen.
        openTodoDetailWithIntent(context, data, new Intent());
    }

    public static void openTodoDetailWithIntent(Context context, TodoUnitData data, Intent srcIntent) {
        // A linked system calendar event is opened in the calendar whatever the specialtype.
        if (!TextUtils.isEmpty(data.getSystemEventId())) {
            CalendarHelper.openCalendarEvent(context, data.getSystemEventId() + "");
        } else {
            // The caller's intent is reused, so its extras and flags travel to whichever screen
            // opens, and setClass replaces any target it had.
            Intent intent = srcIntent;
            Bundle bundle = new Bundle();
            // Uses the same codes as getSpecialIcon; a code without a case, such as "6", opens
            // nothing.
            switch (data.getSpecialtype()) {
                case "0":
                    // Returns instead of breaking because openScheduleItem fills the extras and
                    // applies the one-second tap throttle itself.
                    openScheduleItem(data, context, intent);
                    return;
                case "1":
                    intent.setClass(context, BirthdayTreeActivity.class);
                    context.startActivity(intent);
                    break;
                case "2":
                    intent.setClass(context, ParticularCalendraActivity.class);
                    bundle.putLong("calendar_date", data.getTodotime());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case "3":
                case "4":
                    intent.setClass(context, AlarmClockMainActivity.class);
                    context.startActivity(intent);
                    break;
                case "5":
                case "11":
                    intent.setClass(context, RepaymentListActivity.class);
                    context.startActivity(intent);
                    break;
                case "7":
                    intent.setClass(context, BillMainActivity.class);
                    context.startActivity(intent);
                    break;
                case "8":
                    // The menses screen is chosen after a network call, so the given context and
                    // intent are not used.
                    TodoIconHelper.openMensesPage();
                    return;
                case "9":
                    intent.setClass(context, MemorialActivity.class);
                    context.startActivity(intent);
                    return;
                case "10":
                    intent.setClass(context, CountdownActivity.class);
                    context.startActivity(intent);
                    break;
                // Voice and text guide items both open the handwrite schedule screen.
                case "guidvoicetodo":
                    intent.setClass(context, NewHandWriteScheduleActivity.class);
                    context.startActivity(intent);
                    break;
                case "guidtexttodo":
                    intent.setClass(context, NewHandWriteScheduleActivity.class);
                    context.startActivity(intent);
                    break;
                case "100":
                case "os":
                    CalendarHelper.openCalendarEvent(context, data.getSystemEventId() + "");
                    break;
            }
        }
    }

    /**
     * Shared by openScheduleDetail and openScheduleItem, so opening either detail screen blocks
     * both for the next second.
     */
    private static long lastOpenTime = 0L;

    public static void openScheduleDetail(TodoData todoBean, BaseActivity baseActivity) {
        // Calls within 1000 ms of the last open are dropped: an open at 5000 blocks a call at
        // 5600, and one at 6100 goes through.
        if (System.currentTimeMillis() - lastOpenTime > 1000) {
            lastOpenTime = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putSerializable("schedule_bean", todoBean);
            // Puts the long id under schedule_id, whereas openScheduleItem puts the local id there
            // as a String.
            bundle.putLong("schedule_id", todoBean.getId());
            bundle.putLong("schedule_todotime", todoBean.getTodotime());
            baseActivity.startActivity(ScheduleDetailActivity.class, bundle);
        }
    }

    public static void openScheduleItem(TodoUnitData todoBean, Context context, Intent intent) {
        // A null intent is replaced so the extras below have somewhere to go.
        if (intent == null) {
            intent = new Intent();
        }
        // Math.abs lets an open through when the clock has moved backwards by more than a second.
        if (Math.abs(System.currentTimeMillis() - lastOpenTime) > 1000) {
            lastOpenTime = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putSerializable("schedule_bean", todoBean);
            // The local id is sent as text under schedule_id.
            bundle.putString("schedule_id", String.valueOf(todoBean.getLocalid()));
            bundle.putLong("schedule_todotime", todoBean.getTodotime());
            intent.putExtras(bundle);
            if (TodoDataType.TYPE_PLAN.equals(todoBean.getDataType())) {
                intent.setClass(context, PlanScheduleDetailActivity.class);
            } else if (TodoDataType.TYPE_TODO.equals(todoBean.getDataType())) {
                intent.setClass(context, ScheduleDetailActivity.class);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 打开经期页面 (调用API)
     */
    public static void openMensesPage() {
        ((BaseActivity) SmartToolApplication.getInstance().getTopActivity()).showLoadingDialog();
        // The request carries the menses-config action code; the loading dialog shown just above
        // is hidden on both the result path and the error path.
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.MensesConfig.getNo()).buildParams();
        // Callbacks look up the top activity again when they run, so they act on whichever
        // BaseActivity is on top at that moment.
        SmartToolApplication.getLoginNetClient().fetchMensesConfig(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                // Every emitted item is cast to BaseNewResult before handling.
                handleResult((BaseNewResult) o);
            }

            @Override
            public void onError(ApiException ex) {
                ((BaseActivity) SmartToolApplication.getInstance().getTopActivity()).hideLoadingDialog();
                // On failure the user sees the error message and no screen opens.
                ToastUtils.showShortToast(ex.getMessage());
            }

            public void handleResult(BaseNewResult<MensesConfigBean> result) {
                ((BaseActivity) SmartToolApplication.getInstance().getTopActivity()).hideLoadingDialog();
                // Only an isfirsttime value of "1" opens the introduction screen; a null result,
                // data or inner result opens the main screen.
                if (result != null
                        && result.getData() != null
                        && result.getData().getResult() != null
                        && "1".equals(result.getData().getResult().getIsfirsttime())) {
                    Intent intent = new Intent(SmartToolApplication.getInstance().getTopActivity(), MensesPreActivity.class);
                    SmartToolApplication.getInstance().getTopActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(SmartToolApplication.getInstance().getTopActivity(), MensesMainActivity.class);
                    SmartToolApplication.getInstance().getTopActivity().startActivity(intent);
                }
            }
        });
    }

    public static String[] getWeekDayNames() {
        // Returns the shared array of plan period codes, "sp", "d", "w", "m", "f", "fd", "fw" and
        // "fm", despite the method's name.
        return planPeriodCodes;
    }

    public static String getWeekDayName(int index) {
        // index must be 0..7, otherwise the array access throws ArrayIndexOutOfBoundsException.
        return planPeriodCodes[index];
    }

    public static int[] getPlanKuIcons() {
        return planKuIcons;
    }

    /**
     * Chooses the plan library icon for a planicon string and falls back to the first icon for
     * empty or non-numeric input.
     */
    public static int getPlanKuIcon(String planIcon) {
        int resId;
        if (TextUtils.isEmpty(planIcon)) {
            resId = planKuIcons[0];
        } else if (StringUtils.isNumeric(planIcon)) {
            int index = TextHelper.parseIntOrZero(planIcon);
            // A numeric planIcon is 1-based: "3" gives index 2, and "0" or a value above 19 maps
            // to index 0. Empty or non-numeric input gives the first icon.
            index = index > 0 && index <= planKuIcons.length ? index - 1 : 0;
            resId = planKuIcons[index];
        } else {
            resId = planKuIcons[0];
        }
        return resId;
    }

    /**
     * 格式化相隔多长时间文字
     */
    public static String formatAheadText(AheadTypeData aheadTypeData) {
        StringBuilder content = new StringBuilder();
        // aheadtype holds the reminder offset in minutes as text; a non-numeric value means no
        // reminder.
        if (StringUtils.isNumeric(aheadTypeData.getAheadtype())) {
            int aheadtime = TextHelper.parseIntOrZero(aheadTypeData.getAheadtype());
            // -1 with a positive aheadtime means an absolute reminder time, formatted as month,
            // day, hour and minute followed by a comma and two spaces.
            if (aheadtime == -1 && aheadTypeData.getAheadtime() > 0) {
                DateTime calendarDate = new DateTime(aheadTypeData.getAheadtime());
                content.append(calendarDate.toString("MM月dd日 HH:mm")).append(",  ");
            } else if (aheadtime == 0) {
                content.append("准时提醒");
            } else {
                content.append("提前");
                // Integer division truncates: 45 gives 提前45分钟, 90 gives 提前1小时, 1500 gives 提前1天 and
                // 2880 gives 提前2天.
                if (aheadtime < 60) {
                    content.append(aheadtime).append("分钟");
                } else if (aheadtime >= 1440) {
                    content.append(aheadtime / 1440).append("天");
                } else {
                    content.append(aheadtime / 60).append("小时");
                }
            }
        } else {
            content.delete(0, content.length());
            // A non-numeric aheadtype gives 不提醒.
            content.append("不提醒");
        }
        return content.toString();
    }

    /**
     * 根据系统设置排序待办
     */
    public static List<TodoUnitData> sortTodoUnits(List<TodoUnitData> lstData) {
        // A null list is returned as null and nothing is sorted.
        if (lstData == null) {
            return null;
        }
        // The rank list is loaded from preferences only when none is cached yet, and is then kept
        // in AppConfig.systemConfig.
        List<SortTodoUnitBean> lstSort = AppConfig.systemConfig.getSortList();
        if (lstSort == null) {
            String sortStr = UserPrefs.getDefaultInstance().getDefaultSortArray();
            try {
                JSONArray jsonArray = new JSONArray(sortStr);
                lstSort = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String item = jsonArray.get(i).toString();
                    // Each JSON entry is written back to text and parsed into a SortTodoUnitBean.
                    SortTodoUnitBean entity = JsonUtils.getInstance().fromJson(item, SortTodoUnitBean.class);
                    lstSort.add(entity);
                }
                // Caching here lets getSortNumByType read the same list during the ranking loop
                // below.
                AppConfig.systemConfig.setSortList(lstSort);
            } catch (JSONException e) {
                Collections.sort(lstData, new Comparator<TodoUnitData>() {
                    @Override
                    public int compare(TodoUnitData todoitem1, TodoUnitData todoitem2) {
                        if (todoitem1.getTodotime() != todoitem2.getTodotime()) {
                            return todoitem1.getTodotime() > todoitem2.getTodotime() ? 1 : -1;
                        } else {
                            return 0;
                        }
                    }
                });
                return lstData;
            }
        }

        List<TodoUnitData> topList = new ArrayList<>();
        List<TodoUnitData> lstFinish = new ArrayList<>();
        // Drains the input list and refills it at the end, so the caller's own list object ends up
        // holding the sorted result.
        while (lstData.size() > 0) {
            TodoUnitData item = lstData.remove(0);
            DateTime calendarDay = new DateTime(item.getTodotime());
            // Rebuilding the time with seconds at 0 drops seconds and milliseconds, so items in
            // the same minute tie on time and their type rank decides.
            calendarDay = new DateTime(calendarDay.getYear(),
                    calendarDay.getMonthOfYear(),
                    calendarDay.getDayOfMonth(),
                    calendarDay.getHourOfDay(),
                    calendarDay.getMinuteOfHour(), 0);
            if ("0".equals(item.getSpecialtype())) {
                if (item.getTodoData() != null) {
                    String specialType = item.getTodoData().getTodosubtype();
                    // sortNum is minute-millis times 1000 plus the rank: at one minute, ranks 2
                    // and 5 put the rank-2 item first, while the next minute adds 60,000,000, so
                    // time comes first unless a rank reaches that size.
                    item.setSortNum(getSortNumByType(specialType) + calendarDay.getMillis() * 1000);
                } else if (item.getPlanBasicData() != null) {
                    String specialType = "pb";
                    item.setSortNum(getSortNumByType(specialType) + calendarDay.getMillis() * 1000);
                }
            } else {
                // Special items are ranked by their own specialtype code.
                item.setSortNum(getSortNumByType(item.getSpecialtype()) + calendarDay.getMillis() * 1000);
            }

            // A finishstate of 1 moves the item into the finished group, which goes after all
            // others.
            if (item.getFinishstate() == 1) {
                lstFinish.add(item);
            } else {
                topList.add(item);
            }
        }
        // Each group is sorted on its own, so a finished item never comes before an unfinished
        // one.
        sortBySortNum(topList);
        sortBySortNum(lstFinish);
        lstData.addAll(topList);
        lstData.addAll(lstFinish);
        return lstData;
    }

    // 按排序值升序，相同时按创建时间降序
    private static void sortBySortNum(List<TodoUnitData> list) {
        // Collections.sort is stable, so items equal on both sortNum and createtime keep the order
        // in which they were drained.
        Collections.sort(list, new Comparator<TodoUnitData>() {
            @Override
            public int compare(TodoUnitData t1, TodoUnitData t2) {
                if (t1.getSortNum() != t2.getSortNum()) {
                    return t1.getSortNum() > t2.getSortNum() ? 1 : -1;
                } else {
                    if (t1.getCreatetime() != t2.getCreatetime()) {
                        // On equal sortNum the item with the larger createtime comes first.
                        return t1.getCreatetime() > t2.getCreatetime() ? -1 : 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    private static int getSortNumByType(String specialType) {
        // With no cached list every type ranks 0, so order falls back to minute and then to
        // createtime.
        List<SortTodoUnitBean> lstSort = AppConfig.systemConfig.getSortList();
        if (null == lstSort) {
            return 0;
        }
        for (SortTodoUnitBean item : lstSort) {
            // The first entry with a matching specialtype wins; later duplicates are ignored.
            if (item.getSpecialtype().equals(specialType)) {
                return item.getSortnum();
            }
        }
        // A type missing from the list ranks 0.
        return 0;
    }
}
