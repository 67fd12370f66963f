/*
 * Binds a mixed feed of time-assistant notices to a RecyclerView, choosing a card layout from each
 * notice's item type and filling it with titles, push times and images loaded through ImageLoader.
 * convert dispatches on the type, and the two schedule cards hand off to convertScheduleTitles or
 * convertScheduleNew. convertScheduleNew switches between a preview and an edit mode using a flag
 * stored on the notice. In edit mode the selected rows are sent to the server to be finished or
 * moved, local to-do records are updated from the reply, entries are removed from the card's list
 * and the card is rebound through notifyItemChanged. setTimeText builds the relative time label
 * that most cards share.
 */
package com.calvovo.smarttool.ui.timehepler.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.TimeHelperNotice;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoDataItems;
import com.calvovo.smarttool.model.TodoNotice;
import com.calvovo.smarttool.utils.DateUtils;
import com.necer.ncalendar.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

/**
 * Multi-type adapter: the int constants below are the values TimeHelperNotice.getItemType is
 * compared against, and the constructor binds each one to a layout so the base adapter can inflate
 * the matching card for each row.
 */
public class TimeHelperAdapter extends BaseMultiItemQuickAdapter<TimeHelperNotice, BaseViewHolder> {
    //1.定义item type常量
    //团队创建 (TEAM)
    public static final int TYPE_TEAM = 0;
    //日行监测 (DailyMonitor)
    public static final int TYPE_DAILY_MONITOR = 1;
    //任务简报 (schedule)
    public static final int TYPE_SCHEDULE = 2;
    //天气预报 (Weather)
    public static final int TYPE_WEATHER = 3;
    //本日节日 (Festival)
    public static final int TYPE_FESTIVAL = 4;
    //系统通知 (SystemNotice)
    public static final int TYPE_SYSTEM_NOTICE = 5;
    //每日一句
    public static final int TYPE_EVERYDAY = 6;
    //系统信息大卡片
    public static final int TYPE_SYSTEM_NOTICE_ALT = 7;
    //任务简报
    public static final int TYPE_SCHEDULE_NEW = 8;

    /**
     * Registers a layout for all nine type constants. The data list goes to the base adapter, and
     * convert later reads its size through getData.
     */
    public TimeHelperAdapter(List<TimeHelperNotice> data) {
        super(data);
        //2.添加对应的layoutId
        addItemType(TYPE_TEAM, R.layout.item_time_helper_team);
        addItemType(TYPE_DAILY_MONITOR, R.layout.item_time_helper_daily_monitor);
        addItemType(TYPE_SCHEDULE, R.layout.item_time_helper_schedule);
        addItemType(TYPE_WEATHER, R.layout.item_time_helper_weather);
        addItemType(TYPE_FESTIVAL, R.layout.item_time_helper_festival);
        addItemType(TYPE_SYSTEM_NOTICE, R.layout.item_time_helper_system_notice);
        addItemType(TYPE_EVERYDAY, R.layout.item_everyday);
        // TYPE_SYSTEM_NOTICE_ALT reuses the system notice layout. The two cards differ only in how
        // convert fills it: here the picture is hidden when there is no URL, and fixed text
        // colours are applied.
        addItemType(TYPE_SYSTEM_NOTICE_ALT, R.layout.item_time_helper_system_notice);
        addItemType(TYPE_SCHEDULE_NEW, R.layout.item_time_helper_schedule_new);
    }

    /**
     * Called by the base adapter for each bound row. It first gives the last row extra bottom
     * spacing, then fills the views of whichever layout the item type selected.
     */
    @Override
    protected void convert(BaseViewHolder helper, TimeHelperNotice timeHelperNotice) {
        // The last row is found by comparing the holder's adapter position with the data size
        // minus one. With 5 notices, only position 4 gets the 20dp bottom margin, which
        // DensityUtil.dipToPx converts to pixels.
        if(helper.getAdapterPosition() == getData().size()-1){
            //最后一个item，需要把marginBottom处理一下
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) helper.getConvertView()
                    .getLayoutParams();
            params.bottomMargin = DensityUtil.dipToPx(mContext,20);
            helper.getConvertView().setLayoutParams(params);
        }

