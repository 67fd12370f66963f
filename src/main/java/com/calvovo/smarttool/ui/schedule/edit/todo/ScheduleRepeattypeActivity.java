/*
 * Lists the repeat options passed in the starting intent and returns the tapped one as the
 * activity result. The list arrives under the "repeat_type_data" extra, and the chosen
 * OptionMenuBean goes back under the same key with RESULT_OK.
 */
package com.calvovo.smarttool.ui.schedule.edit.todo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.ui.schedule.adapter.AheadTimeAdapter;

import java.util.List;

public class ScheduleRepeattypeActivity extends BaseTitleActivity {
    private ListView repeatTypeList;
    private List<OptionMenuBean> options;
    private AheadTimeAdapter adapter;

    @Override
    protected void setUpViews() {
        repeatTypeList = (ListView)findViewById(R.id.lv_repeattype);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("重复");
        Bundle bundle = getIntent().getExtras();
        // Without this extra, options and adapter stay null, the list shows nothing, and the click
        // listener's check ignores taps.
        if(bundle != null && bundle.containsKey("repeat_type_data")){
            options = bundle.getParcelableArrayList("repeat_type_data");
            adapter = new AheadTimeAdapter(options,context);
            repeatTypeList.setAdapter(adapter);
        }
    }

    @Override
    protected void setListenner() {
        repeatTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The size check keeps a position past the end of options from throwing; with 3
                // options, only positions 0 to 2 return a result.
                if(options != null && options.size() > i){
                    OptionMenuBean optionMenuBean = options.get(i);
                    Intent intent = new Intent();
                    intent.putExtra("repeat_type_data",optionMenuBean);
                    ScheduleRepeattypeActivity.this.setResult(RESULT_OK,intent);
                    context.finish();
                }
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_schedule_repeat_type;
    }
}
