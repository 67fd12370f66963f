/*
 * Lets the user confirm a centre crop of a picture passed in the intent. setUpDatas decodes and
 * shows the source. The confirm tap computes the largest centred frame of the requested aspect,
 * saves it, sets the result and closes. The decoded source is kept in a field so the click handler
 * can crop it later.
 */
package com.calvovo.smarttool.ui.mine.personmessage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "image_list" path to the centre frame, whose height is "rate" times
 * its width (1 when not given), and writes it as JPEG to AppConfig.headerImagePath, where the
 * caller reads it back after RESULT_OK.
 */
public class ClipHeadImgActivity extends BaseTitleActivity {
    private ImageView clipImage;
    private TextView confirmText;
    private Bitmap source;

    @Override
    protected int generateLayout() {
        return R.layout.activity_clip_head_img;
    }

    @Override
    protected void setUpViews() {
        clipImage = (ImageView) findViewById(R.id.clip_image);
        confirmText = (TextView) findViewById(R.id.clip_confirm);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("裁剪");
        source = BitmapFactory.decodeFile(getIntent().getStringExtra("image_list"));
        // A missing or undecodable file closes the screen before anything is shown.
        if (source == null) {
            ToastUtils.showShortToast("图片无法打开");
            finish();
            return;
        }
        clipImage.setImageBitmap(source);
    }

    @Override
    protected void setListenner() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a 1000x800 source with rate 1.5 gives width min(1000, 533) = 533
                // and height min(800, 799) = 799. That yields a 533x799 frame at offset (233, 0).
                float rate = getIntent().getFloatExtra("rate", 1f);
                int width = Math.min(source.getWidth(), (int) (source.getHeight() / rate));
                // Capping again keeps the frame inside the source even if float rounding of width
                // * rate comes out just above the source height.
                int height = Math.min(source.getHeight(), (int) (width * rate));
                Bitmap clipped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                        (source.getHeight() - height) / 2, width, height);
                File file = new File(AppConfig.headerImagePath);
                // Creates the target's folder first; the file itself is overwritten on each save.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    // RESULT_OK is set only after compress has written to the open stream. On
                    // IOException no result is set, so the caller gets the default
                    // RESULT_CANCELED, and the screen still closes.
                    setResult(RESULT_OK);
                } catch (IOException e) {
                    ToastUtils.showShortToast("图片保存失败");
                }
                finish();
            }
        });
    }
}
