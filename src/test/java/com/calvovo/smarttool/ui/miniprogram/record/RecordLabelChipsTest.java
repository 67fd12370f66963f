/*
 * Builds a label adapter over a two-entry list, lays its RecyclerView out by hand, checks each
 * row's views and then taps the second row. The adapter's listener is a method reference that
 * stores every tapped view in a list, so the test reads the tapped view's id and tags afterwards
 * instead of mocking a listener.
 */
package com.calvovo.smarttool.ui.miniprogram.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.MyLabelBean;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter.LabelRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writing a summary: the label chips under the editor. The "record_add" entry is the
 * add-label button, the others show their name and selection, and a tap hands the screen the
 * chip's label and position.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordLabelChipsTest {

    @Test
    public void addEntryIsAButtonAndLabelsReportTheirTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<View> tapped = new ArrayList<>();
        // The listener receives the clicked View; collecting it lets the assertions below inspect
        // what the adapter attached to that view.
        LabelRecyclerAdapter adapter = new LabelRecyclerAdapter(tapped::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        MyLabelBean add = new MyLabelBean();
        add.setId("record_add");
        MyLabelBean work = new MyLabelBean();
        work.setId("7");
        work.setTagname("工作");
        work.setSelected(true);
        adapter.setData(Arrays.asList(add, work));
        // Without an explicit measure and layout the RecyclerView creates no rows, and
        // findViewHolderForAdapterPosition would return null below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        View addRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, addRow.findViewById(R.id.add_label).getVisibility());
        assertEquals(View.GONE, addRow.findViewById(R.id.tv_label).getVisibility());

        View workRow = list.findViewHolderForAdapterPosition(1).itemView;
        TextView name = workRow.findViewById(R.id.tv_label);
        assertEquals("工作", name.getText().toString());
        assertTrue(name.isSelected());
        // This checks only that the view is not visible, so either GONE or INVISIBLE passes.
        assertFalse(workRow.findViewById(R.id.add_label).getVisibility() == View.VISIBLE);

        workRow.performClick();
        assertEquals(R.id.label_item_linear, tapped.get(0).getId());
        assertSame(work, tapped.get(0).getTag());
        // The literal 1 boxes to Integer, so this passes only if the adapter stored the position
        // as an Integer; a Long tag would fail it.
        assertEquals(1, tapped.get(0).getTag(R.id.click_id));
    }
}
