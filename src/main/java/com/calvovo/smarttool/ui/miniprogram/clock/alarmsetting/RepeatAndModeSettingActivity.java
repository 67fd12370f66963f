/*
 * Shows a toggle list, seven weekday names when the "ringsetting" extra is "repeat" and three ring
 * modes when it is "ringmode", and hands the selection back to the caller. Tapping a row flips its
 * flag; leaving by the title-bar back button or system back returns RESULT_OK with the adapter's
 * boolean array under "clock_repeat" in either mode.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.miniprogram.clock.adapter.WeekSelectAdapter;

public class RepeatAndModeSettingActivity  extends BaseTitleActivity {
    private ListView listView;
    private WeekSelectAdapter adapter;
    /**
     * Initial flags from the caller's "clock_repeat" extra, one per weekday row; applied only in
     * repeat mode.
     */
    private boolean[] repeatDays;

    @Override
    protected int generateLayout() {
        return R.layout.activity_repeat;
    }

    @Override
    protected void setUpDatas() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            String title = bundle.getString("ringsetting");
            repeatDays=bundle.getBooleanArray("clock_repeat");
            // Any value other than "repeat", null included, gets the ring-mode title, but
            // loadAdapter builds a list only for "repeat" or "ringmode", so otherwise adapter
            // stays null.
            if ("repeat".equals(title)){
                mTitle.setText("重复");
            }else {
                mTitle.setText("响铃模式");
            }

            loadAdapter(title);
        }

    }

    @Override
    protected void setListenner() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean[] selected = adapter.getSelected();
                // Flips the tapped row in the array the adapter returns, then passes it back and
                // redraws so the row shows its new state.
                selected[position] = !selected[position];

                adapter.setSelected(selected);
                adapter.notifyDataSetChanged();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.putExtra("clock_repeat",adapter.getSelected());
                setResult(Activity.RESULT_OK, mIntent);
                context.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Mirrors the title-bar back handler so both ways out deliver the same result.
        Intent mIntent = new Intent();
        mIntent.putExtra("clock_repeat",adapter.getSelected());
        setResult(Activity.RESULT_OK, mIntent);
        context.finish();
    }

    @Override
    protected void setUpViews() {
        listView = findViewById(R.id.setting_list);
    }

    private void loadAdapter(String title){
        if (!TextUtils.isEmpty(title)){
            if ("repeat".equals(title)){
                final String weeks[]={"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
                adapter = new WeekSelectAdapter(weeks,context, R.layout.item_ring_setting);
                if (repeatDays!=null){
                    adapter.setSelected(repeatDays);
                }
                listView.setAdapter(adapter);
            }else if ("ringmode".equals(title)){
                final String models[]={"淡入淡出","缓慢变大","缓慢变小"};
                adapter = new WeekSelectAdapter(models,context,R.layout.item_ring_setting);
                listView.setAdapter(adapter);
            }

        }
    }
}
