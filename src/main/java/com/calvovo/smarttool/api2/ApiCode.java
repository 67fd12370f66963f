/*
 * Maps each operation the client can request to a pair of strings: a Chinese label held in name
 * and a numeric code held in no, both set by the constructor when the enum class initialises.
 * Callers pick a constant and read its code through getNo() or its label through getName().
 * Nothing in the enum sends a request or looks a constant up by code. Codes run from six to nine
 * digit characters and are kept as strings. Several constants share one code (for example 103001,
 * 103006, 103007, 103011, 103015, 103022, 103023, 104031 and 104100), so a code alone does not
 * identify a constant. Both fields can be replaced at runtime through the setters, and because
 * each constant is a single shared instance, every caller sees such a change.
 */
package com.calvovo.smarttool.api2;

/**
 * Declaration order fixes each constant's ordinal and the order that values() returns them in, so
 * inserting a constant mid-list shifts the ordinals of every later one. The banner comments only
 * group constants for reading and have no effect on behaviour.
 */
public enum ApiCode {

    //==============================================   common  ===========================================================
    /*公共接口*/
    GetImageIdetifyingCode("获取图片验证码", "101006"),
    ValidateCodeWithImageCode("通过图片验证码获取短信验证码", "101004"),
    SendMessage("发送验证码", "101005"),
    /**
     * 200012 is the only code starting with 2; every other code begins with 1, or with 99 for the
     * two not-logged-in variants.
     */
    ValidateCode("获取短信验证码", "200012"),

    //==============================================  user  ===========================================================
    /*用户公共接口*/
    UserLogin("用户登录注册", "101002001"),
    /**
     * Register's code 101002 is the first six characters of the UserLogin, QQLogin, WeixinLogin,
     * QQBandPhone and WeixinBandPhone codes (101002001 to 101002005), so codes have to be compared
     * as whole strings; a prefix test on 101002 would also accept all five.
     */
    Register("用户注册", "101002"),
    QQLogin("QQ登录", "101002002"),
    WeixinLogin("微信登录", "101002003"),
    /**
     * UnBandWeixin takes 101001011 and WeixinBand further down takes 101001012, inside the
     * 101001xxx family that also holds the mobile and email verification codes, the personal-info
     * codes and the make-up check-in counters.
     */
    UnBandWeixin("解绑微信", "101001011"),
    QQBandPhone("QQ绑定手机号", "101002004"),
    WeixinBandPhone("微信绑定手机号", "101002005"),
    GetVoiceValidateCode("获取语音验证码", "101010"),
    ForgetPass("忘记密码", "101003"),
    ModifyLoginPass("修改登录密码", "101008"),
    SendEmailCode("发送邮箱验证码", "101001004"),
    EmailCodeNoCaozuo("邮箱验证码验证-校验", "101001005"),
    EmailCodeBand("邮箱验证码验证-绑定", "101001006"),
    MobileIdentifyNoCaozuo("手机验证码校验，不做操作", "101001001"),
    MobileIdentifyAndBand("手机验证码校验,并修改", "101001002"),
    Newuserjudgment("新老用户判断", "101009"),
    UserLoginOut("用户退出登录", "101004"),
    GetWeixinSetting("获取微信配置", "102033"),
    ModifyWeixinSetting("修改微信配置", "102034"),

    //==============================================  天气预报  ========================================================
    /*天气预报*/
    GetWearther("获取天气预报", "102001"),
    /**
     * GetFestival's 104093 belongs to the same 10409x run as the three calendar constants further
     * down (104091, 104092, 104094), not to GetWearther's 102001.
     */
    GetFestival("获取节假日", "104093"),

    //==============================================  健康数据  ===========================================================
    /*健康数据*/
    ClockDataSet("健康数据修改", "101021"),
    ClockDataShow("健康数据回显", "101022"),

    //==============================================  日程  ===========================================================
    /*日程*/
    ScheduleCRUD("待办事项增删改", "103001"),
    ScheduleDelete("待办事项删除", "103007"),
    OptionMenu("选择列表-公共接口", "102003"),

