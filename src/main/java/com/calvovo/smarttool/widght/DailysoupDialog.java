/*
 * Shows one daily quote with its image, English and Chinese text, and the push date with a Chinese
 * weekday. onCreate reads the quote directly, so it must be non-null. Tapping collect may turn the
 * quote into a copy of its template, then sends it as an add-or-update request while the top
 * activity shows a loading dialog. On success the dialog marks the quote collected, dismisses
 * itself and shows a toast; on a failed result or an error it shows the message. The loading
 * dialog is hidden on every path.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.Dailysoup;
import com.calvovo.smarttool.utils.DateUtils;

import org.joda.time.DateTime;

import java.util.Map;

/**
 * 每日一句对话框
 */
public class DailysoupDialog extends Dialog {
    private TextView collectText;
    private ImageView backButton;
    private TextView timeText;
    private TextView chineseText;
    private TextView englishText;
    private Dailysoup dailysoup;
    private ImageView dailysoupImage;
    private ImageView galleryImage;

    public DailysoupDialog(Context context, Dailysoup dailysoup) {
        super(context, R.style.loadDialog);
        this.dailysoup = dailysoup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dailysoup);
        galleryImage = findViewById(R.id.iv_gallery);
        collectText = findViewById(R.id.tv_collect);
        dailysoupImage = findViewById(R.id.iv_dailysoup);
        backButton = findViewById(R.id.iv_back);
        timeText = findViewById(R.id.tv_time);
        chineseText = findViewById(R.id.tv_chinese);
        englishText = findViewById(R.id.tv_english);
        ImageLoader.loadImage(dailysoup.getImageurl(), dailysoupImage);
        englishText.setText(dailysoup.getEncontent());
        chineseText.setText(dailysoup.getContent());
        collectText.setText("收藏");
        collectText.setBackgroundResource(R.drawable.bg_round_180_4e8bff);
        // Joda's getDayOfWeek returns 1 for Monday through 7 for Sunday, and DateUtils turns that
        // number into the weekday name shown after 周.
        DateTime day = new DateTime(dailysoup.getPushtime());
        timeText.setText(day.toString("yyyy-MM-dd") + " 周" + DateUtils.getChineseWeekday(day.getDayOfWeek()));
        collectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dailysoup != null) {
                    // A null or 0 template id marks a quote that is not yet a copy: for example id
                    // 42 becomes template id 42, with id null and state "1". The change is made on
                    // the shared object, so a second tap skips this step.
                    if (dailysoup.getTemplateid() == null || dailysoup.getTemplateid() == 0) {
                        dailysoup.setTemplateid(dailysoup.getId());
                        dailysoup.setId(null);
                        dailysoup.setState("1");
                    }
                    ((BaseActivity) SmartToolApplication.getInstance().getTopActivity()).showLoadingDialog();
                    Map<String, String> params = ReportRequestBuilder.create()
                            .setAction(ApiCode.DailysoupAddOrUpdate.getNo()).setBody(dailysoup).buildParams();
                    SmartToolApplication.getLoginNetClient().submitAck(params).subscribe(new ApiSubscriber() {

                        @Override
                        public void onNext(Object o) {
                            // The result is cast because the subscriber receives a plain Object.
                            handleSaveResult((BaseNewResult) o);
                        }

                        @Override
                        public void onError(NetErrors.ApiException e) {
                            ((BaseActivity) SmartToolApplication.getInstance().getTopActivity()).hideLoadingDialog();
                            ToastUtils.showShortToast(e.getMessage());
                        }

                        public void handleSaveResult(BaseNewResult result) {
                            ((BaseActivity) SmartToolApplication.getInstance().getTopActivity()).hideLoadingDialog();
                            if (result.isSuccessful()) {
                                collectText.setText("已收藏");
                                collectText.setBackgroundResource(R.drawable.bg_round_180_4e8bff);
                                DailysoupDialog.this.dismiss();
                                // The application context is used because the dialog was dismissed
                                // on the line before.
                                ToastUtils.showShortToastInContext("收藏成功!\n请在龙猫助手-每日一句中查看", SmartToolApplication.getInstance());
                            } else {
                                ToastUtils.showShortToast(result.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }
}
