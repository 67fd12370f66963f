/*
 * Lists repeat options received under "repeat_type_data" and returns the one the user taps. The
 * chosen OptionMenuBean goes back to the caller under the same key with RESULT_OK, and the screen
 * then finishes.
 */
package com.calvovo.smarttool.ui.schedule.edit.plan;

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
	private AheadTimeAdapter adapter;
	private List<OptionMenuBean> options;

	@Override
	protected void setUpViews() {
		repeatTypeList = (ListView) findViewById(R.id.lv_repeattype);
	}

	@Override
	protected void setUpDatas() {
		mTitle.setText("重复");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("repeat_type_data")) {
				// Without this extra no adapter is set and options stays null, so the list is
				// empty and taps do nothing.
				options = extras
						.getParcelableArrayList("repeat_type_data");
				adapter = new AheadTimeAdapter(options, context);
				repeatTypeList.setAdapter(adapter);
			}
		}
	}

	@Override
	protected void setListenner() {
		repeatTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Guards against a null list or a position past its end before reading the option.
				if(null != options && options.size() > position) {
					OptionMenuBean optionMenuBean = options.get(position);
					Intent intent = new Intent();
					intent.putExtra("repeat_type_data", optionMenuBean);
					setResult(RESULT_OK, intent);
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
