package com.calvovo.smarttool.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image in the record editor, which may stand for a video.
 */
public class DataImageView extends ImageView {
    private boolean video;

    public DataImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isVideo() {
        return video;
    }
}
