/*
 * Checks PracticalRecyclerView's loading switch and that the adapter takes view types from its
 * rows. Row reports the type it is given, and Adapter inflates R.layout.toast_layout for every
 * view type and binds nothing. The test expects the inner RecyclerView to be invisible after
 * setAdapterWithLoading and visible once setData brings rows.
 */
package com.calvovo.library.practicalrecyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calvovo.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PracticalRecyclerViewTest {

    static class Row implements ItemType {
        final int type;

        Row(int type) {
            this.type = type;
        }

        @Override
        public int itemType() {
            // The adapter returns this as the view type, which the test checks as 7.
            return type;
        }
    }

    static class Adapter extends AbstractAdapter<Row, AbstractViewHolder<Row>> {
        @Override
        protected AbstractViewHolder<Row> onCreateHolder(ViewGroup parent, int viewType) {
            // The empty anonymous subclass makes a holder for any view type.
            return new AbstractViewHolder<Row>(parent, R.layout.toast_layout) {
            };
        }

        @Override
        protected void onBindHolder(AbstractViewHolder<Row> holder, int position) {
        }
    }

    @Test
    public void rowsTakeTheirItemTypeAndLoadingGivesWayToContentWhenDataArrives() {
        PracticalRecyclerView view = new PracticalRecyclerView(RuntimeEnvironment.getApplication());
        Adapter adapter = new Adapter();
        view.setAdapterWithLoading(adapter);
        // The RecyclerView is expected as the first child.
        RecyclerView list = (RecyclerView) view.getChildAt(0);
        assertEquals(View.INVISIBLE, list.getVisibility());

        adapter.setData(Arrays.asList(new Row(3), new Row(7)));
        assertEquals(View.VISIBLE, list.getVisibility());
        // Position 1 holds Row(7), so its view type is 7.
        assertEquals(7, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemCount());
    }
}
