package com.calvovo.smarttool.ui.schedule.view.month;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.MensesDay;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.PlanSignDialog;
import com.calvovo.smarttool.widght.TouchDispatchContainer;
import com.calvovo.smarttool.widght.datepicker.RelatedDatePickerDialog;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.PlanBean;
import com.necer.ncalendar.model.festival.BirthdayBean;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.model.festival.RestdayBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class MonthScheduleViewHolder extends MonthBaseViewHolder{

    private Context context;
    private DateTime date;
    private AbstractViewHolder.OnItemClickListener callback;
    private SwipeLayout swipeLayout;
    private String[] weekNames = new String[]{
            "一", "二", "三", "四", "五", "六", "日"
    };
    private SimpleDateFormat timeFormat = new SimpleDateFormat("aa HH:mm", Locale.CHINA);
    private RelatedDatePickerDialog datePicker;
    /**
     * Set by the adapter when the holder is created; it only decides the text of the add row.
     */
    private boolean showAddPlan;

    /**
     * The callback is the adapter's item listener; it is invoked only from the add row.
     */
    public MonthScheduleViewHolder(ViewGroup parent,
                                   DateTime date,
                                   AbstractViewHolder.OnItemClickListener callback) {
        super(parent, R.layout.layout_monthly_schedule);

        this.callback = callback;
        this.context = parent.getContext();
        this.date = date;
    }

    @Override
    public void bind(final int position, DateTime date, Lunar lunar,
                     RestdayBean restBean, HolidayBean holidayBean,
                     BirthdayBean birthdayBean, MensesDay mensesDay,
                     final List<TodoUnitData> todos) {
        // The holder is reused, so the previous day's rows are removed and every row is rebuilt on
        // each bind.
        LinearLayout container = itemView.findViewById(R.id.ll_schedule_containor);
        container.removeAllViews();
        // A null or empty list goes straight to the add row, so a day with no to-dos still offers
        // it.
        if (todos != null && !todos.isEmpty()) {
            List<TodoUnitData> finishList = new ArrayList<>();
            // Moves finished items (finishstate 1) to the end in their original relative order,
            // changing the caller's list object itself. The i-- re-checks the index the removal
            // shifted into; for example, states [1,0,1] remove index 0 and then index 1, leaving
            // [0], and appending gives [0,1,1], with the middle item first.
            for (int i = 0; i < todos.size(); i++) {
                if (todos.get(i).getFinishstate() == 1) {
                    finishList.add(todos.remove(i));
                    i--;
                }
            }
            //已完成的移到最后
            todos.addAll(finishList);

            //循环添加item
            for (int i = 0; i < todos.size(); i++) {
                final TodoUnitData item = todos.get(i);
                final TodoArticleHolder holder = new TodoArticleHolder(context, container);
                //待办标题
                holder.titleText.setText(item.getShorttitle());
                //子任务
                if (item.getTodoData() != null &&
                        item.getTodoData().getSonlist() != null &&
                        item.getTodoData().getSonlist().size() > 0) {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                    holder.subtitleText.setText(String.format("包含子任务%d个", item.getTodoData().getSonlist().size()));
                } else if (item.getPlanBasicData() != null &&
                        item.getPlanBasicData().getSonlist() != null &&
                        item.getPlanBasicData().getSonlist().size() > 0) {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                    holder.subtitleText.setText(String.format("包含子任务%d个", item.getPlanBasicData().getSonlist().size()));
                } else {
                    holder.subtitleText.setVisibility(View.GONE);
                }
                //日程时间
                DateTime finishTime = new DateTime(item.getTodotime());
                // The hour is concatenated unpadded, while the minute goes through
                // DateUtils.padZero.
                holder.timeText.setText(finishTime.getHourOfDay() + ":" + DateUtils.padZero(finishTime.getMinuteOfHour()));

                //是否已经和系统事件同步
                //装载图标
                try {
                    // A row linked to a system calendar event shows the sync icon instead of its
                    // category icon; any exception from the lookup is printed and the icon stays
                    // as inflated.
                    if (!TextUtils.isEmpty(item.getSystemEventId())) {
                        holder.statusImage.setImageResource(R.drawable.icon_tongbu_def);
                    } else {
                        holder.statusImage.setImageResource(TodoIconHelper.getClassIcon(item.getTodoclassifyid()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //重复计划
                if (item.getPlanBasicData() != null) {
                    holder.repeatImage.setVisibility(View.VISIBLE);
                } else {
                    holder.repeatImage.setVisibility(View.GONE);
                }
                //重要程度
                if (item.getImportance() == 0) {
                    holder.importantImage.setVisibility(View.GONE);
                } else {
                    try {
                        holder.importantImage.setImageResource(TodoIconHelper.getImportantIcon(item.getImportance()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    holder.importantImage.setVisibility(View.VISIBLE);
                }
                //打卡
                holder.statusImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkIn(todos, item, holder, container);
                    }
                });

                //设置状态
                if (!"os".equals(item.getSpecialtype())) {
                    updateItemState(item, holder);
                }

                //打开详情
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position-remove event is posted before any detail opens, including
                        // for system items.
                        EventBus.getDefault().post(new EventActionBean("event_key_month_target_position_remove"));
                        // System items are marked with specialtype "100" and opened directly,
                        // returning before the tracking calls below.
                        if (item.isSystem()) {
                            item.setSpecialtype("100");
                            TodoIconHelper.openTodoDetail(context,item);
                            return;
                        }
                        if ("p0".equals(item.getTodotype())) {
                            //添加子项
                            item.getSonlist().clear();
                            for (TodoData todoData : item.getTodoData().getSonlist()) {
                                TodoUnitData unitData = new TodoUnitData(todoData);
                                item.getSonlist().add(unitData);
                            }
                        }
                        TodoIconHelper.openTodoDetail(context, item);
                        BehaviorTracker.trackClick(SmartToolApplication.getInstance(), "month_edit_agenda_bt", "单击单个日程弹日程编辑页");
                        BehaviorTracker.trackView(SmartToolApplication.getInstance(), "month_edit_egenda_page", "打开日程编辑页（月视图）","home_month_page");
                    }
                });

                //item拖动
                holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A new helper is made per long press. The drag overlay is the
                        // TouchDispatchContainer found in the application's top activity, so that
                        // activity must contain dispatchTouchLinearLayout.
                        DragDeleteHelper dragDeleteHelper = new DragDeleteHelper();
                        TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance().getTopActivity(), 80);
                        BehaviorTracker.trackPress(context, "month_agenda_bt", "长按吸附日程");
                        dragDeleteHelper.startDrag(item, v, (TouchDispatchContainer) SmartToolApplication.getInstance().getTopActivity().findViewById(R.id.dispatchTouchLinearLayout), new DragDeleteHelper.DragDeleteListener() {
                            @Override
                            public void onDragDeleted() {
                                // Both outcomes restore the alpha dimmed to 0.3 below. Deletion
                                // then goes through the repository, which decides whether the row
                                // is actually removed.
                                v.setAlpha(1f);
                                deleteTodo(todos, item, container, holder.itemView, position);
                                BehaviorTracker.trackPress(context, "month_delete_bt", "日程拖动删除");
                            }

                            @Override
                            public void onDragCancelled() {
                                v.setAlpha(1f);
                            }
                        });

                        // The row stays dimmed while dragged, and returning true consumes the long
                        // press so the click listener does not also open the detail.
                        v.setAlpha(0.3f);
                        return true;
                    }
                });

                // Only the last row gets the 2dp bottom margin.
                if (i == todos.size() - 1) {
                    //最后一个item留下一个小间距
                    RelativeLayout.LayoutParams rootLayoutParameter = (RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams();
                    rootLayoutParameter.bottomMargin = DensityUtil.dpToPx(2);
                    holder.rootLayout.setLayoutParams(rootLayoutParameter);
                }
                // Rows are appended in list order, so finished items appear last and the add row
                // follows them all.
                container.addView(holder.itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // 添加添加日程的布局
        addAddScheduleView(container, position);
    }

    /**
     * 添加计划view
     */
    private void addAddScheduleView(ViewGroup container, final int position) {
        // Inflated without attaching so that the explicit addView below places it after the to-do
        // rows.
        View addScheduleView = LayoutInflater.from(context).inflate(R.layout
                .layout_monthly_add_schedule_new, container, false);
        TextView addTv = addScheduleView.findViewById(R.id.monthly_add_tv);
        // When showAddPlan is false, the layout's own text is kept.
        if(showAddPlan) {
            addTv.setText("添加计划");
        }
        container.addView(addScheduleView);

        addScheduleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(SmartToolApplication.getInstance(),"month_add_bt", "单击添加日程");
                BehaviorTracker.trackView(SmartToolApplication.getInstance(),"month_add_page", "打开日程添加页面（月视图）", "home_month_page");
                // Creation is delegated to the adapter's listener with a null payload; position is
                // the adapter position this holder was bound at.
                callback.onItemClick(itemView, position, null);
            }
        });

    }

    /**
     * Finished items get grey text, the status and importance icons selected and the remind and
     * repeat icons deselected. Unfinished items get dark text and the opposite selection for each
     * of those four icons.
     */
    private void updateItemState(TodoUnitData item, TodoArticleHolder holder) {
        if (item.getFinishstate() == 1) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color._999999));
            holder.statusImage.setSelected(true);
            holder.remindImage.setSelected(false);
            holder.repeatImage.setSelected(false);
            holder.importantImage.setSelected(true);
            holder.timeText.setTextColor(context.getResources().getColor(R.color._999999));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color._111111));
            holder.statusImage.setSelected(false);
            holder.remindImage.setSelected(true);
            holder.repeatImage.setSelected(true);
            holder.importantImage.setSelected(false);
            holder.timeText.setTextColor(Color.parseColor("#47476d"));
        }
    }

    /**
     * Deletion runs against the application's top activity; a null item does nothing.
     */
    private void deleteTodo(final List<TodoUnitData> todos, final TodoUnitData item, final ViewGroup container, final View itemView, final int position) {
        if (item != null) {
            TodoPlanRepository.getInstance().deleteTodo(SmartToolApplication.getInstance().getTopActivity(), item).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // On failure only the error message is toasted, and the list and rows stay as
                    // they were.
                    ToastUtils.showShortToast(e.getMessage());
                }

                @Override
                public void onNext(Object o) {
                    handleDeleteResult((DeleteResultNew)o);
                }

                public void handleDeleteResult(DeleteResultNew deleteResult){
                    switch (deleteResult.getType()){
                        case DeleteResultNew.TYPE_REPEAT_DELETE_ALL:
                            todos.remove(item);
                            container.removeView(itemView);
                            EventBus.getDefault().post("refresh_schedule");
                            break;
                        case DeleteResultNew.TYPE_CANCEL:
                            break;
                        default:
                            EventBus.getDefault().post(new EventActionBean("event_key_month_target_position"));
                            EventBus.getDefault().post("refresh_month_schedule");
                            todos.remove(item);
                            container.removeView(itemView);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 打卡
     */
    public void checkIn(final List<TodoUnitData> todos, final TodoUnitData item, final TodoArticleHolder holder, final LinearLayout container) {
        TodoPlanRepository.getInstance().toggleFinishState(item,new DateTime(item.getTodotime()),container.getContext()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure a toast is shown and a month refresh is posted, so the displayed
                // state is reloaded rather than changed locally.
                ToastUtils.showShortToast("打卡失败！");
                EventBus.getDefault().post("refresh_month_schedule");
            }

            @Override
            public void onNext(Object o) {
                handleCheckResult((UserCheckResultNew)o);
            }

            public void handleCheckResult(UserCheckResultNew userCheckResultNew) {
                // Non-master items are flipped locally: finishstate 1 becomes 0 and any other
                // value becomes 1, so 0 becomes 1. Plan items then get the sign dialog.
                boolean isMaster = item.isMasterTask();
                if (!isMaster){
                    //更新当前item
                    int isFinish = item.getFinishstate() == 1 ? 0:1;
                    item.setFinishstate(isFinish);
                    if (TodoDataType.TYPE_PLAN.equals(item.getDataType())){
                        showPlanDialog(userCheckResultNew, item);
                    }
                }else{
                    // Master tasks follow the result type, because completing or reopening a
                    // parent may also change its sub-tasks.
                    switch (userCheckResultNew.getType()) {
                        case UserCheckResultNew.TYPE_COMMON:
                            // For a common result on a to-do, each unit in sonlist takes the
                            // finishstate of the sub-to-do re-read from the repository with the
                            // same id; units with no match keep their state.
                            if (item.getDataType() == TodoDataType.TYPE_TODO){
                                List<TodoData> todoList = TodoPlanRepository.getInstance().getSubTodos(item.getId());
                                //更新状态
                                if (item.getSonlist() != null && item.getSonlist().size() > 0){
                                    for (TodoUnitData todoUnitData : item.getSonlist()) {
                                        for (TodoData todoData : todoList) {
                                            if (todoData.getId() == todoUnitData.getId()){
                                                todoUnitData.setFinishstate(todoData.getFinishstate());
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case UserCheckResultNew.TYPE_PARENT_FINISH:
                        case UserCheckResultNew.TYPE_PARENT_MYSELF_FINISH:
                            //主任务点击完成时，将其所有的子任务状态设置为完成
                            item.setFinishstate(1);
                            if (item.getSonlist() != null && item.getSonlist().size() > 0){
                                for (TodoUnitData todoUnitData : item.getSonlist()) {
                                    todoUnitData.setFinishstate(1);
                                }
                            }
                            break;
                        case UserCheckResultNew.TYPE_PARENT_UNFINISH:
                        case UserCheckResultNew.TYPE_PARENT_MYSELF_UNFINISH:
                            //主任务点击取消完成时，将其所有的子任务状态设置为未完成
                            item.setFinishstate(0);
                            if (item.getSonlist() != null && item.getSonlist().size() > 0){
                                for (TodoUnitData todoUnitData : item.getSonlist()) {
                                    todoUnitData.setFinishstate(0);
                                }
                            }
                            break;
                        // A plan sign flips the parent and each sub-task only when the result
                        // reports the parent finished. The dialog call runs either way, but
                        // showPlanDialog does nothing when the result carries no plan map.
                        case UserCheckResultNew.TYPE_PLAN_SIGN:
                            if (userCheckResultNew.isParentFinish()){
                                int isFinish = item.getFinishstate() == 1 ? 0:1;
                                item.setFinishstate(isFinish);
                                if (item.getSonlist() != null && item.getSonlist().size() > 0){
                                    for (TodoUnitData todoUnitData : item.getSonlist()) {
                                        int isFinish2 = todoUnitData.getFinishstate() == 1 ? 0:1;
                                        todoUnitData.setFinishstate(isFinish2);
                                    }
                                }
                            }
                            showPlanDialog(userCheckResultNew, item);

                            break;
                        default:
                            break;
                    }
                }
                // These four posts run after every successful result, master or not, so the month
                // list, the plan list and the loading state refresh after any check-in.
                EventBus.getDefault().post("refresh_month_schedule");
                EventBus.getDefault().post("event_key_refresh_plan_list");
                EventBus.getDefault().post(new EventActionBean("event_key_hide_loading"));
                EventBus.getDefault().post(new EventActionBean("event_key_month_target_position_open"));
            }
        });
    }

    /**
     * The dialog is created and shown first, and its date, impression and plans are set
     * afterwards. Its detail button opens PlanDetailActivity with the item's plan basic data under
     * "plan_data", then dismisses the dialog.
     */
    private void showPlanDialog(UserCheckResultNew userCheckResultNew, TodoUnitData item) {
        HashMap<String, PlanBean> plans = userCheckResultNew.getDatas();
        if (plans !=null){
            final PlanSignDialog dialog = new PlanSignDialog(context,item,new DateTime(item.getTodotime()));
            dialog.show();
            dialog.setDate(new DateTime(item.getTodotime()));
            dialog.loadImpression();
            dialog.setPlans(plans);
            dialog.setDetailClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("plan_data", item.getPlanBasicData());
                    Intent intent = new Intent(context, PlanDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * View lookup for one to-do row. rootLayout is package-visible because bind adjusts its layout
     * params and sets its click listeners.
     */
    class TodoArticleHolder{
        private View itemView;
        private Drawable background;
        private ImageView statusImage;
        private ImageView repeatImage;
        private ImageView importantImage;
        private LinearLayout remindLayout;
        private TextView titleText;
        private TextView subtitleText;
        private TextView timeText;
        private ImageView remindImage;
        //根布局，为了调整底部边距
        RelativeLayout rootLayout;

        TodoArticleHolder(Context context, ViewGroup parent) {
            // Inflated against the parent so it gets layout params, but not attached; bind adds
            // itemView to the container itself.
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_monthly_todo_article, parent, false);
            rootLayout = itemView.findViewById(R.id.rl_parent);
            statusImage = itemView.findViewById(R.id.schedule_status);
            repeatImage = itemView.findViewById(R.id.imv_schedule_repeat);
            importantImage = itemView.findViewById(R.id.imv_schedule_important);
            remindLayout = itemView.findViewById(R.id.ll_remind);
            titleText = itemView.findViewById(R.id.tv_title);
            subtitleText = itemView.findViewById(R.id.tv_full_text);
            timeText = itemView.findViewById(R.id.tv_schedule_time);
            remindImage = itemView.findViewById(R.id.imv_schedule_remind);
        }

    }

    public boolean getShowAddPlan() {
        return showAddPlan;
    }

    public void setShowAddPlan(boolean showAddPlan) {
        this.showAddPlan = showAddPlan;
    }
}
