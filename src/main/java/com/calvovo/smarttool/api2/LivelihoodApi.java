/*
 * Declares the client for one form-posting HTTP endpoint. A nested Retrofit interface lists each
 * call as a POST of a string field map to /api/livelihood on either the app host or the sync host.
 * The methods differ only in name and in the response type the body is parsed into. The outer
 * class gives BaseApi the base URL, the interface class and an OkHttp interceptor hook. The
 * interceptor reads AppConfig.serverOverride on every request and, when that value parses as a
 * URL, rewrites the scheme, host and port of any request to a host ending in .planner.example, so
 * both hosts can be pointed at another server without editing the annotations.
 */
package com.calvovo.smarttool.api2;

import com.calvovo.library.net.ApiObservable;
import com.calvovo.library.net.base.BaseApi;
import com.calvovo.library.net.models.BaseResultList;
import com.calvovo.smarttool.model.AppWidgetByDayBean;
import com.calvovo.smarttool.model.AppWidgetByWeekBean;
import com.calvovo.smarttool.model.BankBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.BasePullDataList;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.BatchDeleteBean;
import com.calvovo.smarttool.model.BatchIgnoreEntity;
import com.calvovo.smarttool.model.BatchUpdateImportanceBean;
import com.calvovo.smarttool.model.BillConfig;
import com.calvovo.smarttool.model.BillConfigUpdateBean;
import com.calvovo.smarttool.model.BillListBean;
import com.calvovo.smarttool.model.BillMonthlyBean;
import com.calvovo.smarttool.model.BirthOutBean;
import com.calvovo.smarttool.model.BirthdayDetail;
import com.calvovo.smarttool.model.BirthdayList;
import com.calvovo.smarttool.model.CareDetail;
import com.calvovo.smarttool.model.City;
import com.calvovo.smarttool.model.ClockDataShow;
import com.calvovo.smarttool.model.ColorModel;
import com.calvovo.smarttool.model.CountdownBean;
import com.calvovo.smarttool.model.CreditCardBeanResult;
import com.calvovo.smarttool.model.CreditCardWrapperData;
import com.calvovo.smarttool.model.Dailysoup;
import com.calvovo.smarttool.model.DiscernBankBean;
import com.calvovo.smarttool.model.ExportDateBean;
import com.calvovo.smarttool.model.FestivalDetailBean;
import com.calvovo.smarttool.model.FoucesALLStaticBean;
import com.calvovo.smarttool.model.FoucesBgBean;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.model.FoucesStaticBean;
import com.calvovo.smarttool.model.GoodBeanList;
import com.calvovo.smarttool.model.GoodsBean;
import com.calvovo.smarttool.model.HandWriteSettingBean;
import com.calvovo.smarttool.model.HealthImage;
import com.calvovo.smarttool.model.HealthOptionBean;
import com.calvovo.smarttool.model.HealthReponse;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.HomeLab;
import com.calvovo.smarttool.model.HomeNoticeData;
import com.calvovo.smarttool.model.LittleProgram;
import com.calvovo.smarttool.model.LittleProgramList;
import com.calvovo.smarttool.model.LoanBillData;
import com.calvovo.smarttool.model.LoginMessage;
import com.calvovo.smarttool.model.MemorialBean;
import com.calvovo.smarttool.model.Memory;
import com.calvovo.smarttool.model.MensesConfigBean;
import com.calvovo.smarttool.model.MensesDayResult;
import com.calvovo.smarttool.model.MonthlyBean;
import com.calvovo.smarttool.model.MyLabelBean;
import com.calvovo.smarttool.model.MySleepingNoteBean;
import com.calvovo.smarttool.model.NoticeData;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.OptionMenuList;
import com.calvovo.smarttool.model.PhoneOrSmsNotice;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanCurrentDayDeleteBean;
import com.calvovo.smarttool.model.PlanExtraData;
import com.calvovo.smarttool.model.PlanScheduleBean;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.ProgramScheduleResult;
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.model.PushNoticeChildBean;
import com.calvovo.smarttool.model.QuestionBean;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.RecordDetailBean;
import com.calvovo.smarttool.model.RecordOutBean;
import com.calvovo.smarttool.model.RelationResult;
import com.calvovo.smarttool.model.ScheduleScaleData;
import com.calvovo.smarttool.model.ScheduleTypeBean;
import com.calvovo.smarttool.model.SearchCity;
import com.calvovo.smarttool.model.SemanticAnalyzerBean;
import com.calvovo.smarttool.model.SpecialTodoState;
import com.calvovo.smarttool.model.SyncId;
import com.calvovo.smarttool.model.SyncResult;
import com.calvovo.smarttool.model.SystemConfig;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoDataItems;
import com.calvovo.smarttool.model.TodoSortState;
import com.calvovo.smarttool.model.TrackListBean;
import com.calvovo.smarttool.model.TrackPointBean;
import com.calvovo.smarttool.model.TravelListBean;
import com.calvovo.smarttool.model.TravelListDetail;
import com.calvovo.smarttool.model.TravelNoticeTime;
import com.calvovo.smarttool.model.UpdateBean;
import com.calvovo.smarttool.model.UserConfig;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.model.Weather;
import com.calvovo.smarttool.model.WeatherData;
import com.calvovo.smarttool.model.WeekScheduleOutBean;
import com.calvovo.smarttool.model.WeixinLogin;
import com.calvovo.smarttool.model.WeixinSetting;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderAddBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmLogoBean;
import com.necer.ncalendar.model.festival.FestivalBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The type argument ties BaseApi to LivelihoodService, and getServiceClass returns the class
 * object of that same interface, so a change to one needs the other to follow.
 */
