/*
 * Drop-down menu of up to six text rows (subtask, plan, location, delete, focus, picture) set up
 * by MoreSettingBuilder, which the popup keeps by reference instead of copying. The constructor
 * looks up the rows, applies the builder's touch options and sets the initial rows. A row tap
 * dismisses the popup, which calls the builder's dismiss listener, and then reports a fixed code
 * from 1 to 6 to the builder's item listener. Callers can change the rows later with setMode or
 * applyVisibility, and swap the builder with setSettings.
 */
package com.calvovo.smarttool.widght;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvovo.smarttool.R;

/**
 * 更多设置popupwindow
 */
public class MoreSettingPopup extends PopupWindow
        implements View.OnClickListener {

    /**
     * Held by reference. applyVisibility, dismiss, onClick and dimBackground read its fields when
     * called, so later changes to the builder show up there.
     */
    private MoreSettingBuilder settings;
    private TextView subtaskView;
    private TextView planView;
    private TextView locationView;
    private TextView deleteView;
    private TextView focusView;
    private TextView pictureView;
    private Context context;
    /**
     * Each divider is shown or hidden along with one row: 1 subtask, 2 plan, 3 location, 4 focus,
     * 5 picture. The delete row has no divider.
     */
    private View dividerView1, dividerView2, dividerView3, dividerView4, dividerView5;
    /**
     * Drives the picture row and divider 5 only inside setMode; applyVisibility uses the builder's
     * showPicture instead.
     */
    private boolean pictureEnabled = true;


    public MoreSettingPopup(Context context, MoreSettingBuilder settings) {
        super(context);

        this.context = context;
        this.settings = settings;
        View view = LayoutInflater.from(context).inflate(R.layout
                .layout_more_setting, (ViewGroup) getContentView(), true);
        // Each row and divider is looked up once here; the visibility methods only toggle these
        // references.
        subtaskView = (TextView) view.findViewById(R.id.tv_subtask);
        planView = (TextView) view.findViewById(R.id.tv_plan);
        locationView = (TextView) view.findViewById(R.id.tv_location);
        deleteView = (TextView) view.findViewById(R.id.tv_delete);
        focusView = (TextView) view.findViewById(R.id.tv_focus);
        pictureView = (TextView) view.findViewById(R.id.tv_picture);

        dividerView1 = view.findViewById(R.id.v_divider_1);
        dividerView2 = view.findViewById(R.id.v_divider_2);
        dividerView3 = view.findViewById(R.id.v_divider_3);
        dividerView4 = view.findViewById(R.id.v_divider_4);
        dividerView5 = view.findViewById(R.id.v_divider_5);

        // Both dimensions wrap content, so the popup takes the size of its visible rows.
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(view);

        subtaskView.setOnClickListener(this);
        planView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        focusView.setOnClickListener(this);
        pictureView.setOnClickListener(this);

        // Copied once at construction; after that only setPictureEnabled changes it, not the
        // builder.
        pictureEnabled = settings.pictureEnabled;

        setFocusable(true);
        // A BitmapDrawable made without a bitmap draws nothing, so the popup has a background
        // object but no visible one.
        setBackgroundDrawable(new BitmapDrawable());
        // The builder's touch options are applied only here; setSettings does not apply them
        // again.
        setOutsideTouchable(settings.outsideTouchable);
        setTouchInterceptEnabled(settings.interceptTouch);
        // Sets the initial rows from the builder flags, then from the builder's mode when one was
        // set. Later setMode calls override the subtask, plan, focus and picture rows.
        applyVisibility();
        setMode(settings.mode);
    }

    /**
     * When enabled, a touch reported as outside the popup dismisses it if it is showing and is
     * consumed. Any other event returns false so normal handling goes on. Passing false removes
     * the interceptor.
     */
    public void setTouchInterceptEnabled(boolean enabled) {
        if (enabled) {
            setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (isShowing()) {
                            dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {
            setTouchInterceptor(null);
        }
    }

    /**
     * Takes effect only on later setMode calls; call setMode again to update the visible rows.
     */
    public void setPictureEnabled(boolean enabled) {
        this.pictureEnabled = enabled;
    }

    /**
     * Shows or hides each row and its divider from the builder's flags. Unlike setMode, it also
     * covers the location and delete rows.
     */
    public void applyVisibility() {
        subtaskView.setVisibility(settings.showSubtask ? View.VISIBLE :
                View.GONE);
        dividerView1.setVisibility(settings.showSubtask ? View.VISIBLE : View.GONE);
        planView.setVisibility(settings.showPlan ? View
                .VISIBLE : View.GONE);
        dividerView2.setVisibility(settings.showPlan ? View.VISIBLE : View.GONE);
        focusView.setVisibility(settings.showFocus ?
                View.VISIBLE : View.GONE);
        dividerView4.setVisibility(settings.showFocus ? View.VISIBLE : View.GONE);
        locationView.setVisibility(settings.showLocation ?
                View.VISIBLE : View.GONE);
        dividerView3.setVisibility(settings.showLocation ? View.VISIBLE : View.GONE);
        pictureView.setVisibility(settings.showPicture ? View.VISIBLE :  View.GONE);
        dividerView5.setVisibility(settings.showPicture ? View.VISIBLE :  View.GONE);
        deleteView.setVisibility(settings.showDelete ?
                View.VISIBLE : View.GONE);
    }

    /**
     * 根据不同场景设置不同的显示模式
     *
     * @param mode 不同场景下需要的模式，取值0~4，其他值不做处理
     */
    public void setMode(int mode) {
        // Modes only change the subtask, plan, focus and picture rows: 0 shows subtask and plan, 1
        // subtask and focus, 2 plan, 3 none of those three, 4 subtask. The picture row follows
        // pictureEnabled in every mode. Any other value, such as the builder's default -1, changes
        // nothing.
        if (mode == 0) {
            subtaskView.setVisibility(View.VISIBLE);
            dividerView1.setVisibility(View.VISIBLE);
            planView.setVisibility(View.VISIBLE);
            dividerView2.setVisibility(View.VISIBLE);
            focusView.setVisibility(View.GONE);
            dividerView4.setVisibility(View.GONE);
            dividerView5.setVisibility(pictureEnabled ? View.VISIBLE : View.GONE);
            pictureView.setVisibility(pictureEnabled ? View.VISIBLE : View.GONE);
        } else if (1 == mode) {
            subtaskView.setVisibility(View.VISIBLE);
            dividerView1.setVisibility(View.VISIBLE);
            planView.setVisibility(View.GONE);
            dividerView2.setVisibility(View.GONE);
            focusView.setVisibility(View.VISIBLE);
            dividerView4.setVisibility(View.VISIBLE);
            dividerView5.setVisibility(pictureEnabled ? View.VISIBLE : View.GONE);
            pictureView.setVisibility(pictureEnabled ? View.VISIBLE : View.GONE);
        } else if (2 == mode) {
            subtaskView.setVisibility(View.GONE);
            dividerView1.setVisibility(View.GONE);
            planView.setVisibility(View.VISIBLE);
            dividerView2.setVisibility(View.VISIBLE);
            focusView.setVisibility(View.GONE);
            dividerView4.setVisibility(View.GONE);
            dividerView5.setVisibility(pictureEnabled ? View.VISIBLE : View.GONE);
            pictureView.setVisibility(pictureEnabled ? View.VISIBLE : View.GONE);
        } else if (3 == mode) {
            subtaskView.setVisibility(View.GONE);
            dividerView1.setVisibility(View.GONE);
            planView.setVisibility(View.GONE);
            dividerView2.setVisibility(View.GONE);
            focusView.setVisibility(View.GONE);
            dividerView4.setVisibility(View.GONE);
            dividerView5.setVisibility(pictureEnabled ? View.VISIBLE : View.GONE);
            pictureView.setVisibility(pictureEnabled ? View.VISIBLE : View.GONE);
        } else if (4 == mode) {
            subtaskView.setVisibility(View.VISIBLE);
            dividerView1.setVisibility(View.VISIBLE);
            planView.setVisibility(View.GONE);
            dividerView2.setVisibility(View.GONE);
            focusView.setVisibility(View.GONE);
            dividerView4.setVisibility(View.GONE);
            dividerView5.setVisibility(pictureEnabled ? View.VISIBLE : View.GONE);
            pictureView.setVisibility(pictureEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // These show overrides only pass through to PopupWindow and add no behaviour.
        super.showAsDropDown(anchor);
    }

    private void dimBackgroundIfNeeded() {
        if (settings.dimBackground) {
            dimBackground();
        }
    }

    public void dimBackground() {
        // The context must be an Activity, or the cast throws ClassCastException. An alpha of
        // 0.85f makes the whole activity window 85 percent opaque until something sets the alpha
        // again.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.85f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Calls the builder's dismiss listener after the popup closes, whether the dismissal came
        // from a row tap or from the touch interceptor.
        super.dismiss();
        if (settings.dismissListener != null) {
            settings.dismissListener.onDismiss();
        }
    }

    /**
     * Replaces the builder for later reads but does not redo visibility, mode or touch settings;
     * call applyVisibility or setMode to show the change.
     */
    public void setSettings(MoreSettingBuilder settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the dismiss listener runs before the item listener.
        dismiss();
        if (v == subtaskView) {
            // Each code belongs to a row, not to its position on screen: subtask 1, plan 2,
            // location 3, delete 4, focus 5, picture 6. The builder's itemClickListener must be
            // set, since it is not null-checked.
            settings.itemClickListener.onItemClick(1);
        } else if (v == planView) {
            settings.itemClickListener.onItemClick(2);
        } else if (v == locationView) {
            settings.itemClickListener.onItemClick(3);
        } else if (v == deleteView) {
            settings.itemClickListener.onItemClick(4);
        } else if (v == focusView) {
            settings.itemClickListener.onItemClick(5);
        } else if (v == pictureView) {
            settings.itemClickListener.onItemClick(6);
        }
    }


    /**
     * By default all six rows are visible, the dim, outside-touch and intercept options are false,
     * and a mode of -1 means no mode is applied at construction.
     */
    public static class MoreSettingBuilder {

        private boolean dimBackground;
        private Context context;
        private boolean outsideTouchable;
        private boolean interceptTouch;
        private boolean showSubtask = true;
        private boolean showPlan = true;
        private boolean showFocus = true;
        private boolean showLocation = true;
        private boolean showPicture = true;
        private boolean showDelete = true;
        private int mode = -1;
        private ItemClickListener itemClickListener;
        private DismissListener dismissListener;
        /**
         * Copied by the popup constructor; its starting value is true.
         */
        private boolean pictureEnabled = true;

        public MoreSettingBuilder(Context context) {
            this.context = context;
        }

        public MoreSettingBuilder setDimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }

        public MoreSettingBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }


        public MoreSettingBuilder setInterceptTouch(boolean interceptTouch) {
            this.interceptTouch = interceptTouch;
            return this;
        }

        public MoreSettingBuilder setShowSubtask(boolean showSubtask) {
            this.showSubtask = showSubtask;
            return this;
        }

        public MoreSettingBuilder setShowPlan(boolean showPlan) {
            this.showPlan = showPlan;
            return this;
        }

        public MoreSettingBuilder setShowFocus(boolean showFocus) {
            this.showFocus = showFocus;
            return this;
        }

        public MoreSettingBuilder setShowLocation(boolean showLocation) {
            this.showLocation = showLocation;
            return this;
        }

        public MoreSettingBuilder setShowPicture(boolean showPicture) {
            this.showPicture = showPicture;
            return this;
        }

        public MoreSettingBuilder setShowDelete(boolean showDelete) {
            this.showDelete = showDelete;
            return this;
        }

        /**
         * Applied after the show flags at construction, so a mode from 0 to 4 decides the subtask,
         * plan, focus and picture rows whatever their show flags say.
         */
        public MoreSettingBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public MoreSettingBuilder setItemClickListener(ItemClickListener
                                                               itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public MoreSettingBuilder setDismissListener(DismissListener
                                                             dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Each call builds a new popup that shares this builder instead of copying it.
         */
        public MoreSettingPopup build() {
            return new MoreSettingPopup(context, this);
        }


        public interface ItemClickListener {
            /**
             * position is the row code sent by onClick (1 to 6), not a list index.
             */
            void onItemClick(int position);
        }

        public interface DismissListener {
            /**
             * Called from the popup's dismiss() after PopupWindow has closed it.
             */
            void onDismiss();
        }


    }


}
