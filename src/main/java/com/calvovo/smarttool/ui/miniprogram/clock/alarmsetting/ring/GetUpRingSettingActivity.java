/*
 * Lets the user pick the wake-up alarm sound from a list holding one bundled default sound
 * followed by the sounds in the device's internal audio media store. setUpDatas seeds the chosen
 * ring from the intent extras and starts a CursorLoader. When the query finishes, loadRings builds
 * FoucesRingBean rows, marks the row whose code matches the JSON saved in UserPrefs, and installs
 * the adapter. Tapping an unmarked row moves the mark, saves that bean back to UserPrefs as JSON,
 * posts a refresh event on EventBus and previews the sound through MediaVibrator. The save button
 * only finishes the activity, and previews are stopped in onDestroy.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.ring;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.model.RingSelectItem;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.miniprogram.clock.adapter.FocusRingAdapter;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GetUpRingSettingActivity extends BaseTitleActivity implements LoaderManager.LoaderCallbacks {
    private ListView ringListView;
    private static final int LOADER_ID = 1;
    private FocusRingAdapter ringAdapter;
    /**
     * Passed to setSelection once the adapter is set. Nothing shown changes it, so the list opens
     * scrolled to the first row.
     */
    private int selectedPosition = 0;
    public RingSelectItem selectedRing;
    /**
     * Numbers the media-store rings as the strings "1", "2", "3" and so on. These codes are what
     * the saved selection is matched against in loadRings.
     */
    private int customRingCount = 0;
    private AlarmClockBean alarmClock;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are raw-typed, so the data arrives as Object. It is the Cursor produced by
        // the CursorLoader from onCreateLoader.
        loadRings(loader, (Cursor) data);
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_ring_setting_clock;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("闹钟铃声");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("保存");
        // Placeholder selection for when no extras are passed. "default_ring_url" is one of the
        // sentinels getRingDisplayName maps to a string resource.
        selectedRing = new RingSelectItem();
        selectedRing.setName(getString(R.string.default_ring));
        selectedRing.setUrl("default_ring_url");
        //初始化被选中状态
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("select_ring_item")) {
            RingSelectItem ringSelectItem = (RingSelectItem) bundle.getSerializable("select_ring_item");
            if (ringSelectItem != null) {
                selectedRing = ringSelectItem;
            }
            // The alarm is read only when "select_ring_item" is present. Its sound path then
            // overrides both the URL and the name, even on a ring supplied in the extras; for
            // example "/x/Beep.ogg" becomes the name "Beep".
            alarmClock = (AlarmClockBean) bundle.getParcelable("alarmclock");
            if (alarmClock != null) {
                selectedRing.setUrl(alarmClock.getSoundpath());
                selectedRing.setName(getRingDisplayName(alarmClock.getSoundpath(), context));
            }
        }
        // When the query completes, onLoadFinished runs, which in turn calls loadRings.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    protected void setListenner() {
        ringListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks on positions outside the adapter's items.
                if (ringAdapter.getCount() > position) {
                    final FoucesRingBean ringBean = (FoucesRingBean) ringAdapter.getItem(position);
                    // Tapping the row that is already marked does nothing: no save, no event and
                    // no replay.
                    if (!ringBean.isSelected()) {
                        for (FoucesRingBean bean : ringAdapter.getList()) {
                            bean.setSelected(false);
                        }
                        ringBean.setSelected(true);
                        // The whole bean is stored as JSON. Only its code is compared when
                        // loadRings restores the mark on the next load.
                        UserPrefs.getDefaultInstance().setGetupClockRing(JsonUtils.getInstance().getJsonParser().toJson(ringBean));
                        EventBus.getDefault().post("EVENT_KEY_FRESH_CLOCK_GETUPRING");
                        ringAdapter.notifyDataSetChanged();
                        // Type "1" is the bundled sound, found as a raw resource by its name
                        // through getIdentifier. Media-store rows (type "2") are played from their
                        // file path.
                        if ("1".equals(ringBean.getType())) {
                            int resource = context.getResources().getIdentifier(ringBean.getLocalUrlResource(), "raw", context.getPackageName());
                            MediaVibrator.getInstance(context).playResource(resource, false, false);
                        } else {
                            MediaVibrator.getInstance(context).playUrl(ringBean.getUrl(), false, false);
                        }
                    }
                }
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written here, because each tap has already saved its selection.
                context.finish();
            }
        });
    }

    @Override
    protected void setUpViews() {
        ringListView = (ListView) findViewById(R.id.recycle_dowload);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // There is no selection clause, so every internal audio file is returned. Only its name
        // and path are fetched, sorted by display name.
        return new CursorLoader(context,
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                        MediaStore.Audio.AudioColumns.DATA
                }, null, null, MediaStore.Audio.AudioColumns.DISPLAY_NAME);
    }

    /**
     * Builds the list with the default ring first, then one entry per distinct display name, in
     * the loader's DISPLAY_NAME order. The cursor stays open: the loader owns it.
     */
    public void loadRings(Loader<Cursor> loader, Cursor cursor) {
        List<FoucesRingBean> beanList = null;
        switch (loader.getId()) {
            case LOADER_ID:
                beanList = new ArrayList<>();
                FoucesRingBean defaultRing = new FoucesRingBean();
                defaultRing.setType("1");
                defaultRing.setTitle("默认");
                defaultRing.setLocalUrlResource("ring_weac_alarm_clock_default");
                defaultRing.setCode("individuation_basic");
                beanList.add(defaultRing);
                HashSet<String> filterRings = new HashSet<>();
                if (cursor != null) {
                    // On an empty cursor, isAfterLast is true right away, so only the default row
                    // is listed.
                    cursor.moveToFirst();
                    String name;
                    String url;
                    while (!cursor.isAfterLast()) {
                        name = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        // Duplicates are filtered on the full display name before the extension is
                        // stripped. So "a.ogg" and "a.mp3" both get rows, and both are titled "a".
                        if (name != null && !filterRings.contains(name)) {
                            filterRings.add(name);
                            name = stripExtension(name);
                            url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                            FoucesRingBean systemRing = new FoucesRingBean();
                            customRingCount += 1;
                            systemRing.setCode(customRingCount + "");
                            systemRing.setUrl(url);
                            systemRing.setTitle(name);
                            systemRing.setType("2");
                            beanList.add(systemRing);
                        }
                        cursor.moveToNext();
                    }
                }

                Type ringFoucesType = new TypeToken<FoucesRingBean>() {
                }.getType();
                String getUpClockRings = UserPrefs.getDefaultInstance().getGetupClockRing();
                // When the stored string parses to null, no row is marked.
                FoucesRingBean getUpClockRing = JsonUtils.getInstance().getJsonParser().fromJson(getUpClockRings, ringFoucesType);
                if (getUpClockRing != null) {
                    for (FoucesRingBean foucesRingBean : beanList) {
                        // The default row's code is "individuation_basic", and the others are
                        // counter strings. The first row with an equal code gets the mark.
                        if (getUpClockRing.getCode().equals(foucesRingBean.getCode())) {
                            foucesRingBean.setSelected(true);
                            break;
                        }
                    }
                }
                if (null != beanList && beanList.size() > 0) {
                    ringAdapter = new FocusRingAdapter(beanList, context, R.layout.item_ring_setting);
                    ringListView.setAdapter(ringAdapter);
                    ringListView.setSelection(selectedPosition);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Previews are stopped when the screen closes, except while MediaVibrator.looping is set.
        if (!MediaVibrator.looping) {
            MediaVibrator.getInstance(context).stopAll();
        }
    }

    /**
     * 去掉文件的扩展名
     */
    public static String stripExtension(String str) {
        if (str == null)
            return null;
        // Uses the last dot, so "a.b.ogg" gives "a.b" and ".ogg" gives "". Names without a dot
        // come back unchanged.
        int pos = str.lastIndexOf(".");
        if (pos > -1 && pos < str.length()) {
            str = str.substring(0, pos);
        }
        return str;
    }

    /**
     * Maps the two sentinel paths to string resources. Any other path yields its last segment
     * without the extension, for example "/media/alarms/Beep.ogg" gives "Beep". Returns null when
     * the path is empty or has no "/".
     */
    public static String getRingDisplayName(String soundpath, Context context) {
        String name = null;
        if ("default_ring_url".equals(soundpath)) {
            name = context.getResources().getString(R.string.default_ring);
        } else if ("no_ring_url".equals(soundpath)) {
            name = context.getResources().getString(R.string.no_ring);
        } else {
            if (TextUtils.isEmpty(soundpath) || soundpath.lastIndexOf("/") == -1) {
            } else {
                int start = soundpath.lastIndexOf("/");
                name = soundpath.substring(start + 1);
                name = stripExtension(name);
            }
        }
        return name;
    }
}
