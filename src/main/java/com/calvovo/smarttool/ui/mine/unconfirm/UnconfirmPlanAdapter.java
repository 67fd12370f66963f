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
import com.necer.ncalendar.utils.Utils;

import java.util.List;

import org.joda.time.DateTime;

public class UnconfirmPlanAdapter extends BaseMultiItemQuickAdapter<TodoData, BaseViewHolder> {
    public static final int TYPE_PARENT=0;
    public static final int TYPE_CHILD=1;
    private Context context;
    private String keyword;
    /**
     * Wrapped around the first keyword match in a title; Html.fromHtml turns the tag into the
     * highlight colour.
     */
    private String highOpenTag="<font color='#F95C5F'>";
    private String highCloseTag="</font>";
    private boolean enabled = true;//状态图标是否可点击
    /**
     * Registers one layout per item type so the base adapter can inflate each row from
     * getItemType().
     */
    public UnconfirmPlanAdapter(List<TodoData> data, Context context) {
        super(data);
        this.context = context;
        addItemType(TYPE_PARENT, R.layout.item_unconfirm);
        addItemType(TYPE_CHILD, R.layout.item_unconfirm_chid);
    }
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Rebinds every row so each visible status icon picks up the new enabled state immediately.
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
                // Placeholder row: it gets fixed category-5 colours, a fixed icon and a prompt
                // text asking the user to write down to-dos and ideas. It keeps the fully rounded
                // card whatever its position, its remark line is hidden and its tick is cleared.
                if ("empty".equals(item.getTodotype())){//空计划
                    llContent.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6);
                    scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg(5));
                    scheduleStatus.setCurrentBitmap(R.drawable.sort_icon_sishi);
                    scheduleStatus.getConfig().setColors(
                            Color.parseColor(TodoIconHelper.getTypeBgColor(5)),
                            Color.parseColor(TodoIconHelper.getTypeColorName(5)),
                            Color.parseColor(TodoIconHelper.getPlanColorHex(5)));
                    indicatorView.setVisibility(View.GONE);
                    titleTask.setText("把待办事项，灵感都记下来");
                    helper.addOnClickListener(R.id.schedule_status);
                    tvBeizhu.setVisibility(View.GONE);
                    scheduleStatus.setChecked(false,false);

                } else {
                    // Position decides the card shape so that consecutive rows join into one
                    // rounded block. For example, with 3 rows, row 0 gets the top corners, row 2
                    // the bottom corners and row 1 straight sides. Type "10" rows use background
                    // index 4 in place of the classify id.
                    LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) scheduleStatus.getLayoutParams();
                    if (helper.getLayoutPosition()==0){
                        llContent.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_top);
                        if ("10".equals(item.getTodotype())) {
                            scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg2(4));
                        } else {
                            scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg2(item.getTodoclassifyid()));
                        }
                        lp.height= DensityUtil.dpToPx(mContext,49);
                        lp.topMargin=1;
                        lp.bottomMargin= DensityUtil.dpToPx(mContext,0);
                        lp.width= DensityUtil.dpToPx(mContext,50);
                    }else if (helper.getLayoutPosition()==getData().size()-1){
                        llContent.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_bottom);
                        if ("10".equals(item.getTodotype())) {
                            scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg3(4));
                        } else {
                            scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg3(item.getTodoclassifyid()));
                        }
                        lp.height= DensityUtil.dpToPx(mContext,49);
                        lp.topMargin=DensityUtil.dpToPx(mContext,0);
                        lp.bottomMargin=1;
                        lp.width= DensityUtil.dpToPx(mContext,50);
                    }else {
                        llContent.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_left_right);
                        if ("10".equals(item.getTodotype())) {
                            scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg4(4));
                        } else {
                            scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg4(item.getTodoclassifyid()));
                        }
                        // Middle rows use an icon 49dp wide and 50dp tall with no margins; edge
                        // rows are 50dp wide and 49dp tall with a 1px margin on the outer edge.
                        lp.height= DensityUtil.dpToPx(mContext,50);
                        lp.topMargin=DensityUtil.dpToPx(mContext,0);
                        lp.bottomMargin= DensityUtil.dpToPx(mContext,0);
                        lp.width= DensityUtil.dpToPx(mContext,49);
                    }
                    scheduleStatus.setLayoutParams(lp);
                    // A one-row list first matches position 0 above. This block replaces that
                    // choice with the fully rounded card and the middle-row icon background, while
                    // keeping the first-row sizes.
                    if (getData().size()==1){
                        llContent.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6);
                        if ("10".equals(item.getTodotype())) {
                            scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg4(4));
                        } else {
                            scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg4(item.getTodoclassifyid()));
                        }
                    }
                    // The icon lookup and Color.parseColor can throw (parseColor rejects malformed
                    // colour strings). The exception is only printed, so the icon or colours from
                    // the view's previous binding stay in place.
                    try {
                        TodoUnitData cData = new TodoUnitData(item);
                        int iconRes = TodoIconHelper.getTodoIcon(cData);

                        scheduleStatus.setCurrentBitmap(iconRes);

                        // Type "10" rows use one fixed purple for all three tick colours; other
                        // rows use the three category colours for their classify id.
                        if ("10".equals(item.getTodotype())) {
                            scheduleStatus.getConfig().setColors(Color.parseColor("#FFA260F3"),
                                    Color.parseColor("#FFA260F3"),
                                    Color.parseColor("#FFA260F3"));
                        } else {
                            scheduleStatus.getConfig().
                                    setColors(Color.parseColor(TodoIconHelper.getTypeBgColor(item.getTodoclassifyid())),
                                            Color.parseColor(TodoIconHelper.getTypeColorName(item.getTodoclassifyid())),
                                            Color.parseColor(TodoIconHelper.getPlanColorHex(item.getTodoclassifyid())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Highlights only the first, case-sensitive match. Each plain piece is
                    // HTML-escaped so that characters such as < in a title show literally, and
                    // only the inserted font tag is markup. Example: title "Buy milk" with keyword
                    // "milk" gives keyIndex 4, an escaped "Buy ", a tagged "milk" and an empty
                    // tail.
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
                    // Counts days between the start of today and the start of the target date.
                    // When the count is positive, the title is replaced by the short title plus a
                    // days-left suffix, which drops any keyword highlight set above. Example: from
                    // Monday to a Wednesday target gives 2, so "Trip" becomes "Trip还有2天". A target
                    // of today or earlier leaves the title unchanged.
                    if ("10".equals(item.getTodotype())) {
                        int betweenDay = Utils.daysBetween(DateTime.now().withTimeAtStartOfDay(), new DateTime(item.getTodotime()).withTimeAtStartOfDay());

                        if (betweenDay>0){
                            titleTask.setText(item.getShorttitle()+"还有"+betweenDay+"天");
                        }
                    }
                    // Only finish state 1 counts as done: the tick is checked, the title turns
                    // grey and the time label is selected. Any other value renders the row as open
                    // with dark text.
                    if (item.getFinishstate()==1){
                        scheduleStatus.setChecked(true,false);
                        titleTask.setTextColor(mContext.getResources().getColor(R.color._999999));
                        tvTime.setSelected(true);
                    }else {
                        titleTask.setTextColor(mContext.getResources().getColor(R.color._111111));
                        scheduleStatus.setChecked(false,false);
                        tvTime.setSelected(false);
                    }
                    // The bottom divider is hidden only on the row at the last index of the full
                    // data list.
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
                    // Rows with subtasks show an indicator whose icon follows isExpanded(); rows
                    // without subtasks hide it.
                    if (item.getSubItems()!=null&&item.getSubItems().size()!=0){
                        indicatorView.setVisibility(View.VISIBLE);
                        if (item.isExpanded()){
                            indicatorView.setImageResource(R.drawable.subtasks_icon_collapse2);
                        }else {
                            indicatorView.setImageResource(R.drawable.subtasks_icon_unfold);
                        }
                    }else {
                        indicatorView.setVisibility(View.GONE);
                        helper.addOnClickListener(R.id.ff_time);
                    }
                    tvTime.setVisibility(View.GONE);
                    // The second line prefers the remark, with line breaks turned into spaces so
                    // it reads as one line. It falls back to the address and is hidden when both
                    // are empty.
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
                }
                break;
            case TYPE_CHILD:
                // Subtask row: it has a title, a mark and a dotted divider, and its time label is
                // always hidden.
                final DrawMarkView mSdMark = helper.getView(R.id.schedule_status);
                TextView title = helper.getView(R.id.tv_title);
                View vDotLine=helper.getView(R.id.v_divider_bot);
                TextView tvChildTime=helper.getView(R.id.tv_schedule_time);
                FrameLayout status=helper.getView(R.id.fl_status);
                // The keyword is matched against the full title. Without a match, the short title
                // is preferred, and the full title is used only when the short title is empty.
                if (!TextUtils.isEmpty(keyword) && item.getTitle().indexOf(keyword) >= 0) {
                    int keyIndex = item.getTitle().indexOf(keyword);
                    Spanned spannedStr = Html.fromHtml(TextUtils.htmlEncode(item.getTitle().substring(0, keyIndex))
                            + highOpenTag
                            + TextUtils.htmlEncode(keyword)
                            + highCloseTag
                            + TextUtils.htmlEncode(item.getTitle().substring(keyIndex + keyword.length(),
                            item.getTitle().length())));
                    title.setText(spannedStr);
                } else if (!TextUtils.isEmpty(item.getShorttitle())){
                    title.setText(item.getShorttitle());
                } else {
                    title.setText(item.getTitle());
                }
                helper.addOnClickListener(R.id.fl_status);
                // The status frame carries its DrawMarkView as a tag, so a click handler that
                // receives the frame can reach the mark and redraw it.
                status.setTag(mSdMark);
                tvChildTime.setVisibility(View.GONE);
                // Done subtasks draw a check and open ones a circle, both tinted with the classify
                // id's colour; done titles turn grey.
                if (item.getFinishstate()==1){
                    mSdMark.setMode(DrawMarkView.MODE_CHECK, TodoIconHelper.getTypeColorHex(item.getTodoclassifyid()));
                    title.setTextColor(mContext.getResources().getColor(R.color._999999));
                }else {
                    mSdMark.setMode(DrawMarkView.MODE_CIRCLE, TodoIconHelper.getTypeColorHex(item.getTodoclassifyid()));
                    title.setTextColor(mContext.getResources().getColor(R.color._111111));
                }
                // The divider shows when position + 1 < size - 1, that is, when position < size -
                // 2. Example: with size 5 it shows at positions 0 to 2 and is hidden at 3 and 4.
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
     * Only stores the keyword. Rows show the new highlight after the caller triggers a rebind, for
     * example with notifyDataSetChanged.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
