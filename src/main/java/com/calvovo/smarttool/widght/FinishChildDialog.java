/*
 * Shows a list of plans in a dialog, each row with its title, an optional HH:mm time and a mark
 * that is a check when finished and a circle when open. The host fills it after show() through
 * setPlans, setScheduleTitle and setScheduleTime, and gets row taps back through
 * ItemClickCallback. A tap on a row's status area is passed to the callback with that row's
 * position. The host also wires the "finish all" view with setFinishAllClickListener. Every view
 * field is bound in onCreate, so none of the setters can run before the dialog has been shown or
 * created.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PlanBasicData;

import java.util.List;
import org.joda.time.DateTime;

public class FinishChildDialog extends Dialog {
    private Context context;
    private ImageView closeImage;
    private LinearLayout scheduleLayout;
    private TextView scheduleTitle;
    private TextView scheduleTime;
    private RecyclerView childRecycler;
    private PlanAdapter planAdapter;
    /**
     * Receives status-area taps from the list; it may be null, and onCreate's handler checks for
     * that before forwarding.
     */
    private ItemClickCallback listener;
    private TextView finishAllView;

    public FinishChildDialog(Context context, ItemClickCallback listener) {
        super(context, R.style.loadDialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_all_child_finish);
        // The views are looked up here, and the framework runs onCreate on the first show() or
        // create(), so the public setters only work after that.
        closeImage = findViewById(R.id.image_close);
        scheduleLayout = findViewById(R.id.schedule_linear);
        scheduleTitle = findViewById(R.id.schedule_title);
        scheduleTime = findViewById(R.id.schedule_time);
        childRecycler = findViewById(R.id.recycle_child);
        finishAllView = findViewById(R.id.tv_finish_all);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        planAdapter = new PlanAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        childRecycler.setLayoutManager(layoutManager);
        childRecycler.setAdapter(planAdapter);
        // The adapter fires this only for child views registered through addOnClickListener in
        // convert, which here is just fl_status; position is the adapter position of the tapped
        // row.
        planAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(listener != null){
                    listener.onItemClick(adapter,view,position);
                }
            }
        });
    }

    public void setFinishAllClickListener(View.OnClickListener listener){
        this.finishAllView.setOnClickListener(listener);
    }

    public ItemClickCallback getListener() {
        return listener;
    }

    public void setListener(ItemClickCallback listener) {
        this.listener = listener;
    }

    /**
     * Tells the adapter the row at position changed, so convert runs again and redraws it from the
     * current item data; the list itself is not shortened.
     */
    public void removeItem(int position) {
        planAdapter.notifyItemChanged(position);
    }

    public List<PlanBasicData> getPlans() {
        // Returns the adapter's own data list, the one used to draw the rows.
        return planAdapter.getData();
    }

    public void setPlans(List<PlanBasicData> plans) {
        planAdapter.setNewData(plans);
    }

    public void setScheduleTitle(String title) {
        scheduleTitle.setText(title);
    }

    public void setScheduleTime(String value) {
        scheduleTime.setText(value);
    }

    public class PlanAdapter extends BaseQuickAdapter<PlanBasicData, BaseViewHolder> {

        public PlanAdapter() {
            super(R.layout.item_plan_dialog);
        }

        @Override
        protected void convert(BaseViewHolder helper, PlanBasicData item) {
            TextView titleText = helper.getView(R.id.tv_title);
            TextView timeText = helper.getView(R.id.tv_schedule_time);
            DrawMarkView finishImage = helper.getView(R.id.schedule_status);
            FrameLayout statusLayout = helper.getView(R.id.fl_status);
            titleText.setText(item.getTitle());
            helper.addOnClickListener(R.id.fl_status);
            // The row's PlanBasicData is stored on the tapped view, so a callback can read it back
            // with view.getTag() and does not depend on position alone.
            statusLayout.setTag(item);
            if (item.getTodotime() == 0) {
                timeText.setVisibility(View.GONE);
            } else {
                DateTime dateTime = new DateTime(item.getTodotime());
                timeText.setText(dateTime.toString("HH:mm"));
                timeText.setVisibility(View.VISIBLE);
            }
            // Only finishstate 1 counts as finished: grey title and a check mark. Any other value
            // gives a dark title and an open circle.
            if (item.getFinishstate() == 1) {
                titleText.setTextColor(mContext.getResources().getColor(R.color._999999));
                finishImage.setSelected(true);
                finishImage.setMode(DrawMarkView.MODE_CHECK,"#FFBBBBBB");
            } else {
                titleText.setTextColor(mContext.getResources().getColor(R.color._111111));
                finishImage.setSelected(false);
                finishImage.setMode(DrawMarkView.MODE_CIRCLE,"#FF919191");
                timeText.setSelected(false);
            }
        }
    }

    public interface ItemClickCallback {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

}
