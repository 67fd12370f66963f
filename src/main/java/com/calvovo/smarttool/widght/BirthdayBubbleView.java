/*
 * Shows one birthday entry as a colored bubble with an icon, name and date, plus a close icon and
 * a crown image whose visibility can be toggled. The constructor inflates the child views and
 * looks them up once, and every setter below relies on those lookups. Name and date hide
 * themselves when given empty text.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class BirthdayBubbleView extends FrameLayout {
    private ImageView iconImage;
    private TextView nameText;
    private TextView dateText;
    private ImageView closeImage;
    private LinearLayout bubbleLayout;
    private ImageView crownImage;
    private boolean deleteMode = false;
    private boolean crownMode = false;

    public BirthdayBubbleView(Context context) {
        this(context,null);
    }

    public BirthdayBubbleView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BirthdayBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the layout's views directly under this FrameLayout,
        // where findViewById then finds them.
        inflate(getContext(), R.layout.layout_birthday_bubble,this);
        bubbleLayout = (LinearLayout) findViewById(R.id.ll_bubble_bg);
        crownImage = (ImageView) findViewById(R.id.imv_bubble_crown);
        iconImage = (ImageView) findViewById(R.id.imv_icon);
        nameText = (TextView) findViewById(R.id.tv_name);
        dateText = (TextView) findViewById(R.id.tv_date);
        closeImage = (ImageView) findViewById(R.id.imv_close);
    }

    public void setBubbleColor(int color){
        // The background must be a GradientDrawable or the cast throws; mutate() gives this view
        // its own drawable state, so recoloring leaves other users of the same resource unchanged.
        GradientDrawable drawable = (GradientDrawable) bubbleLayout.getBackground().mutate();
        drawable.setColor(color);
        bubbleLayout.setBackground(drawable);
    }

    public void setBubbleName(String name){
        // Null and empty both hide the field; the text is still set, so an empty value also clears
        // an earlier name.
        if(TextUtils.isEmpty(name)){
            nameText.setVisibility(GONE);
        }else {
            nameText.setVisibility(VISIBLE);
        }
        nameText.setText(name);
    }

    public void setBubbleNameColor(String textColor){
        // Null or empty leaves both colors as they are; a string Color.parseColor cannot read
        // makes it throw.
        if(!TextUtils.isEmpty(textColor)){
            nameText.setTextColor(Color.parseColor(textColor));
            dateText.setTextColor(Color.parseColor(textColor));
        }
    }

    public void setBubbleDate(String date){
        if(TextUtils.isEmpty(date)){
            dateText.setVisibility(GONE);
        }else {
            dateText.setVisibility(VISIBLE);
        }
        dateText.setText(date);
    }

    public void setDeleteMode(boolean deleteMode){
        this.deleteMode = deleteMode;
        // GONE removes the close icon from layout, so the bubble shrinks rather than keeping an
        // empty gap.
        closeImage.setVisibility(deleteMode?VISIBLE:GONE);
    }

    public void setDeleteListener(View.OnClickListener onClickListener){
        if(closeImage!=null){
            closeImage.setOnClickListener(onClickListener);
        }
    }

    public void setCrownnMode(boolean crownnMode){
        this.crownMode  = crownnMode;
        crownImage.setVisibility(crownnMode?VISIBLE:GONE);
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public ImageView getImvBubbleIcon(){
        return iconImage;
    }
}