        switch (timeHelperNotice.getItemType()) {
            case TYPE_TEAM:
                //团队创建
                ImageView imbage_pic= (ImageView) helper.getView(R.id.image_pic);
                TextView tv_time= (TextView) helper.getView(R.id.tv_time);
                ImageView image_icon= (ImageView) helper.getView(R.id.image_icon);
                TextView   tv_title= (TextView) helper.getView(R.id.tv_title);
                TextView    tv_content= (TextView) helper.getView(R.id.tv_content);
                TextView   tv_mainTitle= (TextView) helper.getView(R.id.tv_mainTitle);
                //设置图片的宽高
                LinearLayout.LayoutParams imbage_picParams = (LinearLayout.LayoutParams) imbage_pic.getLayoutParams();
                // The picture spans the screen width minus 40dp and keeps a 654:254 ratio using
                // integer arithmetic. If 40dp converts to 120px on a 1080px screen, the width is
                // 960px and the height is 960*254/654 = 372px, with the fraction dropped.
                imbage_picParams.width = AppConfig.getScreenSize(mContext)[0] - DensityUtil.dipToPx(mContext, 40);
                imbage_picParams.height = imbage_picParams.width*254/654;
                imbage_pic.setLayoutParams(imbage_picParams);
                //头像
                ImageLoader.loadImage(timeHelperNotice.getTypeimg(),image_icon);
                //设置标题
                tv_mainTitle.setText(timeHelperNotice.getMaintitle());
                //时间
                setTimeText(timeHelperNotice.getPushtime(),tv_time);
                  //图片
                ImageLoader.loadImage(timeHelperNotice.getImg(),imbage_pic);
                //输入标题
                tv_title.setText(timeHelperNotice.getTitle());
                //描述
                if(!TextUtils.isEmpty(timeHelperNotice.getContent())){
                    tv_content.setText(timeHelperNotice.getContent());
                    tv_content.setVisibility(View.VISIBLE);
                }else {
                    tv_content.setVisibility(View.GONE);
                }
                break;
            // Daily monitor card: the content is written without an emptiness check, unlike the
            // team card, so empty content just leaves a blank text view.
            case TYPE_DAILY_MONITOR:
                //日行监测
                TextView       tv_time1= (TextView) helper.getView(R.id.tv_time);
                //头像
                ImageView      mage_icon1= (ImageView) helper.getView(R.id.image_icon);
                //设置标题
                TextView      tv_title1= (TextView) helper.getView(R.id.tv_title);
                //处理内容
                TextView    tv_content1= (TextView) helper.getView(R.id.tv_content);
                FrameLayout ff_layout= (FrameLayout) helper.getView(R.id.ff_layout);
                //时间
                setTimeText(timeHelperNotice.getPushtime(),tv_time1);
                //头像
                ImageLoader.loadImage(timeHelperNotice.getTypeimg(),mage_icon1);
                //设置标题
                tv_title1.setText(timeHelperNotice.getMaintitle());
                  //处理内容
                tv_content1.setText(timeHelperNotice.getContent());
                break;
            case TYPE_SCHEDULE_NEW:
                //任务简报
                convertScheduleNew(helper, timeHelperNotice);
                break;
            case TYPE_SCHEDULE:
                //任务简报
                convertScheduleTitles(helper, timeHelperNotice);
                break;
            case TYPE_WEATHER:
                //天气预告
                TextView tv_time2= (TextView) helper.getView(R.id.tv_time);
                ImageView image_icon2= (ImageView) helper.getView(R.id.image_icon);
                TextView  tv_title2= (TextView) helper.getView(R.id.tv_title);
                //主标题
                TextView tv_MainTitle2= (TextView) helper.getView(R.id.tv_MainTitle);
                //图片
                ImageView image_weather= (ImageView) helper.getView(R.id.image_weather);
                //气温
                TextView tv_wearther_notice= (TextView) helper.getView(R.id.tv_wearther_notice);
                //描述
                TextView  tv_notice= (TextView) helper.getView(R.id.tv_notice);

                //时间
                setTimeText(timeHelperNotice.getPushtime(),tv_time2);
                //头像
                ImageLoader.loadImage(timeHelperNotice.getTypeimg(),image_icon2);
                //设置标题
                tv_MainTitle2.setText(timeHelperNotice.getMaintitle());
                //描述
                tv_notice.setText(timeHelperNotice.getContent());
                //天气
                tv_title2.setText(timeHelperNotice.getTitle());



                // Only the first entry of the json list is used for the weather picture, through
                // its img1 field. When the list is null or empty, the image view is not touched by
                // this bind.
                List<TodoNotice> list = timeHelperNotice.getJson();
                if (list != null && list.size() > 0) {
                    //天气的图片
                    ImageLoader.loadImage(list.get(0).getImg1(),image_weather);
                }
                break;
            // Festival card: sets push time, icon, main title, title and content directly, with no
            // visibility handling for empty values.
            case TYPE_FESTIVAL:
                //本日节日
                TextView tv_time3= (TextView) helper.getView(R.id.tv_time);
                //头像
                ImageView image_icon3= (ImageView) helper.getView(R.id.image_icon);
                //标题
                TextView tv_title3= (TextView) helper.getView(R.id.tv_title);
                //描述
                TextView   tv_notice3= (TextView) helper.getView(R.id.tv_notice);
                //主标题
                TextView   tv_MainTitle3= (TextView) helper.getView(R.id.tv_MainTitle);

                //时间
                setTimeText(timeHelperNotice.getPushtime(),tv_time3);
                //头像
                ImageLoader.loadImage(timeHelperNotice.getTypeimg(),image_icon3);
                //设置标题
                tv_MainTitle3.setText(timeHelperNotice.getMaintitle());
                 //标题
                tv_title3.setText(timeHelperNotice.getTitle());
                //描述
                tv_notice3.setText(timeHelperNotice.getContent());

                break;
            // System notice card: the picture is loaded even when its URL is empty, unlike the
            // large TYPE_SYSTEM_NOTICE_ALT card.
            case TYPE_SYSTEM_NOTICE:
                //系统通知
                ImageView image_icon5= (ImageView) helper.getView(R.id.image_icon);
                //标题
                TextView  tv_MainTitle5= (TextView) helper.getView(R.id.tv_MainTitle);
                //时间
                TextView tv_time5 = helper.getView(R.id.tv_time);
                //背景
                LinearLayout  ll_notice_bg5= (LinearLayout) helper.getView(R.id.ll_notice_bg);
                //图片
                ImageView im_notice_image5= (ImageView) helper.getView(R.id.im_notice_image);
                //详情
                TextView  tv_notice5= (TextView) helper.getView(R.id.tv_notice);
                //内容
                TextView  tv_title5= (TextView) helper.getView(R.id.tv_title);
                //时间
                setTimeText(timeHelperNotice.getPushtime(),tv_time5);
                //头像
                ImageLoader.loadImage(timeHelperNotice.getTypeimg(),image_icon5);
                //图片
                ImageLoader.loadImage(timeHelperNotice.getImg(),im_notice_image5);
                //详情/类型
                tv_MainTitle5.setText(timeHelperNotice.getMaintitle());
                //内容
                tv_title5.setText(timeHelperNotice.getTitle());
                //详情
                tv_notice5.setText(timeHelperNotice.getContent());

                // The background is requested as a Bitmap into a Glide ViewTarget that wraps the
                // LinearLayout, because a layout cannot receive an image the way an ImageView
                // does. When the bitmap arrives, onResourceReady wraps it in a BitmapDrawable and
                // sets it as the layout's background.
                ImageLoader.loadImage(timeHelperNotice.getBgimg(), new ViewTarget<LinearLayout, Bitmap>(ll_notice_bg5) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        BitmapDrawable bD = new BitmapDrawable(bitmap);
                        ll_notice_bg5.setBackground(bD);
                    }
                });

                break;
            case TYPE_SYSTEM_NOTICE_ALT:
                //系统信息大卡片
                ImageView image_icon4= (ImageView) helper.getView(R.id.image_icon);
                //标题
                TextView  tv_MainTitle4= (TextView) helper.getView(R.id.tv_MainTitle);
                //时间
                TextView tv_time4 = helper.getView(R.id.tv_time);
                //背景
                LinearLayout  ll_notice_bg4= (LinearLayout) helper.getView(R.id.ll_notice_bg);
                //图片
                ImageView im_notice_image4= (ImageView) helper.getView(R.id.im_notice_image);
                //详情
                TextView  tv_notice4= (TextView) helper.getView(R.id.tv_notice);
                //内容
                TextView  tv_title4= (TextView) helper.getView(R.id.tv_title);
                //时间
                setTimeText(timeHelperNotice.getPushtime(),tv_time4);
                //头像
                ImageLoader.loadImage(timeHelperNotice.getTypeimg(),image_icon4);
                //图片
                if (!TextUtils.isEmpty(timeHelperNotice.getImg())) {
                    ImageLoader.loadImage(timeHelperNotice.getImg(),im_notice_image4);
                    im_notice_image4.setVisibility(View.VISIBLE);
                } else {
                    im_notice_image4.setVisibility(View.GONE);
                }
                //详情/类型
                tv_MainTitle4.setText(timeHelperNotice.getMaintitle());
                //内容
                tv_title4.setText(timeHelperNotice.getTitle());
                //详情
                tv_notice4.setText(timeHelperNotice.getContent());
                // Fixed colours override those of the shared layout. Color.parseColor reads these
                // strings as #AARRGGBB, so the leading FF means fully opaque.
                tv_title4.setTextColor(Color.parseColor("#FF162F69"));
                tv_notice4.setTextColor(Color.parseColor("#FF6F8DD3"));


                // Same bitmap-to-background loading as the TYPE_SYSTEM_NOTICE card, targeting this
                // card's background layout.
                ImageLoader.loadImage(timeHelperNotice.getBgimg(), new ViewTarget<LinearLayout, Bitmap>(ll_notice_bg4) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        BitmapDrawable bD = new BitmapDrawable(bitmap);
                        ll_notice_bg4.setBackground(bD);
                    }
                });

                break;
            case TYPE_EVERYDAY:
                //每日一句
                helper.setText(R.id.tv_MainTitle, timeHelperNotice.getMaintitle());
                helper.setText(R.id.tv_content, timeHelperNotice.getContent());
                // Unlike the other cards, the daily-sentence card always shows only the
                // zero-padded HH:mm of the push time. Joda reads the long as epoch milliseconds in
                // the default zone, and there is no yesterday or full-date form here.
                DateTime calendarDay = new DateTime(timeHelperNotice.getPushtime());
                helper.setText(R.id.tv_time, calendarDay.toString("HH:mm"));
                ImageView ivContent = helper.getView(R.id.iv_content);
                ImageView image_icon6= (ImageView) helper.getView(R.id.image_icon);
                // The large content image goes through loadDefaultImage, while the small type icon
                // uses loadImage like the other cards.
                ImageLoader.loadDefaultImage(timeHelperNotice.getBgimg(), ivContent);
                ImageLoader.loadImage(timeHelperNotice.getTypeimg(), image_icon6);
                break;
        }
    }

    /**
     * 绑定任务简报的标题列表
     */
    private void convertScheduleTitles(BaseViewHolder helper, TimeHelperNotice timeHelperNotice) {
        // Fills the older schedule card, which has four fixed title slots. Entries from getJson go
        // into the first slots, and the slots not needed are hidden.
        TextView        tv_time1= (TextView) helper.getView(R.id.tv_time);
        ImageView        image_icon1= (ImageView) helper.getView(R.id.image_icon);
        TextView   tv_title1= (TextView) helper.getView(R.id.tv_title);
        TextView ll_finished_num= (TextView) helper.getView(R.id.ll_finished_num);
        TextView tv_MainTitle1= (TextView) helper.getView(R.id.tv_MainTitle);
        TextView     tv_title11= (TextView) helper.getView(R.id.tv_title1);
        TextView    tv_title21= (TextView) helper.getView(R.id.tv_title2);
        TextView   tv_title31= (TextView) helper.getView(R.id.tv_title3);
        TextView    tv_title41= (TextView) helper.getView(R.id.tv_title4);
        //时间
        setTimeText(timeHelperNotice.getPushtime(),tv_time1);
        //头像
        ImageLoader.loadImage(timeHelperNotice.getTypeimg(),image_icon1);
        //主标题
        tv_MainTitle1.setText(timeHelperNotice.getMaintitle());
        //简单说明
        tv_title1.setText(timeHelperNotice.getTitle());

        // Slot visibility follows the list size: 1 entry shows tv_title1 only, 2 show two slots
        // and 3 show three. With 4 or more entries all four slots become visible, while titles are
        // written into the first three. A null or empty list hides all four slots.
        List<TodoNotice> list = timeHelperNotice.getJson();
        if (list != null && list.size() != 0) {
            if (list.size() == 1) {
                tv_title11.setVisibility(View.VISIBLE);
                tv_title21.setVisibility(View.GONE);
                tv_title31.setVisibility(View.GONE);
                tv_title41.setVisibility(View.GONE);
                //具体标题
                tv_title11.setText(list.get(0).getTitle());
            } else if (list.size() == 2) {
                tv_title11.setVisibility(View.VISIBLE);
                tv_title21.setVisibility(View.VISIBLE);
                tv_title31.setVisibility(View.GONE);
                tv_title41.setVisibility(View.GONE);
                //具体标题
                tv_title11.setText(list.get(0).getTitle());
                tv_title21.setText(list.get(1).getTitle());
            } else if (list.size() == 3) {
                tv_title11.setVisibility(View.VISIBLE);
                tv_title21.setVisibility(View.VISIBLE);
                tv_title31.setVisibility(View.VISIBLE);
                tv_title41.setVisibility(View.GONE);
                //具体标题
                tv_title11.setText(list.get(0).getTitle());
                tv_title21.setText(list.get(1).getTitle());
                tv_title31.setText(list.get(2).getTitle());
            } else if (list.size() > 3) {
                tv_title11.setVisibility(View.VISIBLE);
                tv_title21.setVisibility(View.VISIBLE);
                tv_title31.setVisibility(View.VISIBLE);
                tv_title41.setVisibility(View.VISIBLE);
                //具体标题
                tv_title11.setText(list.get(0).getTitle());
                tv_title21.setText(list.get(1).getTitle());
                tv_title31.setText(list.get(2).getTitle());
            }
        } else {
            tv_title11.setVisibility(View.GONE);
            tv_title21.setVisibility(View.GONE);
            tv_title31.setVisibility(View.GONE);
            tv_title41.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the TYPE_SCHEDULE_NEW card. The edit-button bar is hidden first, so preview mode never
     * shows it; bindScheduleEdit turns it back on at the end. The click listeners set below
     * capture this holder, the notice and its list. setOnClickListener replaces the previous ones
     * on each non-empty bind, so they always point at the currently bound notice.
     */
    private void convertScheduleNew(BaseViewHolder helper, final TimeHelperNotice timeHelperNotice) {
        helper.setGone(R.id.ll_edit_button, false);
        final LinearLayout ll_list = helper.getView(R.id.ll_list);
        TextView tv_time = helper.getView(R.id.tv_time);//发布时间
        TextView tv_title = helper.getView(R.id.tv_title);//内容
        TextView tv_MainTitle = helper.getView(R.id.tv_MainTitle);//主标题
        //时间
        setTimeText(timeHelperNotice.getPushtime(), tv_time);
        tv_MainTitle.setText(timeHelperNotice.getMaintitle());
        tv_title.setText(timeHelperNotice.getTitle());
        // The click handlers below remove entries from this same list reference in place, then
        // trigger a rebind of the card.
        final List<TodoNotice> list = timeHelperNotice.getJson();

        // An empty list shows only the ll_empty placeholder and hides the list, the counter and
        // the edit bar with setGone. The non-empty branch uses setVisible (VISIBLE or INVISIBLE),
        // which still restores views that an earlier empty bind had made GONE.
        if (list.size() == 0) {
            helper.setGone(R.id.ll_list, false);
            helper.setGone(R.id.ll_finished_num, false);
            helper.setGone(R.id.ll_edit_button, false);
            helper.setGone(R.id.ll_empty, true);
        } else {
            helper.setVisible(R.id.ll_list, true);
            helper.setVisible(R.id.ll_finished_num, true);
            helper.setVisible(R.id.ll_edit_button, true);
            helper.setGone(R.id.ll_empty, false);

            // The mode is read from a flag on the notice rather than from the holder. It therefore
            // survives holder recycling and the notifyItemChanged rebinds triggered by the edit
            // and cancel buttons.
            if (timeHelperNotice.isShowScheuleEdit()) {
                //正在编辑模式
                bindScheduleEdit(ll_list, list, helper);
            } else {
                bindSchedulePreview(timeHelperNotice, helper);
            }
            // Edit and cancel only flip the notice's flag and request a rebind of this position.
            // The actual switch between the preview and edit row sets happens in the next convert
            // call.
            helper.setOnClickListener(R.id.tv_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeHelperNotice.setShowScheuleEdit(true);
                    notifyItemChanged(helper.getAdapterPosition());
                }
            });
            helper.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeHelperNotice.setShowScheuleEdit(false);
                    notifyItemChanged(helper.getAdapterPosition());
                }
            });
            helper.setOnClickListener(R.id.tv_finish, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is read from the row views at click time; it is not kept
                    // anywhere else. getSelectedItems maps each selected row back to its list
                    // entry by position.
                    final ArrayList<TodoNotice> selectedNotices = getSelectedItems(ll_list, list);
                    if (selectedNotices.size() == 0) {
                        ToastUtils.showShortToastIfContextSet("请选择一个日程");
                    } else {
                        Map<String, Object> bodyMap = new HashMap<>();
                        bodyMap.put("items", selectedNotices);
                        Map<String, String> params = RequestParams.buildParams(ApiCode.TodoBatchFinish.getNo(), JsonUtils.getInstance().getGson().toJson(bodyMap), null, null);
                        SmartToolApplication.getLoginNetClient().fetchTodoDataItems(params)
                                .subscribe(new ApiSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        // ApiSubscriber delivers an untyped Object, which is cast
                                        // to the result type this request produces before being
                                        // handled.
                                        handleResult((BaseNewResult<TodoDataItems>) o);
                                    }

                                    public void handleResult(BaseNewResult<TodoDataItems> result) {
                                        // On success, each returned to-do found in the local
                                        // repository takes the server's finish state and is saved
                                        // with update(). For items that have a parent list, only
                                        // the first parent is looked up and given that parent's
                                        // own finish state. Items not found locally are skipped.
                                        if (result.isSuccessful()) {
                                            ResultData<TodoDataItems> resultData = result.getData();
                                            if (resultData != null) {
                                                TodoDataItems todoItems = resultData.getResult();
                                                if (todoItems != null) {
                                                    List<TodoData> items = todoItems.getTodolist();
                                                    if (items != null) {
                                                        for (TodoData todoData : items) {
                                                            TodoData todoDataLocal = TodoPlanRepository.getInstance().getLocalTodo(todoData.getId());
                                                            if (todoDataLocal != null) {
                                                                todoDataLocal.setFinishstate(todoData.getFinishstate());
                                                                todoDataLocal.update();
                                                            }
                                                            if (todoData.getParentlist() != null && todoData.getParentlist().size() > 0) {
                                                                TodoData parentData = TodoPlanRepository.getInstance().getLocalTodo(todoData.getParentlist().get(0).getId());
                                                                if (parentData != null) {
                                                                    parentData.setFinishstate(todoData.getParentlist().get(0).getFinishstate());
                                                                    parentData.update();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // Selected notices are removed from the card's list
                                                // by id, at most one match each; for example, list
                                                // ids [4, 7, 9] with 7 selected leave [4, 9]. This
                                                // runs whenever resultData is non-null, even if the
                                                // reply had no to-do list. The subtitle is then
                                                // updated and a "refresh_schedule" string is posted
                                                // on EventBus.
                                                for (TodoNotice selectedTodo : selectedNotices) {
                                                    for (int i = 0; i < list.size(); i++) {
                                                        if (selectedTodo.getId() == list.get(i).getId()) {
                                                            list.remove(i);
                                                            break;
                                                        }
                                                    }
                                                }
                                                // 更新昨天未完成数量
                                                markUnfinishedYesterday(list, helper, timeHelperNotice);
                                                // 发送刷新日程事件
                                                EventBus.getDefault().post("refresh_schedule");
                                            }
                                        } else {
                                            // When the reply is not successful, the server message
                                            // is shown and the list and card stay as they were.
                                            ToastUtils.showShortToastIfContextSet(result.getMsg());
                                        }

                                    }

                                    @Override
                                    public void onError(NetErrors.ApiException exception) {
                                        // Network or API errors only show the exception message;
                                        // no entries are removed and the card is not rebound.
                                        ToastUtils.showShortToastIfContextSet(exception.getMessage());
                                    }
                                });
                    }
                }
            });
            helper.setOnClickListener(R.id.tv_move_today, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ArrayList<TodoNotice> selectedNotices = getSelectedItems(ll_list, list);
                    if (selectedNotices.size() == 0) {
                        ToastUtils.showShortToastIfContextSet("请选择一个日程");
                    } else {
                        Map<String, Object> bodyMap = new HashMap<>();
                        bodyMap.put("items", selectedNotices);
                        Map<String, String> params = RequestParams.buildParams(ApiCode.TodoBatchMoveToTommorow.getNo(), JsonUtils.getInstance().getGson().toJson(bodyMap), null, null);
                        SmartToolApplication.getLoginNetClient().fetchTodoDataItems(params)
                                .subscribe(new ApiSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        handleResult((BaseNewResult<TodoDataItems>) o);
                                    }

                                    public void handleResult(BaseNewResult<TodoDataItems> result) {
                                        if (result.isSuccessful()) {
                                            ResultData<TodoDataItems> resultData = result.getData();
                                            if (resultData != null) {
                                                TodoDataItems todoItems = resultData.getResult();
                                                if (todoItems != null) {
                                                    List<TodoDataItems.TodoToday> items = todoItems.getItems();
                                                    if (items != null) {
                                                        for (TodoDataItems.TodoToday todoData : items) {
                                                            TodoData todoDataLocal = TodoPlanRepository.getInstance().getLocalTodo(todoData.getId());
                                                            if (todoDataLocal != null) {
                                                                todoDataLocal.setTodotime(todoData.getTodotime());
                                                                todoDataLocal.update();
                                                            }
                                                            if (todoData.getParentlist() != null && todoData.getParentlist().size() > 0) {
                                                                TodoData parentData = TodoPlanRepository.getInstance().getLocalTodo(todoData.getParentlist().get(0).getId());
                                                                if (parentData != null) {
                                                                    parentData.setTodotime(todoData.getTodotime());
                                                                    parentData.update();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // Moved entries leave the card's list by id in the
                                                // same way as finished ones, before the subtitle and
                                                // the event are updated.
                                                for (TodoNotice selectedTodo : selectedNotices) {
                                                    for (int i = 0; i < list.size(); i++) {
                                                        if (selectedTodo.getId() == list.get(i).getId()) {
                                                            list.remove(i);
                                                            break;
                                                        }
                                                    }
                                                }
                                                // 更新昨天未完成数量
                                                markUnfinishedYesterday(list, helper, timeHelperNotice);
                                                // 发送刷新日程事件
                                                EventBus.getDefault().post("refresh_schedule");
                                            }
                                        } else {
                                            ToastUtils.showShortToastIfContextSet(result.getMsg());
                                        }

                                    }

                                    @Override
                                    public void onError(NetErrors.ApiException exception) {
                                        ToastUtils.showShortToastIfContextSet(exception.getMessage());
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Rewrites the card subtitle with the number of entries left; for example, 2 remaining gives
     * "昨天有2个日程未完成". When none are left, the previous title stays. The position is rebound in every
     * case, so convertScheduleNew rebuilds the rows or shows the empty placeholder in the current
     * mode.
     */
    private void markUnfinishedYesterday(List<TodoNotice> list, BaseViewHolder helper, TimeHelperNotice timeHelperNotice) {
        if (list.size() > 0) {
            timeHelperNotice.setTitle("昨天有" + list.size() + "个日程未完成");
        }
        notifyItemChanged(helper.getAdapterPosition());
    }

    /**
     * Returns the list entries whose row views are selected, matched by position: child i of
     * ll_list stands for list.get(i). This holds because bindScheduleEdit adds exactly one row per
     * entry, in list order. The result is never null and is empty when nothing is selected.
     */
    @NonNull
    private ArrayList<TodoNotice> getSelectedItems(LinearLayout ll_list, List<TodoNotice> list) {
        ArrayList<TodoNotice> selectedNotices = new ArrayList<>();
        for (int i = 0; i < ll_list.getChildCount(); i++) {
            if (ll_list.getChildAt(i).isSelected()) {
                selectedNotices.add(list.get(i));
            }
        }
        return selectedNotices;
    }

    /**
     * Preview shows at most three titles with a grey dot, then a "  ..." row if a fourth entry
     * exists, and stops there. For example, 5 entries give three titles plus "...", while 3
     * entries give three titles only. removeAllViews first clears the rows left from an earlier
     * bind.
     */
    private void bindSchedulePreview(TimeHelperNotice timeHelperNotice, BaseViewHolder helper) {
        helper.setVisible(R.id.tv_edit, true);
        helper.setGone(R.id.ll_edit_button, false);
        List<TodoNotice> list = timeHelperNotice.getJson();
        LinearLayout ll_list = helper.getView(R.id.ll_list);
        final Drawable drawable = SmartToolApplication.getInstance().getResources().getDrawable(R.drawable.shape_gray_360_2);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first; with zero bounds the dot would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ll_list.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final TextView itemView = (TextView) LayoutInflater.from(SmartToolApplication.getInstance()).inflate(R.layout.layout_time_helper_schedule_item, ll_list, false);
            if (i < 3) {
                itemView.setCompoundDrawables(drawable, null, null, null);
                itemView.setText(list.get(i).getTitle());
                ll_list.addView(itemView);
            } else if (i == 3) {
                itemView.setCompoundDrawables(null, null, null, null);
                itemView.setText("  ...");
                ll_list.addView(itemView);
                break;
            } else {
                break;
            }
        }
    }

    /**
     * Edit mode lists every entry with an unselected circle, unlike preview, which stops after
     * three. Tapping a row toggles its selected state and icon, then restyles the finish and move
     * buttons. The selection lives only on these freshly inflated rows, so any rebind clears it.
     */
    private void bindScheduleEdit(LinearLayout ll_list, final List<TodoNotice> list, BaseViewHolder helper) {
        helper.setVisible(R.id.tv_edit, false);
        final Drawable drawable = SmartToolApplication.getInstance().getResources().getDrawable(R.drawable.new_icon_circle_def);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ll_list.removeAllViews();
        final TextView tv_finish = helper.getView(R.id.tv_finish);
        final TextView tv_move_today = helper.getView(R.id.tv_move_today);
        // This runs after removeAllViews, while ll_list has no children, so both buttons always
        // start in the grey style.
        updateFinishButtons(tv_finish, tv_move_today, ll_list);
        for (int i = 0; i < list.size(); i++) {
            final TextView itemView = (TextView) LayoutInflater.from(SmartToolApplication.getInstance()).inflate(R.layout.layout_time_helper_schedule_item, ll_list, false);
            itemView.setCompoundDrawables(drawable, null, null, null);
            itemView.setText(list.get(i).getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //反选
                    if (itemView.isSelected()) {
                        final Drawable drawable = SmartToolApplication.getInstance().getResources().getDrawable(R.drawable.new_icon_circle_def);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        itemView.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        final Drawable drawable = SmartToolApplication.getInstance().getResources().getDrawable(R.drawable.new_icon_circle_sel);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        itemView.setCompoundDrawables(drawable, null, null, null);
                    }
                    itemView.setSelected(!itemView.isSelected());
                    updateFinishButtons(tv_finish, tv_move_today, ll_list);
                }
            });
            ll_list.addView(itemView);
        }
        // The finish/move bar is shown only after all rows have been added.
        helper.setGone(R.id.ll_edit_button, true);
    }

    /**
     * Both buttons turn blue as soon as any row is selected, returning at the first match;
     * otherwise they stay grey. Only colours and backgrounds change here. The click handlers do
     * their own check for an empty selection.
     */
    private void updateFinishButtons(TextView tv_finish, TextView tv_move_today, LinearLayout ll_list) {
        for (int i = 0; i < ll_list.getChildCount(); i++) {
            if (ll_list.getChildAt(i).isSelected()) {
                tv_finish.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color._5b88ff));
                tv_move_today.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color._5b88ff));
                tv_finish.setBackgroundResource(R.drawable.bg_round_180_5b88ff);
                tv_move_today.setBackgroundResource(R.drawable.bg_round_180_5b88ff);
                return;
            }
        }
        tv_finish.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color._919191));
        tv_move_today.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color._919191));
        tv_finish.setBackgroundResource(R.drawable.bg_round_180_919191);
        tv_move_today.setBackgroundResource(R.drawable.bg_round_180_919191);
    }

    /**
     * Formats a push time given in epoch milliseconds. A time on today's date gives hour:minute, a
     * time on the previous day gives "昨天 " plus hour:minute, and anything else gives "yyyy-MM-dd
     * HH:mm". In the first two forms the hour comes straight from getHourOfDay without padding, so
     * 9 o'clock shows as "9".
     */
    private void setTimeText(long pushtime, TextView tv_time1) {
        DateTime calendarDay = new DateTime(pushtime);
        if (Utils.isToday(calendarDay.withTimeAtStartOfDay())) {//today
            tv_time1.setText(calendarDay.getHourOfDay() + ":" + DateUtils.formatTwoDigitsMinZero(calendarDay.getMinuteOfHour()));
        } else if (Utils.isToday(calendarDay.plusDays(1).withTimeAtStartOfDay())) {//yesterday
            tv_time1.setText("昨天 " + calendarDay.getHourOfDay() + ":" + DateUtils.formatTwoDigitsMinZero(calendarDay.getMinuteOfHour()));
        } else {
            tv_time1.setText(com.calvovo.library.util.DateUtils.format(new Date(pushtime), "yyyy-MM-dd HH:mm"));
        }
    }
}
