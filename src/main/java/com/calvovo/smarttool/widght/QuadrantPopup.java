/*
 * Pops up a four-cell chooser and reports the tapped cell to one listener as an index from 0 to 3.
 * The content is inflated and wired in the constructor, so the popup can be set up before it is
 * shown. dim() darkens the host activity's whole window, and the overridden dismiss() restores it.
 */
package com.calvovo.smarttool.widght;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calvovo.smarttool.R;

/**
 * 四象限选择窗口
 */

public class QuadrantPopup extends PopupWindow implements View.OnClickListener {

    private View rootView;
    private Activity activity;
    /**
     * Set only by dim(), so dismissal restores the alpha only when this popup changed it.
     */
    private boolean dimBackground = false;
    private LinearLayout position1Layout;
    private LinearLayout position2Layout;
    private LinearLayout position3Layout;
    private LinearLayout position4Layout;
    private OnPositionSelectedListener listener;

    public QuadrantPopup(Activity activity) {
        super(activity);
        rootView= LayoutInflater.from(activity).inflate(R.layout.layout_pop_quadrant,null);
        position1Layout= (LinearLayout) rootView.findViewById(R.id.ll_position_1);
        position2Layout= (LinearLayout) rootView.findViewById(R.id.ll_position_2);
        position3Layout= (LinearLayout) rootView.findViewById(R.id.ll_position_3);
        position4Layout= (LinearLayout) rootView.findViewById(R.id.ll_position_4);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(rootView);
        // Focusable, with outside touches enabled and a background drawable set, so a touch
        // outside the popup or the back key dismisses it through the overridden dismiss().
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.activity=activity;

        position1Layout.setOnClickListener(this);
        position2Layout.setOnClickListener(this);
        position3Layout.setOnClickListener(this);
        position4Layout.setOnClickListener(this);
    }

    public QuadrantPopup dim(){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha 0.3 leaves the activity window 30% opaque until dismiss() sets it back to 1.
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
        dimBackground = true;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dimBackground) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }

    public QuadrantPopup setOnPositionSelectedListener(OnPositionSelectedListener listener){
        this.listener=listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first restores the window alpha before the listener runs; with no listener
        // set, a tap only closes the popup.
        dismiss();
        if (listener!=null){
            switch (v.getId()){
                case R.id.ll_position_1:
                    listener.onPositionSelected(0);
                    break;
                case R.id.ll_position_2:
                    listener.onPositionSelected(1);
                    break;
                case R.id.ll_position_3:
                    listener.onPositionSelected(2);
                    break;
                case R.id.ll_position_4:
                    listener.onPositionSelected(3);
                    break;
            }
        }
    }

    /**
     * Receives 0 for ll_position_1, 1 for ll_position_2, 2 for ll_position_3 and 3 for
     * ll_position_4.
     */
    public interface OnPositionSelectedListener{
        void onPositionSelected(int index);
    }
}
