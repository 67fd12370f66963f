/*
 * Pops up a focusable four-column grid of health images for the user to pick from. The constructor
 * inflates the layout, sizes the window to its content and binds the image list to an adapter;
 * tapping a cell reports that item to the select listener, if any, and dismisses the popup.
 * Dimming lowers the host activity window's alpha while shown, and dismiss restores it only when
 * dimming was turned on, so the context must be an Activity whenever dimming is used.
 */
package com.calvovo.smarttool.widght;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.HealthImage;

import java.util.ArrayList;
import java.util.List;

public class HealthImagePopupWindow extends PopupWindow {
    private RecyclerView recyclerView;
    private Context context;
    /**
     * True only between enableDimBackground and the next dismiss; tells dismiss whether the window
     * alpha must be restored.
     */
    private boolean dimmed;
    private OnImageSelectListener listener;

    public HealthImagePopupWindow(Context context, ArrayList<HealthImage> datas) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_heatlh_title, (ViewGroup) (getContentView()), true);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // Outside touches both reach the window and, through the interceptor below, close it.
        setOutsideTouchDismiss(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context.getApplicationContext(), 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        HealthImageAdapter adapter = new HealthImageAdapter(R.layout.adapter_gird_healh, datas);
        recyclerView.setAdapter(adapter);

    }

    /**
     * With true, an ACTION_OUTSIDE touch closes the popup if it is showing and is consumed; other
     * events pass through. False removes the interceptor.
     */
    public void setOutsideTouchDismiss(boolean outsideTouchDismiss) {
        if (outsideTouchDismiss) {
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

    public HealthImagePopupWindow setImageSelectListener(OnImageSelectListener listener){
        this.listener = listener;
        return this;
    }

    public interface OnImageSelectListener{
         void onImageSelected(HealthImage healthDataBean);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * Dims right away, so it works before or after showing; returns this for chaining.
     */
    public HealthImagePopupWindow enableDimBackground() {
        dimmed = true;
        applyDim();
        return this;
    }

    /**
     * Sets the activity window's alpha to 0.85 without setting dimmed, so calling it alone is not
     * undone by dismiss.
     */
    public void applyDim() {
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = 0.85f;
        ((Activity) context).getWindow().setAttributes(layoutParams);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (dimmed) {
            WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
            layoutParams.alpha = 1f;
            ((Activity) context).getWindow().setAttributes(layoutParams);
        }
        // Cleared after every dismiss, so a later dismiss leaves the alpha alone until dimming is
        // enabled again.
        dimmed = false;
    }

    class HealthImageAdapter extends BaseQuickAdapter<HealthImage, BaseViewHolder> {
        public HealthImageAdapter(int layoutResId, List<HealthImage> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final HealthImage healthDataBean) {
            ImageView imageView = (ImageView) helper.getView(R.id.imageView);
            ImageLoader.loadImage(healthDataBean.getColorimg(), imageView);
            helper.setOnClickListener(R.id.flImage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Looks the item up by the holder's current adapter position at click time
                        // rather than using the item bound in convert.
                        listener.onImageSelected(getData().get(helper.getAdapterPosition()));
                    }
                    HealthImagePopupWindow.this.dismiss();
                }
            });
        }
    }
}
