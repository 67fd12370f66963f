/*
 * List adapter for the pictures and videos in a record's detail view. Each row loads its bitmap
 * asynchronously and, once the bitmap is loaded, resizes the image view to the screen width less
 * 20dp while keeping the picture's aspect ratio. A row shows a video marker unless the item has
 * type "1", and shows a delete button only while the adapter is editable. The delete button
 * carries the bean and position for the listener passed at construction.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.RecordDetailPicBean;

import java.util.List;

public class RecordDetailPicAdapter extends BaseListAdapter<RecordDetailPicBean> {
    private boolean editable;//是否处在编辑状态

    public RecordDetailPicAdapter(List<RecordDetailPicBean> list, Context context, int layout, View.OnClickListener listener) {
        super(list, context, layout, listener);
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * The flag is read only when a row binds, so rows already on screen keep the old state until
     * they are bound again.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void bindView(int position, View convertView, ViewGroup parent) {
        RecordDetailPicBean bean = this.list.get(position);
        ImageView imageMode = ViewHolder.findView(convertView, R.id.image);
        ImageView image_video = ViewHolder.findView(convertView, R.id.image_video);
        ImageView delete = ViewHolder.findView(convertView, R.id.image_delete);
        // Only image type "1" hides the video marker; any other value, null included, shows it.
        if ("1".equals(bean.getImageType())) {
            image_video.setVisibility(View.GONE);
        } else {
            image_video.setVisibility(View.VISIBLE);
        }
        if (editable) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        // The delete view carries the bean as its default tag and the position under video_id, and
        // the shared listener from the constructor handles its clicks.
        delete.setTag(bean);
        delete.setTag(R.id.video_id, position);
        delete.setOnClickListener(itemClickListener);
        // The ImageViewTarget is bound to this row's image view, so the size change happens only
        // when the bitmap arrives.
        ImageLoader.loadBitmap(bean.getImagePath(), new ImageViewTarget<Bitmap>(imageMode) {
            @Override
            protected void setResource(Bitmap resource) {
                imageMode.setImageBitmap(resource);
                ViewGroup.LayoutParams params = imageMode.getLayoutParams();
                // 图片宽度为屏幕宽度减去20dp，高度按图片比例计算
                params.width = AppConfig.getScreenSize(context)[0] - DensityUtil.dip2px(context, 20.0F);
                // Height keeps the bitmap's aspect ratio in integer pixels. Example: a 1080 px
                // screen at density 3 gives 1080 - 60 = 1020 px, and an 800 x 600 bitmap then gets
                // 1020 * 600 / 800 = 765 px. Multiplying before dividing keeps the fraction.
                params.height = (params.width) * resource.getHeight() / resource.getWidth();
                imageMode.setLayoutParams(params);
            }
        });
    }
}
