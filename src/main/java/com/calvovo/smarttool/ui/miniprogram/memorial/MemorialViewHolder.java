/*
 * Holds one memorial row, made of a shared background plus a left and a right half. Each half has
 * its own frame, image, title, content, lamp and container. setSideVisibility shows at most one
 * half and records its container as the selected view. applyBackground picks the background image
 * from the row position.
 */
package com.calvovo.smarttool.ui.miniprogram.memorial;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;

public class MemorialViewHolder extends BaseViewHolder implements SelectedViewProvider {
    /**
     * Backgrounds are cycled by row position.
     */
    private static final int[] BACKGROUND_RES = new int[]{R.drawable.jnr_bg_bigimg1_01,
            R.drawable.jnr_bg_bigimg1_02, R.drawable.jnr_bg_bigimg1_03,
            R.drawable.jnr_bg_bigimg1_04, R.drawable.jnr_bg_bigimg1_05,
            R.drawable.jnr_bg_bigimg1_06};

    LinearLayout bgLayout;

    ImageView rightFrame;
    ImageView rightFrameImage;
    TextView rightContent;
    RelativeLayout rightTitleLayout;
    TextView rightTitle;
    private ImageView rightLamp;
    LinearLayout rightLayout;

    ImageView leftFrame;
    TextView leftTitle;
    ImageView leftFrameImage;
    TextView leftContent;
    RelativeLayout leftTitleLayout;
    private ImageView leftLamp;
    LinearLayout leftLayout;

    private View selectedView;

    /**
     * Each view is looked up once by id here, so binding does not search the layout again.
     */
    public MemorialViewHolder(View view) {
        super(view);
        bgLayout = getView(R.id.item_memorial_bg);

        rightFrame = getView(R.id.item_memorial_frame_right);
        rightFrameImage = getView(R.id.item_memorial_frame_image_right);
        rightContent = getView(R.id.item_memorial_frame_content_right);
        rightTitleLayout = getView(R.id.item_memorial_frame_title_right);
        rightTitle = getView(R.id.item_memorial_frame_title_right_tv);
        rightLamp = getView(R.id.item_memorial_lamp_right);
        rightLayout = getView(R.id.item_memorial_right_ll);

        leftFrame = getView(R.id.item_memorial_frame_left);
        leftTitle = getView(R.id.item_memorial_frame_title_left_tv);
        leftFrameImage = getView(R.id.item_memorial_frame_image_left);
        leftContent = getView(R.id.item_memorial_frame_content_left);
        leftTitleLayout = getView(R.id.item_memorial_frame_title_left);
        leftLamp = getView(R.id.item_memorial_lamp_left);
        leftLayout = getView(R.id.item_memorial_left_ll);
    }

    /**
     * isLeft picks the half to show, and isVisibility set to true hides both halves. INVISIBLE
     * keeps each hidden half's space, so row height does not change. selectedView follows isLeft
     * even when both halves are hidden.
     */
    public void setSideVisibility(boolean isLeft, boolean isVisibility) {
        leftFrame.setVisibility(isLeft && !isVisibility ? View.VISIBLE : View.INVISIBLE);
        leftFrameImage.setVisibility(isLeft && !isVisibility ?  View.VISIBLE : View.INVISIBLE);
        leftContent.setVisibility(isLeft && !isVisibility ?  View.VISIBLE : View.INVISIBLE);
        leftTitleLayout.setVisibility(isLeft && !isVisibility ? View.VISIBLE : View.INVISIBLE);
        leftLamp.setVisibility(isLeft && !isVisibility ? View.VISIBLE : View.INVISIBLE);
        leftLayout.setVisibility(isLeft && !isVisibility ?  View.VISIBLE : View.INVISIBLE);

        rightFrame.setVisibility(!isLeft && !isVisibility  ? View.VISIBLE : View.INVISIBLE);
        rightFrameImage.setVisibility(!isLeft && !isVisibility  ? View.VISIBLE : View.INVISIBLE);
        rightContent.setVisibility(!isLeft && !isVisibility  ? View.VISIBLE : View.INVISIBLE);
        rightTitleLayout.setVisibility(!isLeft && !isVisibility  ? View.VISIBLE : View.INVISIBLE);
        rightLamp.setVisibility(!isLeft && !isVisibility  ? View.VISIBLE : View.INVISIBLE);
        rightLayout.setVisibility(isLeft || isVisibility ? View.INVISIBLE : View.VISIBLE);
        if (isLeft) {
            selectedView = leftLayout;
        } else {
            selectedView = rightLayout;
        }
    }

    public void applyBackground(int pos) {
        // Example: position 8 gives 8 % 6 = 2, the third image, so rows 2, 8, 14 share a
        // background.
        bgLayout.setBackgroundResource(BACKGROUND_RES[pos % BACKGROUND_RES.length]);
    }

    /**
     * Null until setSideVisibility has run for this holder.
     */
    @Override
    public View getSelectedView() {
        return selectedView;
    }
}
