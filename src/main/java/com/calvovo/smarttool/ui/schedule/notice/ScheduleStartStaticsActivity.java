/*
 * Shows focus statistics in two modes, today and all-time, switched by two tab views. setUpViews
 * binds the widgets. setUpDatas sizes the stat columns, attaches an adapter with a hidden footer
 * and loads today's data. Each load fetches through the login network client and passes the parsed
 * bean to a render method. Both render methods fill the same three counters, then either give the
 * adapter a list of day-grouped StaticsBean entries or show the empty layout. A tab's selected
 * state marks the tab that is not on screen, so tapping the tab already shown only changes footer
 * visibility.
 */
package com.calvovo.smarttool.ui.schedule.notice;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.FoucesALLStaticBean;
import com.calvovo.smarttool.model.FoucesStaticBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.StaticsBean;
import com.calvovo.smarttool.ui.schedule.notice.adapter.ScheduleStaticsAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * @desc 注意力详情
 */
public class ScheduleStartStaticsActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView todayStaticsTab;
    private TextView allStaticsTab;

    /**
     * First of three stat columns; it, finishNumLayout and totalNumLayout share one LayoutParams
     * object set in adjustStatsWidths.
     */
    private LinearLayout numLayout;
    private TextView numText;
    private LinearLayout finishNumLayout;
    private TextView finishNumText;
    private LinearLayout totalNumLayout;
    private TextView totalTimeText;
    /**
     * Column header texts; all three share one LayoutParams, one third of the usable width and
     * 44dp high.
     */
    private TextView startText;
    private TextView titleText;
    private TextView longText;

    private RecyclerView staticsRecycler;
    private ScheduleStaticsAdapter staticsAdapter;
    private LinearLayout emptyLayout;
    private TextView emptyNoticeText;
    /**
     * Adapter footer, visible only while the all-time view is requested; it is inflated in
     * setUpDatas, so it is null before that runs.
     */
    private LinearLayout footerLayout;

    @Override
    protected int generateLayout() {
        return R.layout.activity_schedule_start_statics;
    }

    @Override
    protected void setUpDatas() {
        // Selected means "can switch to": today is loaded first, so only the all-time tab starts
        // out able to trigger a load.
        todayStaticsTab.setSelected(false);
        allStaticsTab.setSelected(true);

        //调整stats宽度
        adjustStatsWidths();

        // Inflated with no parent; it starts hidden because the first view shown is today's.
        footerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.footerview_foucs_static, null);
        // Starts with no data; the render methods replace the whole list through setNewData.
        staticsAdapter = new ScheduleStaticsAdapter(null);
        staticsRecycler.setLayoutManager(new LinearLayoutManager(context));
        staticsAdapter.addFooterView(footerLayout);
        staticsRecycler.setAdapter(staticsAdapter);
        footerLayout.setVisibility(View.GONE);
        loadTodayStatics();
    }

    @Override
    protected void setListenner() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        todayStaticsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Footer is hidden on every tap, even when today is already shown and nothing is
                // reloaded.
                footerLayout.setVisibility(View.GONE);
                if(todayStaticsTab.isSelected()){
                    todayStaticsTab.setSelected(false);
                    allStaticsTab.setSelected(true);
                    loadTodayStatics();
                }
            }
        });
        allStaticsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Footer is shown on every tap, before the check decides whether to load.
                footerLayout.setVisibility(View.VISIBLE);
                if(allStaticsTab.isSelected()){
                    todayStaticsTab.setSelected(true);
                    allStaticsTab.setSelected(false);
                    loadAllStatics();
                }
            }
        });
    }

    /**
     * @desc 按天统计
     */
    private void renderStatics(FoucesStaticBean staticBean){
        // Counts and total time are shown as raw numbers through string concatenation, with no
        // unit or formatting added.
        finishNumText.setText(staticBean.getCheckcount()+"");
        numText.setText(staticBean.getAllcount()+"");
        totalTimeText.setText(staticBean.getSumtime()+"");
        List<FoucesStaticBean.FoucesListBean> foucesList = staticBean.getList();
        if(foucesList !=null && foucesList.size()!=0){
            emptyLayout.setVisibility(View.GONE);
            staticsRecycler.setVisibility(View.VISIBLE);
            // The daily list comes ungrouped, so all items go into one StaticsBean dated with the
            // current time, giving the adapter a single group.
            List<StaticsBean> staticsBeans = new ArrayList<>();
            StaticsBean tempStatics = new StaticsBean();
            tempStatics.setDaydate(System.currentTimeMillis());
            tempStatics.setStaticsChildBeans(foucesList);
            staticsBeans.add(tempStatics);
            staticsAdapter.setNewData(staticsBeans);
        }else{
            // Null or empty list: only the empty layout shows, the counters above still get the
            // new values, and the adapter keeps its old data.
            emptyLayout.setVisibility(View.VISIBLE);
            staticsRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * @desc 所有统计
     */
    private void renderAllStatics(FoucesALLStaticBean staticBean){
        finishNumText.setText(staticBean.getCheckcount()+"");
        numText.setText(staticBean.getAllcount()+"");
        totalTimeText.setText(staticBean.getSumtime()+"");
        List<StaticsBean> allList = staticBean.getList();
        if(allList !=null && allList.size()!=0){
            emptyLayout.setVisibility(View.GONE);
            staticsRecycler.setVisibility(View.VISIBLE);
            // The all-time list arrives already grouped per day and goes to the adapter as is.
            List<StaticsBean> staticsBeans = staticBean.getList();
            if(staticsBeans!=null && staticsBeans.size()>0){
                staticsAdapter.setNewData(staticsBeans);
            }
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
            staticsRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * @desc 按开始日期分组
     */
    private List<StaticsBean> buildStaticsList(List<FoucesStaticBean.FoucesListBean> originBeans){
        // Groups items by the day of their start time. Returns null, not an empty list, when the
        // input is null or empty.
        List<StaticsBean> staticsBeans = null;
        if(originBeans!=null && originBeans.size()!=0){
            staticsBeans = new ArrayList<>();
            // LinkedHashMap keeps days in the order each first appears. For example, starts at
            // 09:00 and 15:00 on one day, then 08:00 the next, give two groups, the first holding
            // two items.
            Map<Long ,List<FoucesStaticBean.FoucesListBean> > resultMap = new LinkedHashMap<>();
            for (FoucesStaticBean.FoucesListBean bean : originBeans){
                long value = bean.getStarttime();
                DateTime calendarDay = new DateTime(value);
                // The key is midnight of the start time in the default time zone, so items on the
                // same local day share one key.
                DateTime result = calendarDay.withTimeAtStartOfDay();
                if(resultMap.containsKey(result.getMillis())){
                    resultMap.get(result.getMillis()).add(bean);
                }else{
                    List<FoucesStaticBean.FoucesListBean> tempList = new ArrayList<>();
                    tempList.add(bean);
                    resultMap.put(result.getMillis(),tempList);
                }
            }
            Set<Long> sets = resultMap.keySet();
            Iterator<Long> iterator = sets.iterator();
            while (iterator.hasNext()) {
                Long key = iterator.next();
                StaticsBean tempStatics = new StaticsBean();
                tempStatics.setDaydate(key);
                tempStatics.setStaticsChildBeans(resultMap.get(key));
                staticsBeans.add(tempStatics);
            }
        }
        return staticsBeans;
    }

    /**
     * @desc 按天统计,即今日统计
     */
    private void loadTodayStatics(){
        // The dialog is hidden on both the error path and the result path.
        showLoadingDialog();
        // Only the API code tells this request apart from the all-time one; the other three
        // arguments are null.
        Map<String,String> params = RequestParams.buildParams(ApiCode.EveryDayStatics.getNo(),null,null,null);
        SmartToolApplication.getLoginNetClient().fetchFocusStatic(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object resultObject) {
                 handleResult((BaseNewResult) resultObject);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                 hideLoadingDialog();
                 ToastUtils.showShortToast(e.getMessage());
            }

            // A successful result with null data or null result leaves the screen unchanged; a
            // failed one shows the server message.
            public void handleResult(BaseNewResult<FoucesStaticBean> baseNewResult){
                hideLoadingDialog();
                if(baseNewResult.isSuccessful()){
                    ResultData<FoucesStaticBean> tempResult = baseNewResult.getData();
                    if(tempResult!=null){
                        FoucesStaticBean staticBean = tempResult.getResult();
                        if(staticBean !=null){
                            renderStatics(staticBean);
                        }
                    }
                }else{
                    ToastUtils.showShortToast(baseNewResult.getMsg());
                }
            }
        });
    }

    /**
     * @desc 全部统计
     */
    private void loadAllStatics(){
        showLoadingDialog();
        // Same request shape as the today load, with the TotalStatics code.
        Map<String,String> params = RequestParams.buildParams(ApiCode.TotalStatics.getNo(),null,null,null);
        SmartToolApplication.getLoginNetClient().fetchFocusAllStatic(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object resultObject) {
                handleResult((BaseNewResult) resultObject);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                 hideLoadingDialog();
                 ToastUtils.showShortToast(e.getMessage());
            }

            public void handleResult(BaseNewResult<FoucesALLStaticBean> baseNewResult){
                hideLoadingDialog();
                if(baseNewResult.isSuccessful()){
                    ResultData<FoucesALLStaticBean> tempResult = baseNewResult.getData();
                    if(tempResult!=null){
                        FoucesALLStaticBean allCount = tempResult.getResult();
                        if(allCount !=null){
                            renderAllStatics(allCount);
                        }
                    }
                }else{
                    ToastUtils.showShortToast(baseNewResult.getMsg());
                }
            }
        });
    }

    private void adjustStatsWidths(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) numLayout.getLayoutParams();
        // Screen width minus 20dp of padding, split three ways. For example, a 1080px screen where
        // 20dp is 60px gives (1080-60)/3 = 340px per column.
        params.width = (AppConfig.getScreenSize(context)[0] -DensityUtil.dip2px(context,20.0F))/3;
        numLayout.setLayoutParams(params);
        // Reusing one params object keeps the three columns equal in width.
        finishNumLayout.setLayoutParams(params);
        totalNumLayout.setLayoutParams(params);

        LinearLayout.LayoutParams paramsText = (LinearLayout.LayoutParams) startText.getLayoutParams();
        paramsText.width = (AppConfig.getScreenSize(context)[0] -DensityUtil.dip2px(context,20.0F))/3;
        // Header texts take the same width as the columns below them, at a fixed 44dp height.
        paramsText.height = DensityUtil.dip2px(context,44.0F);

        startText.setLayoutParams(paramsText);
        titleText.setLayoutParams(paramsText);
        longText.setLayoutParams(paramsText);
    }

    @Override
    protected void setUpViews() {
        // The other methods dereference these fields, so they need this binding to have run first.
        backButton = (ImageView) findViewById(R.id.back_button);
        todayStaticsTab = (TextView) findViewById(R.id.tv_todayStatics);
        allStaticsTab = (TextView) findViewById(R.id.tv_allStatics);
        numLayout = (LinearLayout) findViewById(R.id.ll_num);
        numText = (TextView) findViewById(R.id.tv_num);
        finishNumLayout = (LinearLayout) findViewById(R.id.ll_finishnum);
        finishNumText = (TextView) findViewById(R.id.tv_finishnum);
        totalNumLayout = (LinearLayout) findViewById(R.id.ll_totalnum);
        totalTimeText = (TextView) findViewById(R.id.tv_totaltime);
        startText = (TextView) findViewById(R.id.tv_start);
        titleText = (TextView) findViewById(R.id.tv_title);
        longText = (TextView) findViewById(R.id.tv_long);
        staticsRecycler = (RecyclerView) findViewById(R.id.recycle_statics);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyNoticeText = (TextView) findViewById(R.id.empty_notice);
    }
}
