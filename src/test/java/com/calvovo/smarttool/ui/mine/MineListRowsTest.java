/*
 * Renders three list adapters from the Mine section inside a real RecyclerView under Robolectric
 * and checks the state of each laid-out row. The show helper hosts an adapter in a list of fixed
 * size and forces measure and layout, so getChildAt returns bound rows straight away. Each test
 * builds its items, passes the adapter through show, and inspects row views by id. Some items are
 * parsed from JSON with the app's converter; others are filled through setters.
 */
package com.calvovo.smarttool.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BaseAddBean;
import com.calvovo.smarttool.model.ExportButtonData;
import com.calvovo.smarttool.model.GoodsBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.ui.mine.listmanager.travel.TravelGoodsAdapter;
import com.calvovo.smarttool.ui.mine.pullout.export.ExportButtonAdapter;
import com.calvovo.smarttool.ui.mine.unconfirm.UnConfirmFolderAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rows of the export choices, the travel goods editor and the folder manager. */
@RunWith(RobolectricTestRunner.class)
public class MineListRowsTest {

    /**
     * Starts an Activity, puts the list inside a FrameLayout as its content, then measures and
     * lays it out at exactly 480 by 2000. Without this explicit pass the RecyclerView would have
     * no children yet, and getChildAt would return null. Rows falling below 2000 pixels would not
     * be children.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(480, 2000));
        activity.setContentView(root);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Builds a choice whose enabled value is the given number and whose title is fixed, then sets
     * the time flag. For example, choice(0, true) is a disabled choice that still claims a picked
     * time.
     */
    private ExportButtonData choice(int enabled, boolean timeSelected) {
        ExportButtonData data = JsonUtils.getInstance().getConverter()
                .fromJson("{\"enabled\":" + enabled + ",\"title\":\"日程\"}", ExportButtonData.class);
        data.setTimeSelected(timeSelected);
        return data;
    }

    @Test
    public void exportChoiceIsOnlyPickableWhenEnabledIsOne() {
        // The three rows are: enabled with a time picked, disabled with a time picked, and enabled
        // with none picked.
        RecyclerView list = show(new ExportButtonAdapter(Arrays.asList(choice(1, true), choice(0, true), choice(1, false))));
        View picked = list.getChildAt(0), disabled = list.getChildAt(1), open = list.getChildAt(2);
        assertTrue(picked.findViewById(R.id.tv_date_pick).isSelected());
        assertEquals(View.VISIBLE, picked.findViewById(R.id.iv_select).getVisibility());
        // The disabled row stays unselected and hides its mark even though its time flag is true,
        // so the enabled value overrides the time flag.
        assertFalse(disabled.findViewById(R.id.tv_date_pick).isEnabled());
        assertFalse(disabled.findViewById(R.id.tv_date_pick).isSelected());
        assertEquals(View.INVISIBLE, disabled.findViewById(R.id.iv_select).getVisibility());
        // With no time picked the mark is INVISIBLE rather than GONE, so it still takes up its
        // space in the row.
        assertEquals(View.INVISIBLE, open.findViewById(R.id.iv_select).getVisibility());
    }

    @Test
    public void travelGoodsEditModeMarksOnlyOwnGoodsForDeletion() {
        BaseAddBean section = new BaseAddBean();
        section.setSectionName("自定义");
        section.setType("0");
        // The own item has type 0 and is user-checked. The given item has type 1. In edit mode
        // only the own item should get the delete icon.
        GoodsBean own = new GoodsBean();
        own.setTagname("雨伞");
        own.setType("0");
        own.setUsercheck("1");
        GoodsBean given = new GoodsBean();
        given.setTagname("身份证");
        given.setType("1");
        // Arrays.asList is wrapped in an ArrayList so the adapter gets a resizable list. No click
        // is performed, so the listener is null.
        TravelGoodsAdapter adapter = new TravelGoodsAdapter(new ArrayList<MultiItemEntity>(Arrays.asList(section, own, given)), null);
        // Edit mode is set before show, so the first bind already uses it. The header then reads
        // 完成.
        adapter.setEditMode(true);
        RecyclerView list = show(adapter);
        assertEquals("完成", ((TextView) list.getChildAt(0).findViewById(R.id.edit_text)).getText().toString());
        TextView ownName = list.getChildAt(1).findViewById(R.id.tv_name);
        TextView givenName = list.getChildAt(2).findViewById(R.id.tv_name);
        assertTrue(ownName.isSelected());
        assertFalse(givenName.isSelected());
        // The left compound drawable, at index 0, is compared through its Robolectric shadow by
        // the resource it was created from.
        assertEquals(R.drawable.icon_res_delete, org.robolectric.Shadows.shadowOf(ownName.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(R.drawable.selector_travel_status2, org.robolectric.Shadows.shadowOf(givenName.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void folderManagerShowsHeaderAndAddEntry() {
        BaseAddBean header = new BaseAddBean();
        header.setSectionName("我的清单");
        header.setType("1");
        // The add entry is marked only by the foldername ADD.
        UnConfirmFolderListBean add = JsonUtils.getInstance().getConverter()
                .fromJson("{\"foldername\":\"ADD\"}", UnConfirmFolderListBean.class);
        List<MultiItemEntity> rows = new ArrayList<MultiItemEntity>(Arrays.asList(header, add));
        RecyclerView list = show(new UnConfirmFolderAdapter(rows, null));
        View headerRow = list.getChildAt(0);
        assertEquals("我的清单", ((TextView) headerRow.findViewById(R.id.selction_id)).getText().toString());
        assertEquals(View.VISIBLE, headerRow.findViewById(R.id.edit_text).getVisibility());
        // In this header the divider is GONE while the edit label stays visible.
        assertEquals(View.GONE, headerRow.findViewById(R.id.line_divider).getVisibility());
        // The add row shows an empty name, so the ADD marker never appears as text.
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }
}
