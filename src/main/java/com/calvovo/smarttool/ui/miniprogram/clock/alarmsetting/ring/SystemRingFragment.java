/*
 * Lists the device's internal audio files as plain text rows, after two fixed entries for the
 * default ring and no ring, on one page of a ViewPager. setUpData starts a CursorLoader on the
 * media store, and loadRings turns each row into a map with "ring_name" and "ring_url" keys for a
 * SimpleAdapter. A tap previews the choice through MediaVibrator: the bundled default resource, a
 * stop, or the file path. It then redraws the CustomRingFragment on page 1 of the activity's
 * ViewPager so both pages refresh.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.ring;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleFragment;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.RingSelectItem;
import com.calvovo.smarttool.utils.MediaVibrator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SystemRingFragment extends BaseTitleFragment implements LoaderManager.LoaderCallbacks {
    private TextView emptyView;
    private ListView ringListView;
    private static final int LOADER_ID = 1;
    SimpleAdapter adapter;
    private int noRingPosition = 0;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        loadRings(loader, (Cursor) data);
    }

    @Override
    protected int generateLayout() {
        return R.layout.fm_ring_system_ring;
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // Uses the fragment's own LoaderManager. onLoadFinished then forwards the cursor to
        // loadRings.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    protected void setUpView(View rootView) {
        ringListView = (ListView) rootView.findViewById(R.id.system_ring_list);
        emptyView = (TextView) rootView.findViewById(R.id.empty);
    }

    @Override
    protected void setListenner() {
        ringListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every item is one of the String maps built in loadRings, so the unchecked cast
                // holds.
                Map<String, String> mApp = (Map<String, String>) adapter.getItem(position);
                String name = mApp.get("ring_name");
                String miniPicUrl = mApp.get("ring_url");
                //首先改变视图
                adapter.notifyDataSetChanged();
                RingSelectItem ringSelectItem = new RingSelectItem();
                ringSelectItem.setName(name);
                ringSelectItem.setUrl(miniPicUrl);
                // Page index 0, while the custom-ring page is fetched at index 1 below.
                ringSelectItem.setRingPager(0);
                // The two sentinel URLs from the fixed entries pick the bundled sound or silence.
                // Every other value is a media-store file path.
                switch (miniPicUrl) {
                    case "default_ring_url":
                        MediaVibrator.getInstance(getActivity()).playResource(R.raw.ring_weac_alarm_clock_default, false, false);
                        break;
                    case "no_ring_url":
                        MediaVibrator.getInstance(getActivity()).stopAll();
                        break;
                    default:
                        MediaVibrator.getInstance(getActivity()).playUrl(miniPicUrl, false, false);
                        break;
                }
                ViewPager viewPager1 = (ViewPager) getActivity().findViewById(R.id.person_viewpager);
                // The cast requires page 1 of the activity's pager to hold a CustomRingFragment.
                // Any other page type throws ClassCastException.
                CustomRingFragment personCenterFragMentPager = (CustomRingFragment) viewPager1.getAdapter().instantiateItem(viewPager1, 1);
                //部件已经更新，更新viewpager中的视图
                if (personCenterFragMentPager.adapter != null) {
                    personCenterFragMentPager.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(),
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                        MediaStore.Audio.AudioColumns.DATA
                }, null, null, MediaStore.Audio.AudioColumns.DISPLAY_NAME);
    }

    public void loadRings(Loader<Cursor> loader, Cursor cursor) {
        List rings = null;
        switch (loader.getId()) {
            case LOADER_ID:
                HashSet<String> filterRings = new HashSet<>();
                rings = new ArrayList<>();
                Map<String, String> map = new HashMap<String, String>();
                map.put("ring_name", getString(R.string.default_ring));
                map.put("ring_url", "default_ring_url");
                rings.add(map);
                // The fixed entries' names join the filter, so a media file whose display name
                // exactly equals one of them is not listed again.
                filterRings.add(getString(R.string.default_ring));
                map = new HashMap<String, String>();
                map.put("ring_name", getString(R.string.no_ring));
                map.put("ring_url", "no_ring_url");
                rings.add(map);
                filterRings.add(getString(R.string.no_ring));
                if (getString(R.string.no_ring).equals(null)) {
                    noRingPosition = rings.size() - 1;
                }
                String name;
                String url;
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        name = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        // Duplicates are dropped on the full display name, before the extension is
                        // removed. So "a.ogg" and "a.mp3" become two rows both showing "a".
                        if (name != null && !filterRings.contains(name)) {
                            filterRings.add(name);
                            name = stripExtension(name);
                            url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                            map = new HashMap<String, String>();
                            map.put("ring_name", name);
                            map.put("ring_url", url);
                            rings.add(map);
                            if (name.equals(null)) {
                                noRingPosition = rings.size() - 1;
                            }
                        }
                        cursor.moveToNext();
                    }
                }
                if (null == rings || rings.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Only "ring_name" is bound to the text view. "ring_url" stays in the map for the
                // click handler to read.
                adapter = new SimpleAdapter(getActivity(), rings, android.R.layout.simple_list_item_1, new String[]{"ring_name"}, new int[]{android.R.id.text1});
                ringListView.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    protected void loadData() {
    }

    /**
     * 去掉文件的扩展名
     */
    public static String stripExtension(String str) {
        if (str == null) return null;
        // Cuts at the last dot, so "Beep.ogg" gives "Beep" and "a.b.ogg" gives "a.b". A name
        // without a dot is returned unchanged.
        int pos = str.lastIndexOf(".");
        if (pos > -1 && pos < str.length()) {
            str = str.substring(0, pos);
        }
        return str;
    }
}
