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
import com.calvovo.smarttool.model.TodoData;

import java.util.List;
import org.joda.time.DateTime;

public class ChildFinishDialog extends Dialog {

    private Context context;
    private RecyclerView childList;
    private LinearLayout scheduleLayout;
    private TextView titleView, timeView,finishAllText;
    private ImageView closeImage;

    private ItemClickListener itemClickListener;
    private TodoAdapter adapter;

    /**
     * The listener is kept in a field that is read at click time, so setItemClickListener can
     * replace it later.
     */
    public ChildFinishDialog(Context context,ItemClickListener itemClickListener){
        super(context, R.style.loadDialog);
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_all_child_finish);
        closeImage = findViewById(R.id.image_close);
        scheduleLayout = findViewById(R.id.schedule_linear);
        titleView = findViewById(R.id.schedule_title);
        timeView = findViewById(R.id.schedule_time);
        childList = findViewById(R.id.recycle_child);
        finishAllText = findViewById(R.id.tv_finish_all);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The adapter starts empty; rows appear only after setChildList.
        adapter = new TodoAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        childList.setLayoutManager(manager);
        childList.setAdapter(adapter);
        // Child clicks fire only for views registered in convert, which here is the fl_status
        // frame of each row.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //点击子任务
                if(itemClickListener !=null){
                    itemClickListener.onItemClick(adapter,view,position);
                }

            }
        });
    }

    /**
     * Replaces any earlier listener on the finish-all text; nothing here dismisses the dialog on
     * that tap, so the given listener must do so if needed.
     */
    public void setFinishAllClickListener(View.OnClickListener clickListener){
        finishAllText.setOnClickListener(clickListener);
    }


    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Leaves the data list as it is and only rebinds the row at position, so any change the caller
     * made to that item, such as its finish state, is redrawn.
     */
    public void removeChild(int position){
        adapter.notifyItemChanged(position);
    }

    /**
     * Returns the list the adapter is currently showing.
     */
    public List<TodoData> getChildList() {
        return adapter.getData();
    }

    /**
     * setNewData swaps in the whole list and redraws every row.
     */
    public void setChildList(List<TodoData> childList) {
        adapter.setNewData(childList);
    }

    public void setTitleText(String title){
        titleView.setText(title);
    }
    public void setTimeText(String time){
        timeView.setText(time);
    }
    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setTimeVisibility(int visibility){
        timeView.setVisibility(visibility);
    }

    public interface ItemClickListener{
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }


    public class TodoAdapter extends BaseQuickAdapter<TodoData, BaseViewHolder> {


        public TodoAdapter(){
            super(R.layout.item_plan_dialog);
        }

        @Override
        protected void convert(BaseViewHolder helper, TodoData item) {
            TextView title = helper.getView(R.id.tv_title);
            TextView time = helper.getView(R.id.tv_schedule_time);
            DrawMarkView stateView = helper.getView(R.id.schedule_status);
            FrameLayout stateLayout = helper.getView(R.id.fl_status);
            title.setText(item.getTodotime() == 0 && false ? null : item.getTitle());
            if(item.getTodotime()!=0L&&"s".equals(item.getTodosubtype())){
                DateTime calendarDay = new DateTime(item.getTodotime());
                time.setText(calendarDay.toString("HH:mm"));
                time.setVisibility(View.VISIBLE);
            }else{
                time.setVisibility(View.GONE);
            }
            // Registers the status frame for the child-click listener set in onCreate, and stores
            // the item in its tag so a click handler can read it back from the view.
            helper.addOnClickListener(R.id.fl_status);
            stateLayout.setTag(item);
            // A finish state of 1 gives a grey title and a check mark; any other value shows a
            // dark title and an open circle.
            if(item.getFinishstate() == 1){
                title.setTextColor(mContext.getResources().getColor(R.color._999999));
                stateView.setSelected(true);
                stateView.setMode(DrawMarkView.MODE_CHECK,"#FFBBBBBB");
            }else{
                title.setTextColor(mContext.getResources().getColor(R.color._111111));
                stateView.setSelected(false);
                stateView.setMode(DrawMarkView.MODE_CIRCLE,"#FF919191");
                time.setSelected(false);
            }

        }
    }


}
