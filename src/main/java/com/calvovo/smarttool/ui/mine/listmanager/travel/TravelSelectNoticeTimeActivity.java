/*
 * Lets the user build the list of reminder times for a trip and hands that list back to the
 * calling screen as an activity result. The trip time arrives as epoch milliseconds under
 * "select_time". Reminders come either from a parcelable list passed under "TRAVEL_DETAIL" or from
 * a server request, and in both cases a BaseAddBean row is appended last to act as the add button.
 * Picking a date through the shared ReminderPickerDialog adds or edits TravelNoticeTime rows,
 * whose count and unit come from how far ahead of the trip they fall. Leaving by the title back
 * button or the system back key returns only the time rows.
 */
package com.calvovo.smarttool.ui.mine.listmanager.travel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseAddBean;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.TravelListDetail;
import com.calvovo.smarttool.model.TravelNoticeTime;
import com.calvovo.smarttool.widght.CustomRecyclerView;
import com.calvovo.smarttool.widght.datepicker.ReminderPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class TravelSelectNoticeTimeActivity extends BaseTitleActivity {

    private CustomRecyclerView recyclerView;

    private TravelNoticeTimeAdapter noticeAdapter;
    private TravelListDetail travelDetail;
    /**
     * Trip time in epoch milliseconds; every picked reminder is checked against it and measured
     * back from it. It stays 0 when the intent carries no "select_time".
     */
    private long selectTime;
    private int unusedCount;
    /**
     * Created on first use and reused for both adding and editing. Each use replaces its confirm
     * listener, so only the latest flow receives the picked date.
     */
    private ReminderPickerDialog datePicker;
    private ArrayList<TravelNoticeTime> noticeTimes;

    @Override
    protected int generateLayout() {
        return R.layout.activity_travel_select_notice_time;
    }

    /**
     * Uses the recyclerView found in setUpViews and builds the adapter that setListenner relies
     * on. The base activity must therefore call setUpViews, then setUpDatas, then setListenner.
     */
    @Override
    protected void setUpDatas() {
        mTitle.setText("提醒时间");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; rows appear only once the extras below or the server response fill
        // it.
        noticeAdapter = new TravelNoticeTimeAdapter(null);
        recyclerView.setAdapter(noticeAdapter);

        Bundle bundle = getIntent().getExtras();
        // Without "select_time" nothing is loaded, so the list stays empty with no add row and
        // selectTime remains 0.
        if (bundle != null && bundle.containsKey("select_time")) {
            selectTime = bundle.getLong("select_time");
            //传过来的数组可以直接使用，避免再次请求
            if (bundle.containsKey("TRAVEL_DETAIL")) {
                noticeTimes = bundle.getParcelableArrayList("TRAVEL_DETAIL");
                if (noticeTimes != null) {
                    List<MultiItemEntity> items = new ArrayList<>();
                    if (noticeTimes != null && noticeTimes.size() > 0) {
                        items.addAll(noticeTimes);
                    }
                    // The add row is always last: the add handler inserts new times just before
                    // it, and the size limit counts it.
                    items.add(new BaseAddBean());
                    noticeAdapter.setNewData(items);
                } else {
                    loadNoticeTimes(selectTime + "");
                }
            } else {
                loadNoticeTimes(selectTime + "");
            }
        }
    }

    @Override
    protected void setListenner() {
        noticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only add rows react to a plain item click.
                MultiItemEntity multiItemEntity = noticeAdapter.getData().get(position);
                switch (multiItemEntity.getItemType()) {
                    case TravelNoticeTimeAdapter.ITEM_TYPE_ADD:
                        // The size includes the trailing add row, so 8 entries means 7 reminders
                        // already exist. For example, with 6 reminders the size is 7 and one more
                        // may be added.
                        if (noticeAdapter.getData().size() >= 8) {
                            ToastUtils.showShortToast("提醒时间最多添加7个!");
                        } else {
                            if (datePicker == null) {
                                datePicker = new ReminderPickerDialog(context, 1);
                            }
                            datePicker.show();
                            // The listener is set right after show, before any confirm can happen,
                            // and it replaces the one left by an earlier add or edit.
                            datePicker.setDateListener(new ReminderPickerDialog.DateConfirmListener() {
                                @Override
                                public void onDateConfirmed(int year, int month, int day, int hour, int minute) {
                                    // Joda reads the month as 1 to 12 and builds the instant in
                                    // the default time zone, with seconds and milliseconds at
                                    // zero.
                                    DateTime calendarDay = new DateTime(year, month, day, hour, minute);
                                    // A new reminder must fall between now and the trip time: a
                                    // time later than the trip is rejected first, then anything
                                    // already past.
                                    if (calendarDay.getMillis() > selectTime) {
                                        ToastUtils.showShortToast("提醒时间不能大于出行时间");
                                    } else if (calendarDay.getMillis() >= System.currentTimeMillis()) {
                                        boolean isExist = false;
                                        List<MultiItemEntity> items = noticeAdapter.getData();
                                        for (MultiItemEntity entity : items) {
                                            // Duplicates are matched on the exact aheadtime in
                                            // milliseconds; since instants are whole minutes, two
                                            // reminders at the same minute clash.
                                            if (entity instanceof TravelNoticeTime && ((TravelNoticeTime) entity).getAheadtime() == calendarDay.getMillis()) {
                                                isExist = true;
                                                break;
                                            }
                                        }
                                        if (isExist) {
                                            ToastUtils.showShortToast("提醒时间已存在");
                                        } else {
                                            TravelNoticeTime noticeTime = new TravelNoticeTime();
                                            fillNoticeTime(calendarDay, noticeTime);
                                            // Inserting at size - 1 keeps the add row last. The
                                            // range refresh then redraws the previous last
                                            // reminder, the new one and the add row. With 2
                                            // reminders the size goes from 3 to 4 and indices 1 to
                                            // 3 are redrawn.
                                            noticeAdapter.addData(noticeAdapter.getData().size() - 1, noticeTime);
                                            noticeAdapter.notifyItemRangeChanged(noticeAdapter.getData().size() - 3, 3);
                                        }
                                    } else {
                                        ToastUtils.showShortToast("提醒时间不能小于当前时间");
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        });
        noticeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The position is read as a TravelNoticeTime, so these child clicks must come from
                // reminder rows; an add row here would throw ClassCastException.
                final TravelNoticeTime noticeTime = (TravelNoticeTime) noticeAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.switch_button:
                        // Toggles between "0" and "1"; any value other than "0", including null,
                        // becomes "0".
                        noticeTime.setOnoff("0".equals(noticeTime.getOnoff()) ? "1" : "0");
                        noticeAdapter.notifyItemChanged(position);
                        break;
                    case R.id.edit_image:
                        if (datePicker == null) {
                            datePicker = new ReminderPickerDialog(context, 1);
                        }
                        datePicker.show();
                        datePicker.setDateListener(new ReminderPickerDialog.DateConfirmListener() {
                            @Override
                            public void onDateConfirmed(int year, int month, int day, int hour, int minute) {
                                DateTime calendarDay = new DateTime(year, month, day, hour, minute);
                                // Only the trip-time bound is checked before the existing row is
                                // overwritten in place with a new count, unit and aheadtime.
                                if (calendarDay.getMillis() > selectTime) {
                                    ToastUtils.showShortToast("提醒时间不能大于出行时间");
                                } else {
                                    fillNoticeTime(calendarDay, noticeTime);
                                    noticeAdapter.notifyItemChanged(position);
                                }
                            }
                        });
                        break;
                    case R.id.delete_image:
                        // After removal, the row above and the row that moved into the removed
                        // position are redrawn, indices position - 1 and position.
                        noticeAdapter.remove(position);
                        noticeAdapter.notifyItemRangeChanged(position - 1, 2);
                        break;
                }
            }
        });
        // Always finishes with RESULT_OK, and "select_time" now carries a parcelable list rather
        // than a long. When only the add row is left the list is empty. Otherwise it holds every
        // ITEM_TYPE_TIME row in display order, which drops the add row.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MultiItemEntity> items = noticeAdapter.getData();
                ArrayList<TravelNoticeTime> selectList = new ArrayList<TravelNoticeTime>();
                if (items != null && items.size() == 1) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("select_time", selectList);
                    setResult(RESULT_OK, intent);
                    context.finish();
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        MultiItemEntity multiItemEntity = items.get(i);
                        if (multiItemEntity.getItemType() == TravelNoticeTimeAdapter.ITEM_TYPE_TIME) {
                            selectList.add((TravelNoticeTime) multiItemEntity);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("select_time", selectList);
                    setResult(RESULT_OK, intent);
                    context.finish();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Mirrors the title back button, so the system back key returns the same reminder list
        // instead of cancelling.
        List<MultiItemEntity> items = noticeAdapter.getData();
        ArrayList<TravelNoticeTime> selectList = new ArrayList<TravelNoticeTime>();
        if (items != null && items.size() == 1) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("select_time", selectList);
            setResult(RESULT_OK, intent);
            context.finish();
        } else {
            for (int i = 0; i < items.size(); i++) {
                MultiItemEntity multiItemEntity = items.get(i);
                if (multiItemEntity.getItemType() == TravelNoticeTimeAdapter.ITEM_TYPE_TIME) {
                    selectList.add((TravelNoticeTime) multiItemEntity);
                }
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("select_time", selectList);
            setResult(RESULT_OK, intent);
            context.finish();
        }
    }

    @Override
    protected void setUpViews() {
        recyclerView = (CustomRecyclerView) findViewById(R.id.recycle_selecttime);

    }


    /**
     * Turns the gap between reminder and trip into the largest whole unit that fits: years of 365
     * days, then days, hours and minutes, each truncated toward zero. For a gap of 2 days 5 hours
     * (190,800,000 ms), years is 0 and days is 2, so the row gets count 2 with unit "天" (days). A
     * gap under one minute gives count 0 in "分钟" (minutes). aheadtime stores the reminder's own
     * instant, not the gap.
     */
    private void fillNoticeTime(DateTime calendarDay, TravelNoticeTime noticeTime) {
        long time = selectTime - calendarDay.getMillis();
        // The year divisor is forced to long because 365 days in milliseconds, 31,536,000,000,
        // exceeds the int range; the smaller divisors fit in int.
        int year = (int) (time / (1000L * 60 * 60 * 24 * 365));
        int day = (int) (time / (1000 * 60 * 60 * 24));
        int hour = (int) (time / (1000 * 60 * 60));
        int sec = (int) (time / (1000 * 60));
        if (year >= 1) {
            noticeTime.setCount(year);
            noticeTime.setCounttype("年");
        } else if (day >= 1) {
            noticeTime.setCount(day);
            noticeTime.setCounttype("天");
        } else if (hour >= 1) {
            noticeTime.setCount(hour);
            noticeTime.setCounttype("小时");
        } else if (sec >= 1) {
            noticeTime.setCount(sec);
            noticeTime.setCounttype("分钟");
        } else {
            noticeTime.setCount(0);
            noticeTime.setCounttype("分钟");
        }
        noticeTime.setAheadtime(calendarDay.getMillis());
    }

    /**
     * Requests the default reminders for the trip time, passed as millisecond text under "config".
     * On success the list is replaced by the returned times plus a trailing add row. On error the
     * list is left as it was and the message is toasted, and the loading dialog is hidden in both
     * cases.
     */
    public void loadNoticeTimes(String todoTime) {
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("config", todoTime);
        map.put("type", "travel");
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetTravelTime.getNo(), JsonUtils.getInstance().getGson().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().fetchTravelNoticeTimes(params).subscribe(new ApiSubscriber<BaseResult<List<TravelNoticeTime>>>() {
            @Override
            public void onNext(BaseResult<List<TravelNoticeTime>> result) {
                hideLoadingDialog();
                if (result.isSuccessful() && result != null) {
                    List<TravelNoticeTime> items = result.getResult();
                    List<MultiItemEntity> entitys = new ArrayList<>();
                    if (items != null && items.size() > 0) {
                        entitys.addAll(items);
                    }
                    entitys.add(new BaseAddBean());
                    noticeAdapter.setNewData(entitys);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });

    }
}
