package com.calvovo.smarttool.ui.schedule.edit.todo.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.DrawMarkView;

import java.util.List;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

public class SubtaskAdapter extends BaseQuickAdapter<TodoUnitData, BaseViewHolder> {
    /**
     * Key of the view tag where a TextWatcher may be stored on the title field, so that convert
     * can find it and detach it before rebinding.
     */
    private static final int TAG_TEXT_WATCHER = 16;
    private boolean withDate = true;
    private SubtaskListener listener;

    public SubtaskAdapter(List<TodoUnitData> data, boolean withDate) {
        super(R.layout.item_subtask, data);
        this.withDate = withDate;
    }

    public void setListener(SubtaskListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the screen that hosts the list; it is optional, and every call site checks for
     * null before using it.
     */
    public interface SubtaskListener {

        public void onEditDone();

        public void onTitleFocus(int position);

        public void onStatusChanged(int position);

    }

    public void setWithDate(boolean withDate) {
        this.withDate = withDate;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final TodoUnitData item) {
        final EditText edtSubTask = (EditText) helper.getView(R.id.edt_subtask_title);
        FrameLayout mFlStatus = (FrameLayout) helper.getView(R.id.fl_status);
        final DrawMarkView markView = (DrawMarkView) helper.getView(R.id.schedule_status);
        TextView mTvTime = (TextView) helper.getView(R.id.tv_subtask_todotime);
        ImageView mImvDelete = (ImageView) helper.getView(R.id.imv_delete);

        // Rows are recycled, so a watcher left by an earlier binding is detached first; otherwise
        // its callbacks would also run for the setText calls below, which load a different item
        // into the same view.
        Object oldWatcher = edtSubTask.getTag(TAG_TEXT_WATCHER);
        if (null != oldWatcher && oldWatcher instanceof TextWatcher) {
            edtSubTask.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The status frame carries its own DrawMarkView as its tag, so code that is given only the
        // frame can still reach the mark.
        mFlStatus.setTag(markView);
        // The title colour set here is replaced in the finish-state block further down; only the
        // time label keeps the colour chosen in this branch.
        if (1 == item.getFinishstate()) {
            edtSubTask.setTextColor(mContext.getResources().getColor(R.color._9497a5));
            mTvTime.setTextColor(mContext.getResources().getColor(R.color._9497a5));
        } else {
            edtSubTask.setTextColor(mContext.getResources().getColor(R.color._555555));
            mTvTime.setTextColor(mContext.getResources().getColor(R.color._666666));
        }
        if (!TextUtils.isEmpty(item.getShorttitle())) {
            edtSubTask.setText(item.getShorttitle());
            // Puts the cursor after the existing text so that typing continues at the end of the
            // title.
            edtSubTask.setSelection(item.getShorttitle().length());
        } else {
            edtSubTask.setText("");
        }

        //时间显示
        if ("s".equals(item.getTodosubtype()) && item.getTodotime() > 0) {
            mTvTime.setVisibility(View.VISIBLE);
            if (withDate) {
                DateTime day = new DateTime(item.getTodotime());
                // The year is left out when it equals the year of DateTime.now(). With withDate false,
                // only hours and minutes are shown.
                if (day.getYear() == DateTime.now().getYear()) {
                    mTvTime.setText(day.toString("MM月dd日 HH:mm"));
                } else {
                    mTvTime.setText(day.toString("yyyy年MM月dd日 HH:mm"));
                }
            } else {
                mTvTime.setText(new DateTime(item.getTodotime()).toString("HH:mm"));
            }
        } else {
            mTvTime.setVisibility(View.GONE);
        }

        if (1 == item.getFinishstate()) {
            // setFlags replaces the paint flags instead of adding to them, and the unfinished
            // branch sets them to 0, so a recycled row never keeps another item's strike-through.
            edtSubTask.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            edtSubTask.setTextColor(mContext.getResources().getColor(R.color._999999));
            markView.setSelected(true);
            markView.setMode(DrawMarkView.MODE_CHECK, TodoIconHelper.getTypeColorResIdByIndex(item.getTodoclassifyid()));
            // A finished item without a positive id gets a disabled status frame, so tapping it
            // does not start the check animation.
            if (item.getId() > 0) {
                mFlStatus.setEnabled(true);
            } else {
                mFlStatus.setEnabled(false);
            }
        } else {
            edtSubTask.getPaint().setFlags(0);
            edtSubTask.setTextColor(mContext.getResources().getColor(R.color._111111));
            markView.setSelected(false);
            // An item without a positive id is drawn as a disabled circle in neutral _555555
            // instead of its classify colour.
            if (item.getId() <= 0) {
                markView.setEnabled(false);
                markView.setMode(DrawMarkView.MODE_CIRCLE, R.color._555555);
            } else {
                markView.setEnabled(true);
                mFlStatus.setEnabled(true);
                markView.setMode(DrawMarkView.MODE_CIRCLE, TodoIconHelper.getTypeColorResIdByIndex(item.getTodoclassifyid()));
            }
        }

        edtSubTask.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, done, next or a hardware Enter key-down all count as finishing the edit.
                if ((actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN))) {
                    if (null != listener) {
                        listener.onEditDone();
                    }
                }
                // Returning true consumes every editor action, including unmatched ones, so the
                // keyboard's default handling, such as moving focus on Next, does not run.
                return true;
            }
        });
        edtSubTask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (null != listener) {
                        // The position is read when the event happens, not when the row was bound,
                        // so it follows moves made since then; it can be -1 (NO_POSITION) while
                        // the row is being removed.
                        listener.onTitleFocus(helper.getAdapterPosition());
                    }
                    BehaviorTracker.trackClick(mContext, "edit_agenda_subtasks_title_bt", "修改“子任务标题”");
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(helper.getAdapterPosition());
                BehaviorTracker.trackClick(mContext, "edit_agenda_subtasks_time_bt", "设置子任务时间");
            }
        });

        mFlStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only starts the animation; the finished event is posted when the
                // animation ends.
                animateCheck(markView, helper.getAdapterPosition());
                BehaviorTracker.trackClick(mContext, "edit_agenda_finish_subtasks_bt", "完成“子任务”");
            }
        });

        mImvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSubtask(helper.getAdapterPosition());
                BehaviorTracker.trackClick(mContext, "edit_agenda_subtasks_delete_bt", "左滑删除子任务");
            }
        });
        helper.addOnClickListener(R.id.edt_subtask_title);
        helper.addOnClickListener(R.id.tv_subtask_todotime);
        helper.addOnClickListener(R.id.fl_status);
        helper.addOnClickListener(R.id.imv_delete);
    }

    /**
     * Only posts a request carrying the position under "deletePos"; the adapter does not remove
     * the item itself, so the subscriber must change the data and refresh the list.
     */
    private void deleteSubtask(int pos) {
        EventActionBean event = new EventActionBean();
        event.setAction_data("deletePos", pos);
        event.setAction_key("event_key_delete_subtask_data");
        EventBus.getDefault().post(event);
    }


    /**
     * Asks the subscriber to open a time picker for the row at pos; the chosen time is not written
     * back here.
     */
    private void pickDate(int pos) {
        EventActionBean event = new EventActionBean();
        event.setAction_data("pickDatePos", pos);
        event.setAction_key("event_key_pick_date_subtask_data");
        EventBus.getDefault().post(event);
    }

    private void focusSubtask(int pos) {
        EventActionBean focusCtrl = new EventActionBean();
        focusCtrl.setAction_data("focusPos", pos);
        focusCtrl.setAction_key("event_key_focus_subtask_pos");
        EventBus.getDefault().post(focusCtrl);
    }

    /**
     * With a null mark, nothing plays and no event is posted; the event carries the position
     * captured when the click happened.
     */
    public void animateCheck(DrawMarkView markView, final int position) {
        if (null != markView) {
            markView.play();
            markView.setOnAnimEndListenner(new DrawMarkView.AnimEndListener() {
                @Override
                public void onAnimEnd() {
                    EventActionBean event = new EventActionBean();
                    event.setAction_data("usercheckPos", position);
                    event.setAction_key("event_key_usercheck_subtask_pos");
                    EventBus.getDefault().post(event);
                }
            });
        }
    }
}
