/*
 * Binds a week grid in which each row holds columnCount (8) cells: column 0 holds time labels and
 * columns 1–7 hold either to-do blocks or blank cells. A to-do block shows its short title and a
 * background chosen from its type, is dimmed when finished, and opens the to-do detail when
 * tapped. Tapping a blank cell either sends a logged-out user to login or opens a new handwritten
 * schedule prefilled with that cell's day and hour. The day comes from dateMillis and the hour
 * from the nearest earlier time cell.
 */
package com.calvovo.smarttool.ui.schedule.view.week;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.GridTimeSchedule;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.utils.WeekUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WeekScheduleAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<com.chad.library.adapter.base.entity.MultiItemEntity,BaseViewHolder> {

    public final static int LEFT_TIME_TYPE = -1;
    public final static int CONTENT_TYPE = 0;
    public final static int EMPTY_TYPE = -23;

    /**
     * Static and mutable, so it is shared by every instance. applyMargins and bindBlankClick both
     * use it to turn an adapter position into a column index.
     */
    public static int columnCount = 8;
    /**
     * Margin in pixels set on every side of interior cells through RelativeLayout.LayoutParams.
     */
    private int gridMargin = 1;

    private BaseActivity activity;
    private long dateMillis;

    /**
     * Each item must report one of the three registered view types so a layout can be found for
     * it.
     */
    public WeekScheduleAdapter(List<com.chad.library.adapter.base.entity.MultiItemEntity> items,BaseActivity activity,long dateMillis){
        super(items);
        addItemType(LEFT_TIME_TYPE, R.layout.adapter_schedule_left_time);
        addItemType(CONTENT_TYPE, R.layout.adapter_grid_schedule_content);
        addItemType(EMPTY_TYPE,R.layout.adapter_grid_schedule_empty);
        this.activity = activity;
        this.dateMillis = dateMillis;
        gridMargin = 1;
    }

    public void setDateMillis(long dateMillis){
        this.dateMillis = dateMillis;
    }

    public long getDateMillis(){
        return dateMillis;
    }

    @Override
    protected void convert(BaseViewHolder holder, final com.chad.library.adapter.base.entity.MultiItemEntity item) {
        switch (item.getItemType()){
            case EMPTY_TYPE:
                bindBlankClick(holder);
                break;
            case LEFT_TIME_TYPE:
                if(item instanceof GridTimeSchedule) {
                    holder.setText(R.id.tv_time, ((GridTimeSchedule)item).getTime());
                }
                break;
            case CONTENT_TYPE:
                if(item instanceof TodoUnitData) {
                    final TodoUnitData todo = (TodoUnitData)item;
                    holder.setText(R.id.tv_content, todo.getShorttitle());
                    // This default stays when the helper throws. Special type "os" skips the
                    // helper and uses its own background.
                    int bgResId = R.drawable.bg_round_6_9fdc56;
                    if ("os".equals(todo.getSpecialtype())) {
                        bgResId = R.drawable.bg_round_6_6098d4;
                    } else {
                        try {
                            bgResId = TodoIconHelper.getTodoBgResource(todo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    TextView contentTv = (TextView)holder.getView(R.id.tv_content);
                    // Both branches set alpha, because a recycled view would otherwise keep a
                    // previous item's dimming; only a finishstate of 1 gives 0.5.
                    if(todo.getFinishstate() == 1){
                        contentTv.setAlpha(0.5f);
                    }else{
                        contentTv.setAlpha(1.0f);
                    }

                    holder.setBackgroundRes(R.id.tv_content,bgResId);
                    if(todo.isShow()){
                        holder.setVisible(R.id.tv_content,true);
                    }else{
                        holder.setVisible(R.id.tv_content,false);
                    }
                    holder.setOnClickListener(R.id.tv_content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item itself is changed to special type "100", so later binds and
                            // clicks see the new value.
                            if(todo.isSystem()){
                                todo.setSpecialtype("100");
                                TodoIconHelper.openTodoDetail(mContext,todo);
                            }else {
                                // rebuild the sub-items from the underlying TodoData
                                if ("p0".equals(todo.getTodotype())) {
                                    todo.getSonlist().clear();
                                    List<TodoData> sonlist = todo.getTodoData().getSonlist();
                                    for (TodoData son : sonlist) {
                                        TodoUnitData unitData = new TodoUnitData(son);
                                        todo.getSonlist().add(unitData);
                                    }
                                }
                                TodoIconHelper.openTodoDetail(mContext,todo);
                                // Click tracking runs only for special type "0", after the detail
                                // has been opened.
                                if("0".equals(todo.getSpecialtype())) {
                                    BehaviorTracker.trackClick(mContext,"week_edit_agenda_bt","单击日程弹出日程编辑页");
                                    BehaviorTracker.trackClickWithPosition(mContext,"week_edit_agenda_page","打开日程编辑页面（周视图）","home_week_page");
                                }
                            }
                        }
                    });
                    break;
                }
                return;
        }
        // Each layout reaching this call needs a view with id tv_content inside a RelativeLayout,
        // or the cast or lookup in applyMargins fails.
        applyMargins(holder.getView(R.id.tv_content),holder.getAdapterPosition());
    }

    /**
     * Interior cells get gridMargin on all sides. Column 0 gets only a 1 px right margin, and
     * column 7 loses its right margin; for example, position 15 gives 15 % 8 = 7, so its left, top
     * and bottom margins are 1 and its right margin is 0.
     */
    private void applyMargins(View v,int position){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)v.getLayoutParams();
        lp.leftMargin = gridMargin;
        lp.rightMargin = gridMargin;
        lp.topMargin = gridMargin;
        lp.bottomMargin = gridMargin;
        if(position % columnCount == 0){
            lp.leftMargin = 0;
            lp.rightMargin = 1;
            lp.topMargin = 0;
            lp.bottomMargin = 0;
        }else if(position % columnCount == 7){
            lp.rightMargin = 0;
        }
        v.setLayoutParams(lp);
    }

    private void bindBlankClick(final BaseViewHolder holder){
        holder.setOnClickListener(R.id.tv_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null token counts as logged out; the user is sent to login and no
                // schedule is created.
                if(TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {

                    Intent intent = new Intent(activity, LoginOneActivity.class);
                    activity.startActivity(intent);
                    ToastUtils.showShortToast("若想使用更多功能,请您先登录");
                }else{
                    // Column index from 1 to 7 for a blank cell; for example, position 19 gives 19
                    // % 8 = 3.
                    int dayOfWeek = holder.getAdapterPosition()%columnCount;
                    int hour = 0;
                    // walk back to the nearest time cell of this row
                    for(int i = holder.getAdapterPosition();i >= 0;i--){
                        if(getData().get(i) instanceof GridTimeSchedule){
                            GridTimeSchedule gts = (GridTimeSchedule)getData().get(i);
                            int tHour = gts.getTimeInt();
                            if(tHour >= 0){
                                hour = gts.getTimeInt();
                                break;
                            }
                        }
                    }
                    // The week-start calendar is overwritten at once by dateMillis, with fields
                    // resolved in GMT+8. Hour, weekday, minute and second are then set to the
                    // tapped slot; milliseconds are kept but never appear in the formatted text.
                    Calendar c  = WeekUtils.getWeekStart();
                    c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    c.setTimeInMillis(dateMillis);
                    c.set(Calendar.HOUR_OF_DAY,hour);
                    WeekUtils.setCalendarWeekDay(c,dayOfWeek);
                    c.set(Calendar.MINUTE,0);
                    c.set(Calendar.SECOND,0);
                    Intent intent = new Intent(activity, NewHandWriteScheduleActivity.class);
                    // The slot is passed as formatted text down to the hour under the extra
                    // "extra_content".
                    intent.putExtra("extra_content",new SimpleDateFormat("yyyy年MM月dd日HH点").format(new Date(c.getTimeInMillis())));
                    activity.startActivity(intent);
                    BehaviorTracker.trackClick(activity,"week_blank_bt","单击“空白格”添加日程");
                }
            }
        });
    }

    /**
     * Replaces the backing list reference without notifying the RecyclerView; the caller must
     * trigger a refresh itself.
     */
    public void setItems(List<com.chad.library.adapter.base.entity.MultiItemEntity> items){
        mData = items;
    }

}
