/*
 * Shows a countdown summary of three cards: days until the user's birthday, the next holiday with
 * its explanation, and a push count from daily care, each card opening its own detail screen.
 * setUpDatas loads all of it with one request built by ReportRequestBuilder for the memory-day
 * action and fills the cards when that request succeeds. The loaded Memory is kept in a field so
 * the holiday card's tap can pass that holiday's date to the calendar screen.
 */
package com.calvovo.smarttool.ui.timehepler;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.Memory;
import com.calvovo.smarttool.ui.miniprogram.birth.BirthdayTreeActivity;
import com.calvovo.smarttool.ui.miniprogram.calendar.ParticularCalendraActivity;
import com.calvovo.smarttool.ui.timehepler.care.CareDetailActivity;

import java.util.Map;

public class MemoryDayActivity extends BaseTitleActivity {

    private RelativeLayout birthdayLayout;
    private RelativeLayout careLayout;
    private RelativeLayout holidayLayout;
    private TextView festivalText;
    private TextView birthdayText;
    private TextView careText;
    private TextView festivalContentText;
    /**
     * Null until the request succeeds; the holiday click handler checks it and falls back to
     * opening the calendar without a date.
     */
    private Memory memory;
    private TextView holidayIconText;

    @Override
    protected int generateLayout() {
        return R.layout.activity_memory_day;
    }

    @Override
    protected void setUpViews() {
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
        careLayout = (RelativeLayout) findViewById(R.id.rl_care);
        holidayLayout = (RelativeLayout) findViewById(R.id.rl_holiday);
        festivalText = (TextView) findViewById(R.id.tv_festival);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        careText = (TextView) findViewById(R.id.tv_care);
        festivalContentText = (TextView) findViewById(R.id.tv_festival_content);
        holidayIconText = (TextView) findViewById(R.id.tv_icon_holiday);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("倒数日");
        // The loading dialog is dismissed on both success and error; an error leaves every card
        // with its layout text.
        showLoadingDialog();
        Map<String, String> reportReq = ReportRequestBuilder.create()
                .setAction(ApiCode.MemoryDay
                        .getNo()).buildParams();
        SmartToolApplication.getLoginNetClient().fetchMemory(reportReq)
                .subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {

                showMemoryResult((BaseResult<Memory>) o);
            }

            @Override
            public void onError(NetErrors.ApiException throwable) {
                hideLoadingDialog();
            }

            public void showMemoryResult(BaseResult<Memory> baseResult) {
                hideLoadingDialog();

                if (baseResult.isSuccessful()) {
                    memory = baseResult.getResult();
                    // Numbers are wrapped in HTML so Html.fromHtml renders them enlarged and in
                    // red; with no birthday a prompt text is shown instead.
                    if (memory.getBirth() != null) {
                        birthdayText.setText(Html.fromHtml("距离生日还有<font color='#F94A4F'><big>" + memory.getBirth().getBetweenDay() + "</big></font>天"));
                    } else {
                        birthdayText.setText(Html.fromHtml("您还未添加生日"));
                    }
                    // With no holiday the holiday views keep their layout defaults. A day count of
                    // 0 hides the countdown line, while the holiday name and explanation still
                    // show.
                    if (memory.getHoliday() != null) {//显示节日
                        holidayIconText.setText(memory.getHoliday().getHolidayName());
                        if (memory.getHoliday().getDayCount() == 0) {
                            festivalText.setVisibility(View.GONE);
                        } else {
                            festivalText.setVisibility(View.VISIBLE);
                            festivalText.setText(Html.fromHtml("距离" + memory.getHoliday().getHolidayName() + "还有<font color='#F94A4F'><big>" + memory.getHoliday().getDayCount() + "</big></font>天"));
                        }
                        festivalContentText.setText(memory.getHoliday().getHolidayExplain());
                    }
                    // Daily care shows its push count, or a no-record text when that object is
                    // absent.
                    if (memory.getDailycare() != null) {
                        careText.setText(Html.fromHtml("为你服务<font color='#F94A4F'><big>" + memory.getDailycare().getPushcount() + "</big></font>次"));
                    } else {
                        careText.setText("暂无记录");
                    }
                } else {
                    // A failed result only shows the server's response description; the cards are
                    // left unchanged.
                    ToastUtils.showShortToast(baseResult.getResponseDesc());
                }
            }
        });
    }

    @Override
    protected void setListenner() {
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(BirthdayTreeActivity.class);
            }
        });

        careLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(CareDetailActivity.class);
            }
        });
        holidayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memory != null && memory.getHoliday() != null) {
                    Bundle bundle = new Bundle();
                    // The date is passed as a long under the key "calendar_date"; getDateStr is
                    // used only for the log line.
                    bundle.putLong("calendar_date", memory.getHoliday().getDate());
                    LogUtils.Logger.log("calendar", memory.getHoliday().getDateStr());
                    startActivity(ParticularCalendraActivity.class, bundle);
                } else {
                    startActivitywithnoBundle(ParticularCalendraActivity.class);
                }
            }
        });
    }

}
