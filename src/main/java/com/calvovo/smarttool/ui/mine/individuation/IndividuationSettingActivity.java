/*
 * Shows a settings menu whose ring row opens the ring-customisation screen in the ring subpackage
 * and whose program row opens ProgramSettingActivity, both started without extras.
 */
package com.calvovo.smarttool.ui.mine.individuation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.mine.individuation.program.ProgramSettingActivity;

public class IndividuationSettingActivity extends BaseTitleActivity{

    private LinearLayout programLinear,ringLinear;
    private TextView noticeRingText,pushRingText;


    @Override
    protected int generateLayout() {
        return R.layout.activity_individuation_setting;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("个性化定制");


    }

    @Override
    protected void setListenner() {

        ringLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the class in the ring subpackage, not the class of the same name in this
                // package.
                startActivitywithnoBundle(com.calvovo.smarttool.ui.mine.individuation.ring.SpecificRingSettingActivity.class);
            }
        });

        programLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(ProgramSettingActivity.class);
            }
        });
    }

    @Override
    protected void setUpViews() {
        // setListenner dereferences ringLinear and programLinear, so these lookups must happen
        // before listeners are attached or the click setup throws a NullPointerException.
        ringLinear = findViewById(R.id.ring_linear);
        pushRingText = findViewById(R.id.tv_push_ring);

        programLinear = findViewById(R.id.program_linear);
        noticeRingText = findViewById(R.id.tv_notice_ring);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
