package com.calvovo.smarttool.ui.mine.unconfirm;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.utils.TimeUtils;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.DrawMarkView;
import com.calvovo.smarttool.widght.tickview.HomeTickView;

import java.util.List;

public class UnconfirmTodoAdapter extends BaseMultiItemQuickAdapter<TodoData, BaseViewHolder> {
    public static final int TYPE_PARENT=0;
    public static final int TYPE_CHILD=1;
    private Context context;
    private String keyword;
    private String highOpenTag="<font color='#F95C5F'>";
    private String highCloseTag="</font>";
    private boolean enabled = true;//状态图标是否可点击
    public UnconfirmTodoAdapter(List<TodoData> data, Context context) {
        super(data);
        this.context = context;
        // Registers one layout per item type so the base adapter can inflate each row from
        // getItemType().
        addItemType(TYPE_PARENT, R.layout.item_unconfirm);
        addItemType(TYPE_CHILD, R.layout.item_unconfirm_chid);
    }
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Rebinds every row so each visible status icon reflects the new enabled flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, TodoData item) {
        switch (item.getItemType()) {
            case TYPE_PARENT:
                HomeTickView scheduleStatus = helper.getView(R.id.schedule_status);
                TextView titleTask = helper.getView(R.id.tv_title);
                TextView tvTime = helper.getView(R.id.tv_schedule_time);
                ImageView indicatorView=helper.getView(R.id.tv_schedule_indictor);
                FrameLayout ffTime=helper.getView(R.id.ff_time);
                LinearLayout llContent=helper.getView(R.id.linear_layout);
                View vLine=helper.getView(R.id.v_divider_bot);
                TextView tvBeizhu=helper.getView(R.id.tv_remark);
                // The card shape follows position: the first row is rounded on top, the last row
                // at the bottom, and the others have straight sides. A one-row list matches
                // position 0 and so gets the top shape. Every icon here is 50dp wide and 49dp
                // tall, with a 1px margin on the outer edge of the first and last rows.
                LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) scheduleStatus.getLayoutParams();
                if (helper.getLayoutPosition()==0){
                    llContent.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_top);
                    scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg2(item.getImportance()));
                    lp.height= DensityUtil.dpToPx(mContext,49);
                    lp.topMargin=1;
                    lp.bottomMargin= DensityUtil.dpToPx(mContext,0);
                    lp.width= DensityUtil.dpToPx(mContext,50);
                }else if (helper.getLayoutPosition()==getData().size()-1){
                    llContent.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_bottom);
                    scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg3(item.getImportance()));
                    lp.height= DensityUtil.dpToPx(mContext,49);
                    lp.topMargin=DensityUtil.dpToPx(mContext,0);
                    lp.bottomMargin=1;
                    lp.width= DensityUtil.dpToPx(mContext,50);
                }else {
                    llContent.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_left_right);
                    scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg4(item.getImportance()));
                    lp.height= DensityUtil.dpToPx(mContext,49);
                    lp.topMargin=DensityUtil.dpToPx(mContext,0);
                    lp.bottomMargin= DensityUtil.dpToPx(mContext,0);
                    lp.width= DensityUtil.dpToPx(mContext,50);
                }
                scheduleStatus.setLayoutParams(lp);
                // Colour priority: a non-empty system event id gives one fixed blue for all three
                // tick colours. Otherwise, a specialtype other than "0" uses palette index 4, and
                // only "0" lets importance choose. A null specialtype is not "0", so it also takes
                // index 4.
                try {
                    if (!TextUtils.isEmpty(item.getSystemEventId())) {
                        scheduleStatus.getConfig().setColors(
                                Color.parseColor("#6098D4"),
                                Color.parseColor("#6098D4"),
                                Color.parseColor("#6098D4"));
                    } else {
                        if (!"0".equals(item.getSpecialtype())) {
                            scheduleStatus.getConfig().
                                    setColors(Color.parseColor(TodoIconHelper.getTintColor(4)),
                                            Color.parseColor(TodoIconHelper.getColorByIndex(4)),
                                            Color.parseColor(TodoIconHelper.getNamedColor(4)));
                        } else {
                            scheduleStatus.getConfig().
                                    setColors(Color.parseColor(TodoIconHelper.getTintColor(item.getImportance())),
                                            Color.parseColor(TodoIconHelper.getColorByIndex(item.getImportance())),
                                            Color.parseColor(TodoIconHelper.getNamedColor(item.getImportance())));
                        }
                    }
                    // The icon is set after the colours inside the same try, so a colour parse
                    // failure above also skips the icon and leaves the previous binding's icon.
                    // The exception is only printed.
                    TodoUnitData cData = new TodoUnitData(item);
                    int iconRes = TodoIconHelper.getTodoIcon(cData);

                    scheduleStatus.setCurrentBitmap(iconRes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Highlights only the first, case-sensitive match, escaping every plain piece so
                // only the font tag is markup. Example: title "a<b" with keyword "b" gives
                // keyIndex 2; "a<" is shown escaped and "b" is shown coloured.
                if (!TextUtils.isEmpty(keyword) && item.getShorttitle().indexOf(keyword) >= 0) {
                    int keyIndex = item.getShorttitle().indexOf(keyword);
                    Spanned spannedStr = Html.fromHtml(TextUtils.htmlEncode(item.getShorttitle().substring(0, keyIndex))
                            + highOpenTag
                            + TextUtils.htmlEncode(keyword)
                            + highCloseTag
                            + TextUtils.htmlEncode(item.getShorttitle().substring(keyIndex + keyword.length(),
                            item.getShorttitle().length())));
                    titleTask.setText(spannedStr);
                } else {
                    titleTask.setText(item.getShorttitle());
                }
                // Only finish state 1 counts as done: the tick is checked, the title turns grey
                // and the time label is selected. Any other value renders as open.
                if (item.getFinishstate()==1){
                    scheduleStatus.setChecked(true,false);
                    titleTask.setTextColor(mContext.getResources().getColor(R.color._999999));
                    tvTime.setSelected(true);

                }else {
                    titleTask.setTextColor(mContext.getResources().getColor(R.color._111111));
                    scheduleStatus.setChecked(false,false);
                    tvTime.setSelected(false);
                }
                // The bottom divider is hidden only on the row at the last index of the full data
                // list.
                if (helper.getLayoutPosition()==getData().size()-1){
                    vLine.setVisibility(View.GONE);
                }else {
                    vLine.setVisibility(View.VISIBLE);
                }
                helper.addOnClickListener(R.id.schedule_status);
                helper.addOnClickListener(R.id.ff_time);
                if (enabled){
                    scheduleStatus.setEnabled(true);
                }else {
                    scheduleStatus.setEnabled(false);
                }
                // The time label text is refreshed in both cases; the visibility set here is
                // overridden to GONE further down.
                if (item.getSubItems()!=null&&item.getSubItems().size()>0){
                    tvTime.setText(TimeUtils.getDaysFromNowLabel(item.getTodotime()));
                    tvTime.setVisibility(View.INVISIBLE);
                }else {
                    tvTime.setText(TimeUtils.getDaysFromNowLabel(item.getTodotime()));
                    tvTime.setVisibility(View.VISIBLE);
                }
                // Rows with subtasks show an indicator whose icon follows isExpanded(). Rows
                // without subtasks hide it and have the time area's click listener set to null.
                if (item.getSubItems()!=null&&item.getSubItems().size()!=0){
                    indicatorView.setVisibility(View.VISIBLE);
                    if (item.isExpanded()){
                        indicatorView.setImageResource(R.drawable.subtasks_icon_collapse2);
                    }else {
                        indicatorView.setImageResource(R.drawable.subtasks_icon_unfold);
                    }
                }else {
                    indicatorView.setVisibility(View.GONE);
                    helper.setOnClickListener(R.id.ff_time,null);
                }
                tvTime.setVisibility(View.GONE);
                // The second line prefers the remark with line breaks turned into spaces, falls
                // back to the address, and is hidden when both are empty.
                if (!TextUtils.isEmpty(item.getRemark())) {
                    String beizhu=item.getRemark().replaceAll("\\n"," ");
                    tvBeizhu.setVisibility(View.VISIBLE);
                    tvBeizhu.setText(beizhu);
                } else if (!TextUtils.isEmpty(item.getAddress())) {
                    tvBeizhu.setVisibility(View.VISIBLE);
                    tvBeizhu.setText(item.getAddress());
                } else {
                    tvBeizhu.setVisibility(View.GONE);
                }
                break;
            case TYPE_CHILD:
                final DrawMarkView mSdMark = helper.getView(R.id.schedule_status);
                TextView title = helper.getView(R.id.tv_title);
                View vDotLine=helper.getView(R.id.v_divider_bot);
                TextView tvChildTime=helper.getView(R.id.tv_schedule_time);
                FrameLayout status=helper.getView(R.id.fl_status);
                // Subtask titles are matched against the full title and, without a match, show the
                // full title unhighlighted.
                if (!TextUtils.isEmpty(keyword) && item.getTitle().indexOf(keyword) >= 0) {
                    int keyIndex = item.getTitle().indexOf(keyword);
                    Spanned spannedStr = Html.fromHtml(TextUtils.htmlEncode(item.getTitle().substring(0, keyIndex))
                            + highOpenTag
                            + TextUtils.htmlEncode(keyword)
                            + highCloseTag
                            + TextUtils.htmlEncode(item.getTitle().substring(keyIndex + keyword.length(),
                            item.getTitle().length())));
                    title.setText(spannedStr);
                } else {
                    title.setText(item.getTitle());
                }
                helper.addOnClickListener(R.id.fl_status);
                // The status frame carries its DrawMarkView as a tag, so a click handler that
                // receives the frame can reach and redraw the mark.
                status.setTag(mSdMark);
                tvChildTime.setVisibility(View.GONE);
                // Done subtasks draw a check and open ones a circle, both tinted with the
                // importance colour.
                if (item.getFinishstate()==1){
                    mSdMark.setMode(DrawMarkView.MODE_CHECK, TodoIconHelper.getTypeColorHex(item.getImportance()));
                }else {
                    mSdMark.setMode(DrawMarkView.MODE_CIRCLE, TodoIconHelper.getTypeColorHex(item.getImportance()));
                }
                // The divider shows only when position < size - 2. Example: with size 4 it shows
                // at positions 0 and 1 and is hidden at 2 and 3.
                if (helper.getLayoutPosition()+1<getData().size()-1){
                    vDotLine.setVisibility(View.VISIBLE);
                }else {
                    vDotLine.setVisibility(View.GONE);
                }
                break;
        }
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Only stores the keyword; highlights appear after the caller triggers a rebind.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