    //==============================================  记录  ===========================================================
    /*记录*/
    RecordAdd("记录添加修改删除", "105002"),
    RecordModifyStatus("记录修改状态", "105015"),
    RecorDelete("日志删除", "105004"),
    /**
     * RecordDetail's 103022 is shared with IgnoreTodoDataList at the end of the list, and
     * RecordList's 103023 on the line after next is shared with BulkIgnoreTodoData.
     */
    RecordDetail("记录详情", "103022"),
    DaySummuryDetail("日总结详情", "105003"),
    RecordList("记录分页查询", "103023"),
    QueryScheduleByDay("按天查询待办事项", "103003"),
    /**
     * The code is QueryScheduleByDay's 103003 with 02 appended. The same pattern of a six-digit
     * root plus a two-digit suffix recurs elsewhere, for example 10301501 to 10301513 under 103015
     * and 10302001 to 10302033.
     */
    HomeQueryScheduleByDay("首页按天查询待办事项", "10300302"),
    DeleteImage("日志删除图片", "105006"),
    DeleteVideo("日志删除视频", "103027"),
    QueryRecordByDay("按日查询日志", "103024"),
    QueryRecordByMonth("按月查询日志", "105013"),

    //==============================================  用户  ===========================================================
    /*用户*/
    GetPersonMessage("获取用户信息", "101001010"),
    ModifyPersonMessage("修改个人信息", "101001013"),
    PushToken("上传推送token", "101007"),
    UploadUserData("上传用户综合数据跟踪", "101013"),
    FeedBack("用户反馈", "101014"),
    QueryScheduleByCondition("待办事项搜索", "103005"),

    //==============================================  生日   ===========================================================
    /*生日匣子*/
    BirthdayAddAndUpdate("生日提醒增加与修改", "104001"),
    BirthdayList("生日提醒列表", "104004"),
    BirthdayDetail("生日详情", "104002"),
    BirthdayDelete("生日提醒_删除", "104003"),
    /*倒数日*/
    MemoryDay("倒数日页面", "101016"),
    /*关心家人*/
    CareSubit("关心家人_提交", "104021"),
    CareDetail("关心家人_详情", "104022"),

    //===============================================  闹钟 ============================================================
    /*获取闹钟试题*/
    GetClockQuestion("获取闹钟试题", "101023"),

    //============================================= 万年历 ============================================================
    /*万年历*/
    QueryCaldendarDataByMonth("按月查询万年历数据", "104092"),
    QueryCaldendarDataByDay("按日查询万年历数据", "104091"),
    QueryTodayInHistory("查询历史上的今天", "104094"),

    //============================================= 标签 =============================================================
    AddOrModifyLabel("添加或者修改标签", "105010"),
    GetMyLabel("获取我的标签", "105011"),
    DaySummuryLabelSearch("标签搜索", "103030"),
    DeleteLabel("删除标签", "105012"),

    SearchRecordByLabel("按标签名查询", "105005"),
    LabelSearchByKey("标签关键字查询", "105014"),
    QueryUserTrackData("查询用户足迹数据", "101031"),
    QueryUserTrackPoint("查询单日足迹所有数据", "101032"),

    //===========================================晚八点==============================================================
    SleepingNotesAdd("睡前笔记添加", "103061"),
    SleepingNotesSearch("睡前笔记查询", "103063"),
    SleepingNotesDelete("睡前笔记删除", "103062"),

    VoiceDelete("删除音频", "105008"),

    //============================================ 新增接口 ==================================================
    Wearther("天气查询接口", "102006"),

    //============================================ 城市管理 ==================================================
    CityAdd("城市管理_新增", "103071"),
    CityManage("城市管理_我收藏的城市", "103073"),
    CityDelete("城市管理_删除", "103072"),
    CitySearch("城市管理_城市搜索", "103074"),

    MainWeekScheduleList("首页_周日历_日程展示", "103009"),
    WeekScheduleList("待办_周报", "103012"),
    SystemConfig("系统配置", "102004"),
    /**
     * MonthlyData's 103011 is reused by HomeMessageGet, which carries a different label, so both
     * constants yield the same code string.
     */
    MonthlyData("待办月报", "103011"),

    SemanticAnalyzer("语义分析", "102011"),
    /*上传本地日历事件*/
    UploadLocalCalendarEvents("上传本地日历事件", "103013"),
    /**
     * This has the same label as UploadLocalCalendarEvents but a different code (101035 versus
     * 103013), so the label cannot serve as a key. The same holds for DaySummaryList and
     * DaySummaryListNew, and for ProgramSettingModify and ProgramSettingModifyNew.
     */
    UploadLocalCalendarEventsNew("上传本地日历事件", "101035"),

