/*
 * Binds two day-type RecordBean rows through RecordSummaryAdapter inside a real RecyclerView, then
 * reads their TextViews. One row is a written summary with content and a fixed date. The other is
 * a fake, empty placeholder dated now. The list must be measured and laid out before
 * findViewHolderForAdapterPosition can return bound holders.
 */
package com.calvovo.smarttool.ui.miniprogram.record;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BankBean;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.bank.BankListActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The day-summary journal: a written day reads as its month in words, its day and its text;
 * today's placeholder row (no summary yet) shows only the invitation to write one.
 */
@RunWith(RobolectricTestRunner.class)
public class DaySummaryRowsTest {


    @Test
    public void writtenDayAndTodaysPlaceholderRows() {
        // Any screen of the app's base class hosts the list; the bank picker is one in the build.
        Intent intent = new Intent().putParcelableArrayListExtra("bank_list_extra", new ArrayList<BankBean>());
        BaseActivity host = Robolectric.buildActivity(BankListActivity.class, intent).setup().get();
        // The written row is dated 8 March 2026 at 21:00 local time, so its month should read in
        // words for March and its day as "8".
        RecordBean written = record("今天完成了三件事", new DateTime(2026, 3, 8, 21, 0).getMillis(), false);
        // The placeholder is fake, has no content and is dated now, so the title should be hidden
        // and the tv_miaosu prompt shown instead.
        RecordBean placeholder = record("", DateTime.now().getMillis(), true);
        RecordSummaryAdapter adapter = new RecordSummaryAdapter(Arrays.asList(written, placeholder), host);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        // measure(0, 0) passes UNSPECIFIED on both axes, and layout then gives a 1080 x 1920 box,
        // enough room for both rows to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // findViewHolderForAdapterPosition returns null for positions that have not been laid out,
        // so the layout above is required.
        View day = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("三月", ((TextView) day.findViewById(R.id.month)).getText().toString());
        assertEquals("8", ((TextView) day.findViewById(R.id.day)).getText().toString());
        assertEquals("今天完成了三件事", ((TextView) day.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, day.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, day.findViewById(R.id.tv_miaosu).getVisibility());

        View today = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, today.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.tv_miaosu).getVisibility());
    }

    /**
     * Builds a day summary bean; fake is what marks today's placeholder row.
     */
    private static RecordBean record(String content, long date, boolean fake) {
        RecordBean bean = new RecordBean();
        bean.setContent(content);
        bean.setRecorddate(date);
        bean.setSummarytype("day");
        bean.setFake(fake);
        return bean;
    }
}
