/*
 * Builds LittleAppAdapter directly and checks the delete icon of one bound row at a time.
 * program() makes a bean whose code doubles as its name. deleteIcon() creates and binds a fresh
 * holder inside a throwaway FrameLayout and returns its im_delete view, so every check reflects
 * the adapter's flags at that moment. The test walks through edit mode off, then edit mode on,
 * then locked.
 */
package com.calvovo.smarttool.ui.timehepler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.LittleProgram;
import com.calvovo.smarttool.ui.timehepler.adapter.LittleAppAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The mini-program grid's rules: in edit mode clock and dailyrecord cannot be hidden; a pending request locks the icons. */
@RunWith(RobolectricTestRunner.class)
public class LittleAppAdapterTest {

    private static LittleProgram.SapplistBean program(String code) {
        LittleProgram.SapplistBean bean = new LittleProgram.SapplistBean();
        bean.setAppcode(code);
        bean.setAppname(code);
        return bean;
    }

    private static View deleteIcon(LittleAppAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The holder is created for the view type at that position, matching what a RecyclerView
        // would request before binding.
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView.findViewById(R.id.im_delete);
    }

    @Test
    public void editModeHidesOnlyHideablePrograms_andLockDisablesTheIcon() {
        List<LittleProgram.SapplistBean> programs = new ArrayList<>();
        programs.add(program("clock"));
        programs.add(program("weather"));
        LittleAppAdapter adapter = new LittleAppAdapter(programs, true);

        // Outside edit mode even weather, which is hideable, keeps its icon invisible.
        assertEquals(View.INVISIBLE, deleteIcon(adapter, 1).getVisibility());

        adapter.setEditMode(true);
        // In edit mode clock, at position 0, still keeps its icon invisible.
        assertEquals(View.INVISIBLE, deleteIcon(adapter, 0).getVisibility());
        View weather = deleteIcon(adapter, 1);
        assertEquals(View.VISIBLE, weather.getVisibility());
        assertTrue(weather.isEnabled());

        adapter.setLocked(true);
        // Locking keeps the icon visible but disables it; the fresh bind picks the flag up.
        assertFalse(deleteIcon(adapter, 1).isEnabled());
    }
}