    /**
     * 103015 is also the code of RecyclebinArrayDelTodoData, and it is the six-digit root of the
     * 10301501 to 10301513 codes.
     */
    QueryScheduleDataBySelectionNew("待办按条件查询", "103015"),
    /**
     * 104031 appears again as MessageList, so NoticeList and MessageList return identical getNo()
     * values under different labels.
     */
    NoticeList("消息列表", "104031"),
    /*日程类别*/
    ScheduleTypeList("日程类别列表", "10302005"),
    ScheduleTypeDelete("日程类别删除", "10302003"),
    ScheduleTypeDeleteFirst("日程类别删除前置", "10302002"),
    ScheduleTypeAdd("日程类别增加", "10302001"),
    ScheduleTypeColorList("日程类别颜色列表", "10302004"),

    MessageCarousel("消息轮播", "104032"),
    /**
     * The code is MessageCarousel's 104032 with 99 in front, and the label is identical, so only
     * the code separates the two constants. UserBehavior and NoLoginFilterUserBehavior pair up the
     * same way.
     */
    MessageCarouselUnLogin("消息轮播", "99104032"),
    SaveAppsAndMessage("保存apps和短信", "109002"),
    IfGetAppsAndMessage("是否获取apps", "109003"),
    ScheduleSignStatus("待办标记已处理", "103008"),

    ScheduleLimit("待办-上下限时间", "10301501"),
    ScheduleRepeat("待办-查询所有重复性质的待办", "10301502"),
    SpeedyScheduleConfirm("待办-快捷提交", "10300101"),
    SimpleTextSuggest("简易文本建议", "102012"),

    /*修改-同步配置*/
    ModifySynchronize("修改同步配置", "102022"),
    GetUserConfigMessage("获取用户配置信息", "102028"),
    /*新增与修改信用卡*/
    AddOrUpdateCreditCard("新增或修改信用卡", "104041"),
    QueryCreditCardDetail("查询信用卡详情", "104042"),
    DeleteCreditCard("删除信用卡", "104043"),
    /*获取还款帐单列表*/
    QueryRepaymentList("获取还款账单列表", "10404001"),
    QueryBankList("获取支持银行列表", "104045"),
    /*首页排序*/
    HomeScheduleSort("首页排序", "10302011"),
    /*系统数据排序*/
    HomeSystemDataSort("系统数据排序", "10302012"),
    /*待办数据排序*/
    HomeDaibanDataSort("待办数据排序", "10302015"),
    AlarmClockAddRemark("闹钟添加备注", "10302014"),
    /*系统数据完成或者未完成*/
    HomeSystemStatusChange("系统数据更新状态", "10302013"),

    DiscernBankByCardNo("根据卡号识别银行", "104046"),
    /**
     * 检查App更新
     */
    CheckAppUpdate("检查App更新", "109004"),
    /*获取物品列表--所有*/
    AllGoods("全部物品", "10301607"),
    /*获取默认的物品列表*/
    GetCurrentGoods("获取默认的物品", "10301608"),
    GoodsAdd("物品添加", "10301605"),
    GoodsDelete("物品删除", "10301606"),
    GetTravelTime("获取默认时间", "10301609"),
    TravelListAdd("旅行清单添加", "10301601"),

    /**
     * 旅行清单列表
     */
    TravelList("旅行清单列表", "10301604"),
    /**
     * 行程清单详情
     */
    TravelListDetail("旅行清单详情", "10301602"),
    TravelListStatus("旅行清单状态修改", "10301610"),
    /*日总结列表转为按天分页*/
    DaySummaryList("日总结按天分页", "105001"),
    /*日总结列表转为按天分页  新的*/
    DaySummaryListNew("日总结按天分页", "105017"),

    DaySummaryDaySearch("按日查询", "105009"),

    DaySummaryDaySearchNew("按天查询新", "105016"),

    RepeatScheduleUdate("重复待办-新增或修改", "10301503"),
    ScheduleInit("初始化本地日程数据库", "10301506"),
    /*新上传接口*/
    ScheduleUpload("新上传接口", "10301302"),

