/*
 * Binds plan child items to rows showing a title, an optional time and a status mark. The mark is
 * drawn as a check when an item is finished and as an open circle otherwise, with the title greyed
 * to match. Clicks on the status frame go to whatever child-click listener the owner registers,
 * and the item rides along as the frame's tag so that handler can read it without a position
 * lookup.
 */
package com.calvovo.smarttool.ui.schedule.notice.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PushNoticeChildBean;
import com.calvovo.smarttool.widght.DrawMarkView;

import org.joda.time.DateTime;

public class NoticeGroupItem extends BaseQuickAdapter<PushNoticeChildBean.ChildBean, BaseViewHolder> {
    public NoticeGroupItem() {
        super(R.layout.item_plan_dialog);
    }

    @Override
    protected void convert(BaseViewHolder helper, PushNoticeChildBean.ChildBean item) {
        TextView titleTv = (TextView) helper.getView(R.id.tv_title);
        TextView timeTv = (TextView) helper.getView(R.id.tv_schedule_time);
        DrawMarkView status =(DrawMarkView) helper.getView(R.id.schedule_status);
        FrameLayout flStatus= (FrameLayout) helper.getView(R.id.fl_status);

        titleTv.setText(item.getTitle());
        // Routes taps on the status frame to the adapter's item-child click listener rather than
        // handling them here.
        helper.addOnClickListener(R.id.fl_status);
        // The bound item is stored as the tag so the click handler can recover it directly from
        // the clicked view.
        flStatus.setTag(item);
        if (item.getTodotime() != 0) {
            timeTv.setText(new DateTime(item.getTodotime()).toString("HH:mm"));
            timeTv.setVisibility(View.VISIBLE);
        } else {
            timeTv.setVisibility(View.GONE);
        }
        // Only finishstate 1 counts as done; any other value is drawn as pending.
        if (item.getFinishstate()==1){
            titleTv.setTextColor(mContext.getResources().getColor(R.color._999999));
            status.setSelected(true);
            status.setMode(DrawMarkView.MODE_CHECK,"#FFBBBBBB");
        }else {
            titleTv.setTextColor(mContext.getResources().getColor(R.color._111111));
            status.setSelected(false);
            status.setMode(DrawMarkView.MODE_CIRCLE,"#FF919191");
            timeTv.setSelected(false);
        }
    }
}
