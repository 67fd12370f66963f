package com.calvovo.smarttool.appwidget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.AppWidgetByDayBean;
import com.calvovo.smarttool.model.WidgetSchedule;
import com.calvovo.smarttool.utils.TodoIconHelper;

import org.joda.time.DateTime;

public class ScheduleListViewService extends RemoteViewsService {


    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The intent is not read, so every widget list served here takes its rows from the same
        // shared list; the application context supplies the package name and the resources.
        return new ScheduleListViewFactory(getApplicationContext());
    }

    private class ScheduleListViewFactory implements RemoteViewsFactory {
        private Context context;

        public ScheduleListViewFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {

        }

        @Override
        public void onDestroy() {
            // Clearing the shared list when the host drops the factory leaves getCount at 0 until
            // the list is filled again.
            ScheduleAppWidget.getSchedules().clear();
        }

        @Override
        public int getCount() {
            // onDataSetChanged does nothing, so the count and the rows reflect whatever the shared
            // list holds at the moment the host asks.
            return ScheduleAppWidget.getSchedules().size();

        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Every row uses the same layout, which matches getViewTypeCount returning 1; the
            // branches below only switch which part of it is visible.
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.item_schedule_app_widget);
            // A position past the end yields the blank layout instead of an exception: if the list
            // shrank from 5 to 3 after getCount, position 4 gets the blank layout.
            if (ScheduleAppWidget.getSchedules() == null || position >= ScheduleAppWidget.getSchedules().size()) {
                return remoteView;
            }
            try {
                WidgetSchedule widgetSchedule = ScheduleAppWidget.getSchedules().get(position);
                // Each branch sets the visibility of both ll_schedule and fl_title, because the
                // host may reuse a row view that last showed the other section.
                if (WidgetSchedule.TYPE_ADD == widgetSchedule.getType()) {
                    remoteView.setViewVisibility(R.id.ll_schedule, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.fl_title, View.GONE);
                    remoteView.setTextViewText(R.id.tv_schedule_title, "快速添加日程");
                    remoteView.setTextViewText(R.id.tv_time, "");
                    remoteView.setImageViewResource(R.id.iv_finish, R.drawable.android_icon_red_nor);
                    Intent fillIntent = new Intent();
                    // The same intent goes on both the whole row and the icon, so a tap on either
                    // reports action 2.
                    fillIntent.putExtra("click_action", 2);
                    fillIntent.setAction("com.calvovo.smarttool.appwidget.CLICK");
                    remoteView.setOnClickFillInIntent(R.id.ll_parent, fillIntent);
                    remoteView.setOnClickFillInIntent(R.id.iv_finish, fillIntent);
                } else if (WidgetSchedule.TYPE_DAI_BAN_TITLE == widgetSchedule.getType()) {
                    remoteView.setViewVisibility(R.id.ll_schedule, View.GONE);
                    remoteView.setViewVisibility(R.id.fl_title, View.VISIBLE);
                    remoteView.setTextViewText(R.id.tv_title, "清单列表");
                    // The count is split over two views: with 3 finished out of 5, tv_unfinish
                    // shows 3 and tv_count shows /5.
                    remoteView.setTextViewText(R.id.tv_unfinish, widgetSchedule.getDaibanFinish() + "");
                    remoteView.setTextViewText(R.id.tv_count, "/" + widgetSchedule.getDaibanCount());
                } else if (WidgetSchedule.TYPE_TODAY_TITLE == widgetSchedule.getType()) {
                    remoteView.setViewVisibility(R.id.ll_schedule, View.GONE);
                    remoteView.setViewVisibility(R.id.fl_title, View.VISIBLE);
                    remoteView.setTextViewText(R.id.tv_title, "今日日程");
                    remoteView.setTextViewText(R.id.tv_unfinish, widgetSchedule.getTodayFinish() + "");
                    remoteView.setTextViewText(R.id.tv_count, "/" + widgetSchedule.getTodayCount());
                } else {
                    remoteView.setViewVisibility(R.id.ll_schedule, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.fl_title, View.GONE);
                    AppWidgetByDayBean.TodolistBean scheduleBean = widgetSchedule.getScheduleBean();
                    remoteView.setTextViewText(R.id.tv_schedule_title, scheduleBean.getShorttitle());
                    if ("10".equals(scheduleBean.getSpecialtype())) {
                        remoteView.setTextViewText(R.id.tv_time, "");
                    } else {
                        remoteView.setTextViewText(R.id.tv_time, new DateTime(scheduleBean.getTodotime()).toString("HH:mm"));
                    }
                    // Finished items (finishstate 1) get the grey text colour and the pressed icon
                    // set; any other state gets the dark colour and the normal icon set.
                    if (scheduleBean.getFinishstate() == 1) {
                        remoteView.setTextColor(R.id.tv_schedule_title, context.getResources().getColor(R.color._9e9fa5));
                        remoteView.setTextColor(R.id.tv_time, context.getResources().getColor(R.color._9e9fa5));
                    } else {
                        remoteView.setTextColor(R.id.tv_schedule_title, context.getResources().getColor(R.color._222222));
                        remoteView.setTextColor(R.id.tv_time, context.getResources().getColor(R.color._222222));
                    }
                    if (scheduleBean.getFinishstate() == 1) {
                        if ("10".equals(scheduleBean.getTodotype())) {
                            remoteView.setImageViewResource(R.id.iv_finish, TodoIconHelper.getIconFromArray(4, TodoIconHelper.typeIconsPressed));
                        } else {
                            remoteView.setImageViewResource(R.id.iv_finish, TodoIconHelper.getIconFromArray(scheduleBean.getTodoclassifyid(), TodoIconHelper.typeIconsPressed));
                        }
                    } else {
                        if ("10".equals(scheduleBean.getTodotype())) {
                            remoteView.setImageViewResource(R.id.iv_finish, TodoIconHelper.getIconFromArray(4, TodoIconHelper.typeIconsNormal));
                        } else {
                            remoteView.setImageViewResource(R.id.iv_finish, TodoIconHelper.getIconFromArray(scheduleBean.getTodoclassifyid(), TodoIconHelper.typeIconsNormal));
                        }
                    }
                    // Hiding tv_time here overrides the text set above whenever the subtype is
                    // "t", in either case.
                    if ("t".equalsIgnoreCase(scheduleBean.getTodosubtype())) {
                        remoteView.setViewVisibility(R.id.tv_time, View.GONE);
                    } else {
                        remoteView.setViewVisibility(R.id.tv_time, View.VISIBLE);
                    }
                    // Taps on the body and on the icon carry the same bean under schedule_bean and
                    // differ only in click_action (0 for the body, 1 for the icon), so the
                    // receiver can tell them apart.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("schedule_bean", scheduleBean);
                    bundle.putInt("click_action", 0);
                    Intent fillIntent = new Intent();
                    fillIntent.setAction("com.calvovo.smarttool.appwidget.CLICK");
                    fillIntent.putExtras(bundle);
                    remoteView.setOnClickFillInIntent(R.id.ll_schedule, fillIntent);

                    Intent iconFillIntent = new Intent();
                    iconFillIntent.putExtra("schedule_bean", scheduleBean);
                    iconFillIntent.putExtra("click_action", 1);
                    iconFillIntent.setAction("com.calvovo.smarttool.appwidget.CLICK");
                    remoteView.setOnClickFillInIntent(R.id.iv_finish, iconFillIntent);
                }
                return remoteView;
            } catch (Exception e) {
                e.printStackTrace();
                return remoteView;
            }

        }

        @Override
        public RemoteViews getLoadingView() {
            // The host shows this layout in place of a row until getViewAt returns.
            return new RemoteViews(context.getPackageName(), R.layout.item_widget_empty);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the row positions, so with hasStableIds true an id stands for a position,
            // not for a particular schedule.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
