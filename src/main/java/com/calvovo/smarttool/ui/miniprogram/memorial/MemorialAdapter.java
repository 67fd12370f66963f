/*
 * Binds MemorialData rows into two-sided memorial cards for a BaseQuickAdapter list. For each row,
 * convert picks the left or right half by position parity and hides both halves for items with id
 * 0. It then sets a background by position, writes the same title, date text and logo into both
 * halves, and wires the listeners. A tap on either half calls the owning MemorialActivity's
 * fillEditor with the item and its bound position. A long press reaches the registered
 * ItemLongClickListener only while that half is visible.
 */
package com.calvovo.smarttool.ui.miniprogram.memorial;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.MemorialData;
import com.calvovo.smarttool.utils.TextHelper;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.Solar;
import com.necer.ncalendar.utils.LunarCalendarUtils;

import java.util.List;

import org.joda.time.DateTime;

public class MemorialAdapter extends BaseQuickAdapter<MemorialData, com.calvovo.smarttool.ui.miniprogram.memorial.MemorialViewHolder> {
    /**
     * Optional; while null, long presses are not consumed.
     */
    private MemorialAdapter.ItemLongClickListener listener;
    private MemorialActivity activity;

    public MemorialAdapter(MemorialActivity activity, List<MemorialData> data) {
        super(R.layout.item_memorial2, data);
        this.activity = activity;
    }

    @Override
    protected void convert(com.calvovo.smarttool.ui.miniprogram.memorial.MemorialViewHolder helper, final MemorialData item) {
        int position = helper.getLayoutPosition();

        // True when the list length is even, and then odd positions get the left half; with an odd
        // length even positions do. Example: with 4 items the last position 3 is odd and goes
        // left, and with 3 items the last position 2 is even and goes left, so the last row always
        // uses the left half.
        boolean oddDatasize = getData().size() % 2 == 0;
        // An id of 0 hides both halves and leaves only the background, matching bindItemContent,
        // which fills nothing for such items.
        helper.setSideVisibility(oddDatasize ? position % 2 == 1 : position % 2 == 0, item.getId()==0);
        helper.applyBackground(position);

        bindItemContent(helper, item);

        bindClickListeners(helper, position, item);
    }
    /**
     * 绑定item的点击和长按事件监听
     */
    private void bindClickListeners(final com.calvovo.smarttool.ui.miniprogram.memorial.MemorialViewHolder holder, final int position, final MemorialData data) {
        // One listener object serves both halves and carries the layout position captured when
        // this row was bound.
        MemorialAdapter.ItemClickListener clickListener = new MemorialAdapter.ItemClickListener(position, data);
        holder.leftLayout.setOnClickListener(clickListener);
        holder.rightLayout.setOnClickListener(clickListener);
        holder.leftLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when this half is hidden or no listener is set leaves the long
                // press unconsumed.
                boolean consume = false;
                if (holder.leftLayout.getVisibility() == View.VISIBLE) {
                    if (listener != null) {
                        consume = true;
                        listener.onItemLongClick(holder, position, data);
                    }
                }
                return consume;
            }
        });
        holder.rightLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same rule as the left half, checked against the right half's own visibility.
                boolean consume = false;
                if (holder.rightLayout.getVisibility() == View.VISIBLE) {
                    if (listener != null) {
                        consume = true;
                        listener.onItemLongClick(holder, position, data);
                    }
                }
                return consume;
            }
        });
    }

    /**
     * 绑定item的数据
     */
    private void bindItemContent(com.calvovo.smarttool.ui.miniprogram.memorial.MemorialViewHolder holder, MemorialData data) {
        // Only positive ids get text and images; for other ids the holder's views keep whatever
        // they last showed.
        if (data.getId() > 0) {
            holder.leftTitle.setText(TextHelper.nullToEmpty(data.getName()));
            holder.rightTitle.setText(TextHelper.nullToEmpty(data.getName()));
            DateTime anniversary = new DateTime(data.getAnniversary());
            String content = "";
            // With islunar equal to 1, the stored Gregorian date is converted and shown as lunar
            // year, month name and day name; any other value shows plain year, month and day
            // numbers.
            if(1 == data.getIslunar()){
            	Lunar lunar = LunarCalendarUtils.solarToLunar(new Solar(anniversary.getYear(), anniversary.getMonthOfYear(), anniversary.getDayOfMonth()));
            	// MONTH_NAMES is read zero-based, so lunar month 1 reads index 0; a leap month
            	// gets the 闰 prefix.
            	String month = lunar.isLeap ? "闰" + LunarCalendarUtils.MONTH_NAMES[lunar.getLunarMonth() - 1]
            	        : LunarCalendarUtils.MONTH_NAMES[lunar.getLunarMonth() - 1];
            	content = lunar.getLunarYear() +"年" + month + LunarCalendarUtils.getDayName(lunar);
            }else{
                content = anniversary.getYear() +"年" + anniversary.getMonthOfYear() + "月" + anniversary.getDayOfMonth() + "日";
            }
            // The description, when present, goes on its own line below the date.
            if(!TextUtils.isEmpty(data.getDescription())){
                content = content + "\n" + data.getDescription();
            }
            // Both halves get the same text so whichever half setSideVisibility shows is filled.
            holder.leftContent.setText(content);
            holder.rightContent.setText(content);
            if(data.getLogo() != null){
            	// A logo starting with "/" is loaded as a local file path, anything else through
            	// loadImage; a null logo leaves the previous image in place.
            	if(data.getLogo().startsWith("/")){
	                ImageLoader.loadLocalImage(data.getLogo(), holder.leftFrameImage);
	                ImageLoader.loadLocalImage(data.getLogo(), holder.rightFrameImage);
            	}else{
	                ImageLoader.loadImage(data.getLogo(), holder.leftFrameImage);
	                ImageLoader.loadImage(data.getLogo(), holder.rightFrameImage);
            	}
            }
        }
    }

    /**
     * 设置item的长按监听
     */
    public void setItemLongClickListener(MemorialAdapter.ItemLongClickListener listener) {
        this.listener = listener;
    }
    /**
     * item的点击监听
     */
    class ItemClickListener implements View.OnClickListener {

        private int position;
        private MemorialData data;

        public ItemClickListener(int position, MemorialData data) {
            this.position = position;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // Opens this item in the activity's editor together with the position captured at bind
            // time.
            activity.fillEditor(data, position);
        }
    }
    /**
     * item的长按监听
     */
    public interface ItemLongClickListener {
        /**
         * The item passed is the row's MemorialData, typed as Object.
         */
        void onItemLongClick(BaseViewHolder holder, int position, Object item);
    }
}
