package com.calvovo.smarttool.ui.plan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.plan.main.AllPlanActivity;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 35: the all-plans screen lists the plans stored for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsePlansJobTest {

    @After
    public void close() {
        FlowManager.close();
    }

    @Test
    public void allPlansScreenListsAStoredPlan() throws Exception {
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).setToken("t1");
        UserPrefs.getDefaultInstance().setUsercode("user1");
        TimeSequenceDatabase.initDatabase(RuntimeEnvironment.getApplication(), "user1");
        UserPrefs.getDefaultInstance().setDbInit(true);
        PlanBasicData plan = new PlanBasicData();
        plan.setId(7);
        plan.setTitle("每天跑步");
        plan.setTodotype("ns");
        plan.setDelstate(1);
        TodoPlanRepository.getInstance().savePlanData(plan);

        AllPlanActivity activity = Robolectric.buildActivity(AllPlanActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.base_plan_recyclerview);
        TextView title = null;
        for (int i = 0; i < 300 && title == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 3000);
            title = list.findViewById(R.id.plan_all_title_iv);
        }
        assertEquals("每天跑步", title.getText().toString());
    }
}