public class LivelihoodApi extends BaseApi<LivelihoodApi.LivelihoodService> {

    @Override
    public String getBaseUrl() {
        return "https://app.planner.example";
    }

    /**
     * With AppConfig.serverOverride set, a call to a *.planner.example host goes to that address.
     */
    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        // OkHttp requests are immutable, so a rewrite builds a new Request through newBuilder and
        // reassigns this local; the new instance is the one passed to proceed.
        okhttp3.Request request = chain.request();
        // The override is read on each request rather than cached, so a change to
        // AppConfig.serverOverride takes effect on the next call. HttpUrl.parse returns null for
        // text that is not a well-formed http or https URL, so a malformed value behaves like an
        // unset one instead of throwing.
        okhttp3.HttpUrl server = com.calvovo.smarttool.AppConfig.serverOverride == null ? null
                : okhttp3.HttpUrl.parse(com.calvovo.smarttool.AppConfig.serverOverride);
        if (server != null && request.url().host().endsWith(".planner.example")) {
            // Only scheme, host and port come from the override; the original path, query and form
            // body are kept, and any path inside the override value is ignored. HttpUrl.port()
            // returns the scheme's default when the override names no port, so an https override
            // without a port gives 443 and an http one gives 80.
            request = request.newBuilder().url(request.url().newBuilder().scheme(server.scheme())
                    .host(server.host()).port(server.port()).build()).build();
        }
        // Whether or not it was rewritten, the request goes down the chain exactly once, and the
        // response comes back to the caller unaltered.
        return chain.proceed(request);
    }

    /**
     * Returns the interface declared below, which carries all the endpoint annotations.
     */
    @Override
    public Class<LivelihoodService> getServiceClass() {
        return LivelihoodService.class;
    }

    public interface LivelihoodService {
        /**
         * The app-host calls mix BaseNewResult, BaseResult and BaseResultList wrappers, so the
         * declared wrapper, not the URL, decides the shape a response body is read into.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<QuestionBean>> fetchQuestion(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<MyLabelBean>> fetchMyLabel(@FieldMap Map<String, String> params);

        /**
         * Posts exactly like fetchMyLabel but parses into the nested MyLabelBean.MyLabelList type;
         * the method a caller picks fixes the shape expected back.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<MyLabelBean.MyLabelList>> fetchMyLabelList(@FieldMap Map<String, String> params);

        /**
         * BaseResultList takes two type arguments; here the first is a string-to-string HashMap
         * and the second is the item type TrackListBean. fetchSleepingNoteList uses the same
         * layout with MySleepingNoteBean items.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResultList<HashMap<String, String>, TrackListBean>> fetchTrackList(@FieldMap Map<String, String> params);

        /**
         * The payload is declared as a List of TrackPointBean inside BaseResult, in contrast to
         * fetchTrackList, which uses the two-argument list wrapper.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<List<TrackPointBean>>> fetchTrackPoints(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResultList<HashMap<String, String>, MySleepingNoteBean>> fetchSleepingNoteList(@FieldMap Map<String, String> params);

        /**
         * Single-note counterpart of fetchSleepingNoteList: same item class, wrapped in BaseResult
         * instead of BaseResultList.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<MySleepingNoteBean>> fetchSleepingNote(@FieldMap Map<String, String> params);

        /**
         * Reads Weather through BaseNewResult; fetchWeatherData further down reads a different
         * class, WeatherData, through BaseResult.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<Weather>> fetchWeather(@FieldMap Map<String, String> params);

        /**
         * Both city calls parse a nested list type of their bean, City.CityList here and
         * SearchCity.SearchCityList in fetchSearchCityList.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<City.CityList>> fetchCityList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<SearchCity.SearchCityList>> fetchSearchCityList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<SystemConfig>> fetchSystemConfig(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<MonthlyBean>> fetchMonthly(@FieldMap Map<String, String> params);

        /**
         * Named as an action rather than a fetch, yet typed like the others: a form post returning
         * SemanticAnalyzerBean in BaseResult.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<SemanticAnalyzerBean>> analyzeSemantics(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<NoticeData>> fetchNotice(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<HomeNoticeData>> fetchHomeNotice(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<ScheduleTypeBean>> fetchScheduleType(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<ColorModel>> fetchColor(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<SyncId>> fetchSyncId(@FieldMap Map<String, String> params);

        /**
         * Spells java.util.ArrayList in full although ArrayList is imported; both forms name the
         * same class, so the declared type is ArrayList of BankBean.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<java.util.ArrayList<BankBean>>> fetchBanks(@FieldMap Map<String, String> params);

        /**
         * Returns DiscernBankBean in BaseNewResult, while fetchBanks above returns its bank list
         * in BaseResult.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<DiscernBankBean>> discernBank(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<UpdateBean>> fetchUpdate(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<List<GoodBeanList>>> fetchGoodBeanLists(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<List<TravelNoticeTime>>> fetchTravelNoticeTimes(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<List<GoodsBean>>> fetchGoodsList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<GoodsBean>> fetchGoods(@FieldMap Map<String, String> params);

        /**
         * Uses Map rather than HashMap for the first type argument of BaseResultList, unlike
         * fetchTrackList and fetchSleepingNoteList.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResultList<Map<String, String>, TravelListBean>> fetchTravelList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<OptionMenuList>> fetchOptionMenuList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<HandWriteSettingBean>> fetchHandWriteSetting(@FieldMap Map<String, String> params);

        /**
         * Declared with the raw BaseNewResult type, so no payload class is given and callers
         * receive the wrapper without a typed payload. submitAckV, submitAckF and submitAckO have
         * the same signature and differ only in name.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult> submitAck(@FieldMap Map<String, String> params);


        /**
         * From here through pullSpecialTodoState the calls target the sync host instead of the app
         * host; the interceptor's suffix check matches both hosts, so an override redirects these
         * calls as well.
         */
        @FormUrlEncoded
        @POST("https://sync.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<ScheduleScaleData>> fetchScheduleScale(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://sync.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BasePullDataList<TodoData>>> pullTodoData(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://sync.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BasePullDataList<PlanBasicData>>> pullPlanBasic(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://sync.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BasePullDataList<PlanExtraData>>> pullPlanExtra(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://sync.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BasePullDataList<PlanStateData>>> pullPlanState(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://sync.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BasePullDataList<TodoSortState>>> pullTodoSortState(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://sync.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BasePullDataList<SpecialTodoState>>> pullSpecialTodoState(@FieldMap Map<String, String> params);

        /**
         * Returns the payload as a plain string-to-string map, leaving the keys and their meaning
         * to the caller; fetchStringMapDetail has the identical type.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<Map<String, String>>> fetchStringMap(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<PhoneOrSmsNotice>> fetchPhoneOrSmsNotice(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<UserConfig>> fetchUserConfig(@FieldMap Map<String, String> params);

        /**
         * Payload is a bare String in BaseNewResult; fetchStringValue further down has the same
         * signature.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<String>> fetchString(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<UnConfirmFolderBean>> fetchUnConfirmFolder(@FieldMap Map<String, String> params);

        /**
         * Adding a folder returns UnConfirmFolderAddBean, a different class from the
         * UnConfirmFolderBean returned by fetchUnConfirmFolder.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<UnConfirmFolderAddBean>> addUnConfirmFolder(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<ArrayList<UnConfirmLogoBean>>> fetchUnConfirmLogos(@FieldMap Map<String, String> params);

        /**
         * fetchMemorial and fetchMemorialDetail share the MemorialBean response type, as
         * fetchCountdown and fetchCountdownDetail share CountdownBean; only the params sent tell
         * such pairs apart on the wire.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<MemorialBean>> fetchMemorial(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<MemorialBean>> fetchMemorialDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<CountdownBean>> fetchCountdown(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<CountdownBean>> fetchCountdownDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<TodoData>> fetchTodo(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult> submitAckV(@FieldMap Map<String, String> params);

        /**
         * pullBaseData, pullBaseDataAlt, pullBaseDataDetail and pullBaseDataExtra all post to the
         * app host with the same response type, BaseNewResult of BasePullData, unlike the typed
         * pull lists on the sync host.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BasePullData>> pullBaseData(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<HealthOptionBean>> fetchHealthOption(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<PlanBasicData>> fetchPlanBasic(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<PlanCurrentDayDeleteBean>> deletePlanCurrentDay(@FieldMap Map<String, String> params);

        /**
         * Nests a BaseResultList inside BaseNewResult, whereas fetchRecordList reads the same
         * String and RecordBean list type with no outer wrapper, so the two expect differently
         * shaped bodies.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BaseResultList<String, RecordBean>>> fetchRecordPage(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<TravelListDetail>> fetchTravelDetail(@FieldMap Map<String, String> params);

        /**
         * Returns records as a plain List of RecordBean rather than the paged list wrapper used by
         * fetchRecordPage.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<List<RecordBean>>> fetchRecords(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<LittleProgram>> fetchLittleProgram(@FieldMap Map<String, String> params);

        /**
         * Parses the nested HomeLab.HomeLabList type inside BaseResult.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<HomeLab.HomeLabList>> fetchHomeLabList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<TodoSortState.Sortinfo>> fetchTodoSortInfo(@FieldMap Map<String, String> params);

        /**
         * BaseResult version; fetchCreditCardDetail reads the same CreditCardBeanResult through
         * BaseNewResult.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<CreditCardBeanResult>> fetchCreditCard(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<HealthReponse>> fetchHealthReport(@FieldMap Map<String, String> params);

        /**
         * Health images and, below, relations are declared as ArrayList rather than List payloads.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<ArrayList<HealthImage>>> fetchHealthImages(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<ArrayList<RelationResult>>> fetchRelations(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<PushBean>> fetchPush(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<BillListBean>> fetchBillList(@FieldMap Map<String, String> params);

        /**
         * The focus calls split into list payloads for backgrounds and rings and single objects
         * for the static data.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<List<FoucesBgBean>>> fetchFocusBackgrounds(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<List<FoucesRingBean>>> fetchFocusRings(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<FoucesStaticBean>> fetchFocusStatic(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<FoucesALLStaticBean>> fetchFocusAllStatic(@FieldMap Map<String, String> params);

        /**
         * BaseResult version; fetchBillDailyDetail reads the same nested
         * BillMonthlyBean.BillDailyBean through BaseNewResult.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<BillMonthlyBean.BillDailyBean>> fetchBillDaily(@FieldMap Map<String, String> params);

        /**
         * fetchBillConfig and updateBillConfig use BaseResult; fetchBillConfigDetail and
         * updateBillConfigDetail read the same classes through BaseNewResult.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<BillConfig>> fetchBillConfig(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<BillConfigUpdateBean>> updateBillConfig(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<MensesDayResult>> fetchMensesDay(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<Dailysoup>> fetchDailySoup(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BaseResultList<String, Dailysoup>>> fetchDailySoupList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<HomeFinishConfig>> fetchHomeFinishConfig(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BasePullData>> pullBaseDataAlt(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<ProgramScheduleResult>> fetchProgramSchedule(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<LittleProgramList>> fetchLittleProgramList(@FieldMap Map<String, String> params);

        /**
         * Same signature as fetchStringMapAlt: a string map in BaseResult rather than the
         * BaseNewResult used by fetchStringMap.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<Map<String, String>>> fetchMap(@FieldMap Map<String, String> params);

        /**
         * Batch calls post a form like every other method; the items to act on travel only as
         * fields of params, and each batch call has its own result bean.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BatchIgnoreEntity>> batchIgnore(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<PlanStateData>> fetchPlanState(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<PlanScheduleBean>> fetchPlanSchedule(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<TodoData>> fetchTodoItem(@FieldMap Map<String, String> params);

        /**
         * Values are typed as Long instead of String; fetchLongMapAlt is identical apart from its
         * name.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<Map<String, Long>>> fetchLongMap(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<Map<String, Long>>> fetchLongMapAlt(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult> submitAckF(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BillMonthlyBean.BillDailyBean>> fetchBillDailyDetail(@FieldMap Map<String, String> params);

        /**
         * BaseNewResult counterpart of fetchBillList, returning the same BillListBean.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BillListBean>> fetchBillListDetail(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BillConfig>> fetchBillConfigDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BillConfigUpdateBean>> updateBillConfigDetail(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BasePullData>> pullBaseDataDetail(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<CreditCardBeanResult>> fetchCreditCardDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BasePullData>> pullBaseDataExtra(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BatchUpdateImportanceBean>> batchUpdateImportance(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult> submitAckO(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<Map<String, String>>> fetchStringMapDetail(@FieldMap Map<String, String> params);


        /**
         * Returns the nested SpecialTodoState.Finishinfo, a single item of the type behind
         * pullSpecialTodoState.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<SpecialTodoState.Finishinfo>> fetchSpecialTodoFinish(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<PushNoticeChildBean>> fetchPushNoticeChild(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<TodoData>> fetchTodoDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BatchDeleteBean>> batchDelete(@FieldMap Map<String, String> params);


        /**
         * The two widget calls differ only in the bean parsed: AppWidgetByDayBean or
         * AppWidgetByWeekBean.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<AppWidgetByDayBean>> fetchAppWidgetByDay(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<AppWidgetByWeekBean>> fetchAppWidgetByWeek(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<ExportDateBean>> fetchExportDate(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<CreditCardWrapperData>> fetchCreditCardWrapper(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<LoanBillData>> fetchLoanBill(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<List<TodoData>>> fetchTodoList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<MensesConfigBean>> fetchMensesConfig(@FieldMap Map<String, String> params);

        /**
         * Declares nothing but the field map: no header, path or query annotation, so any login
         * input reaches the server only as form fields. The payload is the nested
         * LoginMessage.LoginResult, while fetchLoginMessage below returns the outer LoginMessage.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<LoginMessage.LoginResult>> login(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<WeixinSetting>> fetchWeixinSetting(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<TodoDataItems>> fetchTodoDataItems(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<Map<String, String>>> fetchStringMapAlt(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<LoginMessage>> fetchLoginMessage(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<WeixinLogin>> weixinLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<UserMessage>> fetchUserMessage(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<WeatherData>> fetchWeatherData(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<ClockDataShow>> fetchClockData(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<List<OptionMenuBean>>> fetchOptionMenus(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BirthOutBean>> fetchBirthOut(@FieldMap Map<String, String> params);

        /**
         * The only method not typed with one of the result wrappers around a payload: SyncResult
         * itself is the declared response type for the whole body.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<SyncResult> sync(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<WeekScheduleOutBean>> fetchWeekSchedule(@FieldMap Map<String, String> params);

        /**
         * Top-level BaseResultList with String and RecordBean arguments, the same list type that
         * fetchRecordPage carries inside BaseNewResult.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResultList<String, RecordBean>> fetchRecordList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<RecordOutBean>> fetchRecordOut(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<RecordDetailBean>> fetchRecordDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<String>> fetchStringValue(@FieldMap Map<String, String> params);

        /**
         * FestivalBean comes from the calendar library's festival package, not the app's model
         * package; fetchFestivalDetails returns a List of the app's own FestivalDetailBean in
         * BaseResult.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<FestivalBean>> fetchFestival(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<List<FestivalDetailBean>>> fetchFestivalDetails(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BirthdayList>> fetchBirthdayList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<BirthdayDetail>> fetchBirthdayDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<Memory>> fetchMemory(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseResult<CareDetail>> fetchCareDetail(@FieldMap Map<String, String> params);

        /**
         * The payload type is Object, so callers get no typed fields from the response and only
         * the wrapper's own members are usable.
         */
        @FormUrlEncoded
        @POST("https://app.planner.example/api/livelihood")
        ApiObservable<BaseNewResult<Object>> pushClick(@FieldMap Map<String, String> params);

    }

}