    MyLittleProgram("我的小程序", "101042"),
    ModifyMyLittleProgram("修改小程序时间", "101041"),

    HomeLab("首页广告", "102007"),
    MessageList("通知列表", "104031"),
    /*获取全部特殊待办*/
    SpecialSchedule("全部特殊待办", "104100"),
    /**
     * SpecialSchedule just above and PullSpecialDatas in the cloud-sync group both use 104100.
     * This constant takes the next value, 104101, which no other constant shares.
     */
    FestivalSchedule("全部节日待办", "104101"),
    /*待办排序*/
    ScheduleSort("普通待办排序", "10301509"),
    ScheduleSpecialSort("特殊待办排序", "10301510"),
    SchedulePerpareSort("首页清单排序", "10301511"),

    Heartbeat("心跳", "102008"),
    /*新版作息时间*/
    /*  作息列表  */
    HealthList("作息表，用户的列表", "104054"),
    HealthDelete("作息表，删除", "104053"),
    HealthAddOrUpdate("作息表，增加修改", "104051"),
    HealthDetail("作息表，单条详情", "104052"),

    BirthdayTree("生日树, 个人列表", "10400402"),

    UserBehavior("用户埋点, 用户埋点", "108002"),
    /**
     * 99108002 is UserBehavior's 108002 with 99 in front, and the label matches the line above
     * word for word.
     */
    NoLoginFilterUserBehavior("用户埋点, 用户埋点", "99108002"),
    GetUserConfigure("好评弹窗", "101051"),
    /*新增用户配置表*/
    AddUserConfigure("新增用户配置", "101052"),
    /*用户专注行为*/
    UserFoucs("用户专注行为", "104081"),
    PushClick("推送点击", "108003"),
    WeixinBand("微信绑定", "101001012"),
    MessageWeixinClick("消息微信点击统计", "108004"),
    /*单个数据同步*/
    ScheduleUpload3("待办，单个数据同步（.ver03版)", "10301303"),
    /*首页获取消息弹窗*/
    HomeMessageGet("首页获取消息弹窗", "103011"),

    /*账单*/
    BillListByMonth("记账列表，按月查询", "104064"),
    PutBillData2Server("记账，增加", "104061"),
    UpdateBillData2Server("记账，修改", "104062"),
    DeleteBillData2Server("记账，删除", "104063"),
    BillConfig("记账，获取配置信息", "104066"),
    UpdateBillConfig("记账，修改配置", "104065"),
    /*新建待办入口 - “例如”显示*/
    OptionMenuNewInterface("新建待办 - “例如”列表", "10301513"),

    /*专注背景图铃声 104084 专注铃声 ,104085 专注背景图*/
    FOUCSBG("专注背景图", "104085"),
    FOUCSRING("专注铃声", "104084"),

    FINISHRING("完成铃声", "102009"),

    /*每日统计全部统计*/
    EveryDayStatics("每日统计", "104082"),
    TotalStatics("全部统计", "104083"),
    /*生理期所有接口*/
    MensesConfig("获取生理期配置信息", "104074"),
    MensesSetConfig("生理期修改配置信息", "104073"),
    MensesMonth("生理期_按月查询", "104072"),
    DailysoupUpdate("生理期_内容更新", "104071"),
    /*每日一句新接口*/
    /*获取每日一句展示数据*/
    DailysoupQuery("用户每日一句展示", "10302031"),
    /*收集每日一句，新增或者修改*/
    DailysoupAddOrUpdate("用户收藏每日一句新增或更新", "10302033"),
    /*收集每日一句，列表*/
    DailysoupList("用户收藏每日一句列表", "10302032"),

    /*上传同步日志*/
    LogUpload("上传同步日志", "108005"),
    JPushMessage("极光错误日志", "108006"),
    /*完成专注文案*/
    FoucesFinish("完成专注文案", "102013"),
    /*消息列表 标记已读*/
    SignNoticeRead("消息列表，标记已读", "104033"),

    /*个性化定制功能回显*/
    ProgramSettingShow("个性化定制功能回显", "102024"),
    /*个性化定制,修改*/
    ProgramSettingModify("个性化定制功能修改", "102023"),
    /*个性化定制,修改. 新版*/
    ProgramSettingModifyNew("个性化定制功能修改", "102030"),

