/*
 * Binds editable subtask rows, each with a title field, a completion mark coloured by category, an
 * optional due time and a delete icon. Title editing and touches go to the registered
 * OnSubtaskActionListener. Delete, date picking and completion are instead posted as
 * EventActionBean objects on the default EventBus, carrying the row position under an action key.
 * The adapter never changes its own list; whoever receives those callbacks and events does.
 * showDelete is read at bind time, so rows must be rebound after it changes; editEnabled is read
 * at the moment the keyboard action fires.
 */
package com.calvovo.smarttool.ui.schedule.edit.plan.adapter;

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
     * Tag key under which a previously attached TextWatcher is looked up, so a recycled title
     * field can drop it before new text is set.
     */
    private static final int TEXT_WATCHER_TAG_KEY = 16;

    private OnSubtaskActionListener listener;
    /**
     * Gates only onEditDone, and is checked when the keyboard action fires, so changing it affects
     * rows that are already bound.
     */
    private boolean editEnabled = true;
    /**
     * Read in convert, so rows that are already bound keep their delete icon state until they are
     * rebound.
     */
    private boolean showDelete = true;

    /**
     * Host callbacks: onEditDone follows a keyboard done, send or next action or an Enter key;
     * onTitleTouched receives the row position when a touch on the title lifts.
     */
    public interface OnSubtaskActionListener{
        void onEditDone();
        void onSubtaskChanged(int position);
        void onTitleTouched(int position);
    }

    public SubtaskAdapter(List<TodoUnitData> list, boolean editEnabled, boolean showDelete) {
        super(R.layout.item_subtask, list);
        this.editEnabled = editEnabled;
        this.showDelete = showDelete;
    }

    public void setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setOnSubtaskActionListener(OnSubtaskActionListener listener){
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, TodoUnitData todo) {
        final EditText edt = holder.getView(R.id.edt_subtask_title);
        final FrameLayout fl_status = holder.getView(R.id.fl_status);
        final DrawMarkView markView = holder.getView(R.id.schedule_status);
        final TextView tv_subtask_todotime = holder.getView(R.id.tv_subtask_todotime);
        final ImageView imv_delete = holder.getView(R.id.imv_delete);
        // A watcher left on a recycled field would fire for the setText below and act on the wrong
        // item, so it is removed first.
        final Object obj = edt.getTag(TEXT_WATCHER_TAG_KEY);
        if (obj != null && obj instanceof TextWatcher){
            edt.removeTextChangedListener((TextWatcher) obj);
        }
        // Keeps the mark view reachable from the status frame through its tag.
        fl_status.setTag(markView);

        // A finish state of 1 means done; the title colour chosen here is replaced further down,
        // and only the time label's colour from this block remains.
        if ( 1 == todo.getFinishstate() ){
            edt.setTextColor(mContext.getResources().getColor(R.color._9497a5));
            tv_subtask_todotime.setTextColor(mContext.getResources().getColor(R.color._9497a5));
        } else {
            edt.setTextColor(mContext.getResources().getColor(R.color._555555));
            tv_subtask_todotime.setTextColor(mContext.getResources().getColor(R.color._666666));
        }

        // The short title wins over the full title, and the cursor moves to the end so typing
        // appends. With neither title, the field is cleared so a recycled row shows no stale text.
        if (!TextUtils.isEmpty(todo.getShorttitle())){
            edt.setText(todo.getShorttitle());
            edt.setSelection(edt.getText().toString().length());
        } else if (!TextUtils.isEmpty(todo.getTitle())) {
            edt.setText(todo.getTitle());
            edt.setSelection(edt.getText().toString().length());
        } else {
            edt.setText("");
        }
        if (todo.getTodotime() > 0){
            tv_subtask_todotime.setVisibility(View.VISIBLE);
            DateTime calendarDay = new DateTime(todo.getTodotime());
            tv_subtask_todotime.setText(calendarDay.toString("MM月dd日 HH:mm"));
        } else {
            tv_subtask_todotime.setVisibility(View.GONE);
        }

        if ( 1 == todo.getFinishstate() ){
            // setFlags replaces the whole flag set, so the finished branch leaves only
            // strike-through and the open branch clears every flag.
            edt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            edt.setTextColor(mContext.getResources().getColor(R.color._999999));
            markView.setSelected(true);
            markView.setMode(DrawMarkView.MODE_CHECK, TodoIconHelper.getTypeColorResIdByIndex(todo.getTodoclassifyid()));
        } else {
            edt.getPaint().setFlags(0);
            edt.setTextColor(mContext.getResources().getColor(R.color._111111));
            markView.setSelected(false);
            // An open subtask whose subid is empty or "0" gets a disabled mark drawn in a fixed
            // grey instead of its category colour; finished rows skip this check.
            if (TextUtils.isEmpty(todo.getSubid()) || "0".equals(todo.getSubid())){
                markView.setEnabled(false);
                markView.setMode(DrawMarkView.MODE_CIRCLE, R.color._555555);
            } else {
                markView.setEnabled(true);
                markView.setMode(DrawMarkView.MODE_CIRCLE, TodoIconHelper.getTypeColorResIdByIndex(todo.getTodoclassifyid()));
            }
        }

        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send, done or next IME actions, or an Enter key-down from a hardware
                // keyboard; an Enter key-up also arrives here but triggers nothing.
                if ( (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT)
                        || ( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) ){
                    if (listener != null && editEnabled){
                        listener.onEditDone();
                    }
                }
                // Returns true for every action, including ignored ones, so the EditText's default
                // handling, such as moving focus on next, does not run.
                return true;
            }
        });

        edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reports only on finger lift; returning false lets the EditText still handle the
                // touch, placing the cursor and taking focus.
                if (MotionEvent.ACTION_UP == event.getAction()){
                    if (listener != null){
                        listener.onTitleTouched(holder.getAdapterPosition());
                    }
                    BehaviorTracker.trackClick(mContext, "edit_agenda_subtasks_title_bt", "修改“子任务标题”");
                }

                return false;
            }
        });

        // INVISIBLE keeps the icon's space, so row layout is the same whether or not deletion is
        // allowed; disabling the icon stops its clicks.
        if (showDelete){
            imv_delete.setVisibility(View.VISIBLE);
            imv_delete.setEnabled(true);
        } else {
            imv_delete.setVisibility(View.INVISIBLE);
            imv_delete.setEnabled(false);
        }

        // Listeners are rebuilt on every bind and read holder.getAdapterPosition() when clicked rather than
        // capturing it here.
        tv_subtask_todotime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickSubtaskDate(holder.getAdapterPosition());
                BehaviorTracker.trackClick(mContext, "edit_agenda_subtasks_time_bt", "设置子任务时间");
            }
        });
        fl_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark animation plays first; the completion event is posted only when it
                // ends, with the position read at click time.
                animateMark(markView, holder.getAdapterPosition());
                BehaviorTracker.trackClick(mContext, "edit_agenda_finish_subtasks_bt", "完成“子任务”");
            }
        });
        imv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSubtask(holder.getAdapterPosition());
                BehaviorTracker.trackClick(mContext, "edit_agenda_subtasks_delete_bt", "左滑删除子任务");
            }
        });

        holder.addOnClickListener(R.id.tv_subtask_todotime);
        holder.addOnClickListener(R.id.fl_status);
        holder.addOnClickListener(R.id.imv_delete);
    }

    /**
     * Posts the row position under deletePos with the delete action key, and the subscriber
     * performs the removal, so the list here is unchanged until then. The position is passed as
     * is, including -1 when the holder had no adapter position.
     */
    private void deleteSubtask(int i) {
        EventActionBean eventBean = new EventActionBean();
        eventBean.setAction_data("deletePos",i);
        eventBean.setAction_key("event_key_delete_subtask_data");
        EventBus.getDefault().post(eventBean);
    }

    private void pickSubtaskDate(int i) {
        EventActionBean eventBean = new EventActionBean();
        eventBean.setAction_data("pickDatePos",i);
        eventBean.setAction_key("event_key_pick_date_subtask_data");
        EventBus.getDefault().post(eventBean);
    }

    private void focusSubtask(int i) {
        EventActionBean eventBean = new EventActionBean();
        eventBean.setAction_data("focusPos",i);
        eventBean.setAction_key("event_key_focus_subtask_pos");
        EventBus.getDefault().post(eventBean);
    }

    /**
     * A null markView does nothing. The end listener posts usercheckPos with the captured
     * position; the finished look appears only once the receiver updates the item and the row is
     * rebound.
     */
    public void animateMark(DrawMarkView markView, final int position) {
        if (markView != null) {
            markView.play();
            markView.setOnAnimEndListenner(new DrawMarkView.AnimEndListener() {
                @Override
                public void onAnimEnd() {
                    EventActionBean eventBean = new EventActionBean();
                    eventBean.setAction_data("usercheckPos",position);
                    eventBean.setAction_key("event_key_usercheck_subtask_pos");
                    EventBus.getDefault().post(eventBean);
                }
            });
        }
    }

}
