/*
 * Wraps a VoiceRecordView in a full-width PopupWindow that slides in with the shared dialog
 * animation and is shown at the bottom of a given view's window. Callers reach the inner view
 * through setRecordCallback or getRecordView.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calvovo.smarttool.R;

/**
 * 录音popup
 */
public class VoiceRecordPopup extends PopupWindow {
    private Context context;
    private VoiceRecordView recordView;

    public VoiceRecordPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView(){
        // Inflated with no parent because the popup sets its own width and height below.
        View contentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_voice_record, null);
        recordView = contentView.findViewById(R.id.vrv_record);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.dialog_anim_style);

        // Color 0 is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Places the popup at the bottom of root's window with no offsets; root only identifies the
     * window.
     */
    public void showAtBottom(View root){
        showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    public void setRecordCallback(VoiceRecordView.UserActionCallback callback){
        // recordView is null if the layout has no vrv_record view, and then the callback is
        // dropped.
        if (recordView != null){
            recordView.setUserActionCallback(callback);
        }
    }

    public VoiceRecordView getRecordView() {
        return recordView;
    }
}