    /*四象限回显*/
    FourXiangxianSetting("四象限回显", "102035"),
    /*四象限修改*/
    FourXiangxianModify("四象限修改", "102036"),
    /*获取小程序的配置列表*/
    LittleProgramList("用户小程序 - 可编辑列表", "101044"),
    /*隐藏小程序*/
    LittleProgramHideOrShow("用户小程序 - 隐藏/开启", "101043"),

    /*万能设置写入*/
    ALLSettingWrite("万能设置写入", "10103702"),
    /*万能设置读取 */
    ALLSettingRead("万能设置读取", "10103302"),

    /*手写导入的配置回显*/
    HandWriteSetting("添加日程，配置回显", "101064"),
    /*手写导入修改配置*/
    EditHandWriteSetting("添加日程，配置修改", "101063"),
    /*记账，修改预算*/
    EditBudget("记账，修改预算", "104067"),
    /*四象限提醒设置*/
    QuadrantRingSetting("四象限提醒设置", "102027"),
    /*起床铃声下载*/
    GetUpRing("起床铃声下载", "101025"),

    /*作息表配置*/
    HealthEdit("作息表配置_修改", "10106602"),
    /**
     * HealthShow and HealthEdit use 10106601 and 10106602, a separate range from the 10405x codes
     * of the other Health constants.
     */
    HealthShow("作息表配置_回显", "10106601"),

    /*开关接口*/
    OpenAndClose("修改用户开关", "10103802"),

    GetOpenAndClose("获取用户开关", "102021"),
    /*睡觉铃声下载*/
    SleepingRing("睡觉铃声下载", "101026"),
    /*修改生理期备注*/
    ChangeRemarks("生理期修改备注","104075"),

    /**
     *历史日程规模查询
     */
    QueryTodoTotalScale("历史日程规模查询", "10900401"),

    /**
     *历史计划规模查询
     */
    QueryPlanBasicTotalScale("历史计划Basic规模查询", "10900101"),

    /**
     *历史计划规模查询
     */
    QueryPlanExtraTotalScale("历史计划Extra规模查询", "10900601"),

    /**
     *排序规模查询
     */
    QuerySortTotalScale("待办排序Sort规模查询", "10900801"),

    /**
     *特殊日程完成状态
     */
    QuerySpecStateTotalScale("特殊日程完成State规模查询", "10901001"),


    /**
     * 清单文件夹
     * 新增或修改清单文件夹API
     */
    UnFirmAddOrModified("新增或修改清单文件夹", "10300020"),

    /**
     * 清单文件夹列表
     */
    UnFirmLoadList("获取清单文件夹列表", "10300021"),

    /**
     * 清单文件夹
     * 删除清单文件夹
     */
    UnFirmDelForId("删除清单文件夹", "10300022"),

    /**
     * 删除清单文件夹及其所有子文件夹
     */
    UnFirmDelFolderAndChild("删除清单文件夹及子类", "10300024"),

    /**
     * 清单文件夹
     * 获取清单文件夹logo列表
     */
    UnFirmLoadLogo("获取清单文件夹logo", "10300023"),

    /**
     * 清单文件夹
     * 排序清单文件夹
     */
    UnFirmSort("清单文件夹排序", "10300025"),

    /**
     * 清单文件夹
     *获取清单文件夹子清单API
     */
    UnFirmLoadChildList("清单文件夹子清单", "10300026"),

    /**
     * 清单文件夹
     * 时日程，已完成
     */
     UnFirmFinishStateTrue("清单文件夹子清单,日程，已完成", "103006"),

    /**
     * 清单文件夹
     *时日程，未完成
     */
    UnFirmFinishStateFalse("清单文件夹子清单,日程，未完成", "103007"),


    /**
     * 纪念日
     * 获取纪念日LOGO列表
     */
    MemorialLogo("获取纪念日logo","10300043"),
    /**
     *纪念日列表
     */
    MemorialMemorialList("获取纪念日列表", "10300041"),
    /**
     * 新增或修改纪念日
     */
    MemorialAddOrModified("新增或修改纪念日", "10300040"),

