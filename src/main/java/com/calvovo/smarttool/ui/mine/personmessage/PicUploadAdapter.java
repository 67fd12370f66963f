/*
 * Binds PicUpload items into square grid cells. Each cell's width is a third of the screen width
 * after 40dp is taken off, and its height matches the width. An item whose picname is "ADD" shows
 * the add placeholder; any other item shows an image loaded from its picname.
 */
package com.calvovo.smarttool.ui.mine.personmessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PicUpload;

import java.util.List;

public class PicUploadAdapter extends BaseListAdapter<PicUpload> {


    public PicUploadAdapter(List<PicUpload> list, Context context, int layoutId) {
        super(list, context, layoutId);
    }


    @Override
    protected void bindView(int i, View view, ViewGroup viewGroup) {
        ImageView sugestimage = (ImageView) ViewHolder.findView(view, R.id.suggest_image);
        RelativeLayout addLinear = (RelativeLayout) ViewHolder.findView(view, R.id.add_linear);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // For example, a 1080px-wide screen at density 3 gives (1080 - 120) / 3 = 320px per cell,
        // with 40dp converted to 120px.
        layoutParams.width = (AppConfig.getScreenSize(context)[0] - DensityUtil.dpToPx(context, 40)) / 3;
        layoutParams.height = layoutParams.width;
        view.setLayoutParams(layoutParams);
        PicUpload mPicUpload = list.get(i);
        // "ADD" is a sentinel picname that marks the add-picture cell rather than a real image.
        if ("ADD".equals(mPicUpload.getPicname())) {
            addLinear.setVisibility(View.VISIBLE);
            sugestimage.setVisibility(View.GONE);
        } else {
            addLinear.setVisibility(View.GONE);
            sugestimage.setVisibility(View.VISIBLE);
            // An empty picname leaves the image view visible but skips loading.
            if (!TextUtils.isEmpty(mPicUpload.getPicname())) {
                ImageLoader.load(mPicUpload.getPicname(), sugestimage);
            }
        }
    }
}