    /**
     * 删除纪念日
     */
    MemorialDelItem("删除纪念日", "10300042"),
    /*******************************倒数日*********************************/
    /**
     * 获取倒数日列表
     */
    CountdownList("获取倒数日列表", "10300031"),

    /**
     * 新增或修改倒数日
     */
    CountdownAddOrModified("新增或修改倒数日", "10300030"),

    /**
     * 删除倒数日
     */
    CountdownDelItem("删除倒数日", "10300032"),

    /**
     * 排序倒数日
     */
    CountdownSort("排序倒数日", "10300033"),

    /*回收站--日程*/
    /**
     * 批量删除日程
     */
    RecyclebinArrayDelTodoData("批量删除日程", "103015"),

    /**
     * 批量取消删除
     */
    RecyclebinArrayRecoverTodoData("批量取消删除", "103018"),


    /**
     * 计划 & 回收站
     * 状态调整
     */
    RecyclebinArrayPlanModified("计划回收站状态调整", "1030811"),


    /**
     * 作息表
     */
    HealthOption("作息表，配置显示", "104055"),
    /**
     * HealthOption and this constant take consecutive codes 104055 and 104056, directly after
     * HealthAddOrUpdate, HealthDetail, HealthDelete and HealthList at 104051 to 104054.
     */
    HealthOptionModified("作息表，配置修改", "104056"),

    /**云端同步*/
    /*拉取日程数据*/
    /*拉取历史日程数据*/
    PullTodoDatas("拉取历史日程数据", "10900501"),
    /**
     * 拉取历史计划Basic数据
     */
    PullPlanBasicDatas("拉取历史计划Basic数据", "10900201"),

    /**
     * 拉取历史计划Extra数据
     */
    PullPlanExtraDatas("拉取历史计划Extra数据", "10900701"),

    /**
     * 拉取历史计划State数据
     */
    PullPlanStateDatas("拉取历史计划State数据", "10900301"),

    /**
     * 拉取特殊计划/日程数据
     */
    PullSpecialDatas("拉取特殊计划/日程数据", "104100"),

    /**
     * 拉取排序数据
     */
    PullSortDatas("拉取排序数据", "10900901"),
    /**
     * 拉取特殊待办完成状态数据
     */
    PullSpecStateDatas("拉取特殊待办完成状态数据", "10901101"),

    /*新待办接口*/
    /**
     * 添加日程清单
     */
    AddTodoData("添加日程清单", "103001"),

    /**
     * 日程完成
     */
    TodoDataFinish("日程完成", "103006"),

    /**
     * 未完成待办
     */
    TodoDataUnFinish("日程未完成", "103007"),

    /**
     * 特殊日程完成和未完成
     */
    SpecialTodoFinishState("特殊日程完成和未完成", "103010"),

    /**
     * 首页排序
     */
    HomeSort("首页排序", "1030120"),


    /**
     * 添加计划
     */
    AddOrUpdatePlanData("添加计划", "1030801"),
    /**
     * 通过日程生成计划
     */
    AddOrUpdatePlanDataFromTodo("通过日程转计划创建计划", "1030814"),

    /**
     * 计划日程打卡接口
     */
    PlanSign("计划日程打卡", "1030806"),

    /**
     * 取消打卡接口
     */
    PlanSignCancel("计划日程取消打卡", "1030807"),

    /**
     * 计划添加某一天
     */
    PlanDetailAddOneDay("计划添加某一天", "1030803"),

    /**
     * 获取补打卡数次
     */
    PlanSignGetNumbers("补打卡数次获取", "101001014"),

    /**
     * 补打卡次数增加
     */
    PlanSignAddSignNumbers("补打卡次数增加", "101001015"),

    /**
     * 新版计划添加感想接口
     */
    PlanDetailAddImpression("计划添加感想", "1030808"),

    /**
     * 删除某一天日程
     */
    PlanDeleteOneDay("计划日程删除", "1030805"),

    /**
     * 修改某一天日程
     */
    PlanScheduleChange("计划日程修改", "1030804"),

    /**
     * 修改日程
     */
    TodoDataChange("修改日程", "103002"),

    /**
     * 日程删除
     */
    TodoDataDelete("日程删除", "103004"),

    /**
     * 提醒延迟
     */
    DelayRemind("提醒延迟", "1030810"),

    /**
     * 计划删除
     */
    PlanDelete("计划删除", "1030802"),

    /**
     * 批量更新重要程度
     */
    BulkUpdateImportance("批量更新重要程度", "103019"),

    /**
     * 批量删除待办数据  / 计划
     */
    BulkDeleteTodoDataOrPlan("批量删除日程或计划", "103014"),
    /**
     * 获取子任务列表
     */
    GetChildLIst("获取子任务列表", "103042"),

    /**
     * 日程批量完成
     */
    TodoBatchFinish("日程批量完成", "103016"),

    /**
     * 日程批量移到明天
     */
    TodoBatchMoveToTommorow("日程批量移到明天","103020"),

    /**
     * 计划子任务推送完成接口
     */
    PlanTodoChildPushFinish("计划子任务推送完成", "1030812"),

    /**
     * 获取计划库列表
     */
    PlanTempletlist("获取计划库列表", "1030809"),




    /**
     * 获取最近一次同步信息
     */
    GetLastSyncTime("获取最近同步时间", "108009"),

    /**
     * 新增同步记录
     */
    AddSyncTime("新增同步记录", "108008"),

    /*按天查小组件数据*/
    AppWidgetByDay("按天查小组件数据","103031"),
    /*按周查小组件数据*/
    AppWidgetByWeek("按周查小组件数据","103032"),

    /**
     * 小组件 打卡
     */
    AppWidgetPlanCheck("小组件计划打卡", "1030813"),

    /**
     * 获取导出数据按钮可用性
     */
    BackupExportAvailable("获取导出数据按钮可用性", "1030913"),

    /**
     * 获取导出数据历史记录
     */
    BackupExportHistory("获取导出数据历史记录", "1030912"),

    /**
     * 获取导出数据期间
     */
    BackupExportDateList("获取导出数据日期区间", "1030911"),

    /**
     * 获取导出数据确认
     */
    BackupExportConfirm("获取导出数据确认", "1030910"),

    /**
     * 查询是否有导出数据
     */
    HasExportDataOrNot("查询是否有导出数据", "1030914"),

    /**
     *获取贷款账单信息详情
     */
    QueryLoanDetail("获取贷款账单详情", "10404002"),

    /**
     * 新增一个贷款账单
     */
    InsertNewLoan("添加新的贷款账单", "10404003"),

    /**
     * 更新贷款账单
     */
    UpdateLoanData("更新贷款账单", "10404004"),

    /**
     * 删除贷款账单
     */
    DeleteLoanData("删除贷款账单", "10404005"),

    /**
     * 加载贷款账单logo
     */
    LoadLoanLogo("加载贷款账单logo", "10404006"),

    /**
     * 批量移动日程
     */
    BulkMoveTodoData("批量移动日程", "103021"),

    /**
     * 获取忽略日程列表
     */
    IgnoreTodoDataList("获取忽略日程列表", "103022"),

    /**
     * 批量忽略日程
     */
    BulkIgnoreTodoData("批量忽略日程", "103023");

    /**
     * Holds the Chinese label given to the constructor. This is separate from the built-in name(),
     * which returns the identifier: UserLogin.name() gives "UserLogin" while getName() gives the
     * label. The field is not final, so setName can replace it.
     */
    private String name;
    /**
     * The operation code as written in the constant's argument list, between six and nine digit
     * characters. It is neither unique across constants nor final.
     */
    private String no;

    /**
     * Enum constructors are implicitly private. This one runs once per constant during class
     * initialisation and stores the two literals of that constant's argument list, the label first
     * and then the code.
     */
    ApiCode(String name, String no) {
        this.name = name;
        this.no = no;
    }

    /**
     * Returns the current label, which is the constructor argument unless setName has since
     * replaced it.
     */
    public String getName() {
        return name;
    }

    /**
     * Each constant is one instance shared across its class loader, so the label set here is what
     * every later getName() call on this constant returns, from any caller. The field is neither
     * volatile nor guarded, so a write on one thread carries no visibility guarantee for others.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the current code. Two constants that share a code, such as NoticeList and
     * MessageList, return equal strings here.
     */
    public String getNo() {
        return no;
    }

    /**
     * Like setName, this replaces the code on the shared constant for every caller. A null or
     * duplicate value is stored as given, since nothing checks it.
     */
    public void setNo(String no) { this.no = no; }

}
