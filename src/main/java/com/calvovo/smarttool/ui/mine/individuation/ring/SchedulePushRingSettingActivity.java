/*
 * Lets the user choose how schedule notifications alert (vibrate, quiet, ring, or ring and
 * vibrate) and which sound is used. The four mode tabs live in a header view; setUpDatas restores
 * the saved mode and starts a loader that queries the device's internal audio store. When the
 * cursor arrives, onCursorLoaded builds one shared items list, with a section of bundled sounds
 * followed by a section of system sounds de-duplicated by display name, and marks the saved sound.
 * The list is shown only in the two ringing modes. Tab clicks and item clicks write to UserPrefs
 * and post "EVENT_KEY_FRESH_PUSH_RING" on EventBus.
 */
package com.calvovo.smarttool.ui.mine.individuation.ring;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.BaseTitleActivity;
import android.support.v7.widget.DividerItemDecoration;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BaseAddBean;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.google.gson.reflect.TypeToken;
import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Package:com.calvovo.smarttool.ui.mine.individuation.ring
 */

public class SchedulePushRingSettingActivity extends BaseTitleActivity implements LoaderManager.LoaderCallbacks {
    //振动
    public static final int TYPE_VIBRATE = 1;
    //安静
    public static final int TYPE_QUIET = 2;
    //响铃
    public static final int TYPE_RING = 3;
    //振铃并行
    public static final int TYPE_RING_AND_VIBRATE = 4;
    /**
     * Scratch reference to the most recent system ring built in onCursorLoaded; it is reassigned
     * for each new row.
     */
    public FoucesRingBean currentRing;
    private TextView vibrateTab;
    private TextView quietTab;
    private TextView ringTab;
    private TextView ringAndVibrateTab;
    private RecyclerView recyclerView;
    private RingSettingAdapter adapter;
    private LinearLayout headerView;
    /**
     * Running counter used as the code of system rings, so the first unique title gets "1", the
     * next "2", and so on.
     */
    private int ringIndex = 0;
    /**
     * Shared backing list. It is passed to the adapter at construction and handed back with
     * setNewData when a ringing tab is chosen, so its rows survive a switch to vibrate or quiet
     * and back.
     */
    private List<MultiItemEntity> items = new ArrayList<>();

    @Override
    protected int generateLayout() {
        return R.layout.activity_ring_setting;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("通知音效");
        // The adapter starts on the items list, which stays empty until the loader delivers.
        adapter = new RingSettingAdapter(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        // Selects the tab for the stored mode; any other stored value leaves all four tabs
        // unselected.
        int ringScheduleNoticeType = UserPrefs.getDefaultInstance().getRingScheduleNoticeType();
        if (ringScheduleNoticeType == SchedulePushRingSettingActivity.TYPE_VIBRATE) {
            vibrateTab.setSelected(true);
        } else if (ringScheduleNoticeType == SchedulePushRingSettingActivity.TYPE_QUIET) {
            quietTab.setSelected(true);
        } else if (ringScheduleNoticeType == SchedulePushRingSettingActivity.TYPE_RING) {
            ringTab.setSelected(true);
        } else if (ringScheduleNoticeType == SchedulePushRingSettingActivity.TYPE_RING_AND_VIBRATE) {
            ringAndVibrateTab.setSelected(true);
        }
        // The query runs asynchronously: onCreateLoader builds it and onLoadFinished fills the
        // list.
        getSupportLoaderManager().initLoader(LOADER_ID_LOCAL_RING, null, this);
    }

    @Override
    protected void setListenner() {
        // Each of the four tab handlers makes its own tab the only selected one, saves the mode
        // and posts the refresh event. Vibrate and quiet then empty the list, while ring and
        // ring-and-vibrate restore items.
        vibrateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateTab.setSelected(true);
                quietTab.setSelected(false);
                ringTab.setSelected(false);
                ringAndVibrateTab.setSelected(false);
                UserPrefs.getDefaultInstance().setRingScheduleNoticeType(SchedulePushRingSettingActivity.TYPE_VIBRATE);
                EventBus.getDefault().post("EVENT_KEY_FRESH_PUSH_RING");
                // A new empty list is passed, so the shared items list itself is not cleared.
                adapter.setNewData(new ArrayList<MultiItemEntity>());
            }
        });

        quietTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateTab.setSelected(false);
                quietTab.setSelected(true);
                ringTab.setSelected(false);
                ringAndVibrateTab.setSelected(false);
                UserPrefs.getDefaultInstance().setRingScheduleNoticeType(SchedulePushRingSettingActivity.TYPE_QUIET);
                EventBus.getDefault().post("EVENT_KEY_FRESH_PUSH_RING");
                adapter.setNewData(new ArrayList<MultiItemEntity>());
            }
        });

        ringTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateTab.setSelected(false);
                quietTab.setSelected(false);
                ringTab.setSelected(true);
                ringAndVibrateTab.setSelected(false);
                UserPrefs.getDefaultInstance().setRingScheduleNoticeType(SchedulePushRingSettingActivity.TYPE_RING);
                EventBus.getDefault().post("EVENT_KEY_FRESH_PUSH_RING");
                // Hands back the same items list, so earlier selections are still shown.
                adapter.setNewData(items);
            }
        });

        ringAndVibrateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateTab.setSelected(false);
                quietTab.setSelected(false);
                ringTab.setSelected(false);
                ringAndVibrateTab.setSelected(true);
                UserPrefs.getDefaultInstance().setRingScheduleNoticeType(SchedulePushRingSettingActivity.TYPE_RING_AND_VIBRATE);
                EventBus.getDefault().post("EVENT_KEY_FRESH_PUSH_RING");
                adapter.setNewData(items);
            }
        });

        // Uses the adapter created in setUpDatas, so that has to run before this.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity multiItemEntity = SchedulePushRingSettingActivity.this.adapter.getItem(position);
                // Section header rows (BaseAddBean) are ignored; only ring rows react, and a row
                // that is already selected is left alone.
                if (!(multiItemEntity instanceof BaseAddBean)) {
                    if (multiItemEntity instanceof FoucesRingBean) {
                        final FoucesRingBean ringBean = (FoucesRingBean) multiItemEntity;
                        if (!ringBean.isSelected()) {
                            for (MultiItemEntity item : SchedulePushRingSettingActivity.this.adapter.getData()) {
                                if (item instanceof FoucesRingBean) {
                                    ((FoucesRingBean) item).setSelected(false);
                                }
                            }

                            ringBean.setSelected(true);
                            // The saved JSON is matched by code in onCursorLoaded on the next
                            // visit. For system rings the code is their position in the
                            // name-sorted, de-duplicated list, so a stored "3" selects whichever
                            // title is third at that time.
                            UserPrefs.getDefaultInstance().setPushNoticeMusic(JsonUtils.getInstance().getParser().toJson(ringBean));
                            EventBus.getDefault().post("EVENT_KEY_FRESH_PUSH_RING");
                            SchedulePushRingSettingActivity.this.adapter.notifyDataSetChanged();
                            // Bundled sounds (type "1") resolve their raw resource id by name;
                            // system sounds (type "2") play from the file path taken from the DATA
                            // column.
                            if ("1".equals(ringBean.getType())) {
                                int ringId = context.getResources().getIdentifier(ringBean.getLocalUrlResource(), "raw", context.getPackageName());
                                MediaVibrator.getInstance(context).playResource(ringId, false, false);
                            } else {
                                MediaVibrator.getInstance(context).playUrl(ringBean.getUrl(), false, false);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void setUpViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_dowload);
        // Inflated without a parent because the adapter attaches it as a header in setUpDatas; the
        // four tabs are looked up inside it, so this must run before setUpDatas and setListenner.
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.headerview_ring_setting, null);
        vibrateTab = (TextView) headerView.findViewById(R.id.tv_vibrate);
        quietTab = (TextView) headerView.findViewById(R.id.tv_quiet);
        ringTab = (TextView) headerView.findViewById(R.id.tv_ring);
        ringAndVibrateTab = (TextView) headerView.findViewById(R.id.tv_ring_and_vibrate);
    }

    /**
     * Id passed to initLoader and checked again in populateRingList.
     */
    private static final int LOADER_ID_LOCAL_RING = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the internal audio store for display name, file path and duration, sorted by
        // display name; that order decides the codes given to system rings.
        return new CursorLoader(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, null, null, MediaStore.Audio.Media.DISPLAY_NAME);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are declared without a type argument, so the data arrives as Object and is
        // cast to a Cursor here.
        populateRingList(loader, (Cursor) data);
    }

    public void populateRingList(Loader<Cursor> loader, Cursor data) {
        // Dispatches by loader id; only LOADER_ID_LOCAL_RING is handled and other ids are ignored.
        switch (loader.getId()) {
            case LOADER_ID_LOCAL_RING:
                SchedulePushRingSettingActivity.this.onCursorLoaded(data);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Appends to the items field. When the cursor is null, only the bundled section is appended,
     * and none of the marking or adapter update below runs.
     */
    private void onCursorLoaded(Cursor cursor) {
        Set<String> titleSet = new HashSet<>();
        BaseAddBean addBean = new BaseAddBean();
        addBean.setSectionName("本地铃声");
        items.add(addBean);

        // 内置音乐
        List<FoucesRingBean> localList = buildBuiltInRings();
        items.addAll(localList);

        if (cursor != null) {
            BaseAddBean addBean1 = new BaseAddBean();
            addBean1.setSectionName("系统铃声");
            items.add(addBean1);

            // Walks every row from first to last; null titles and titles already seen are skipped,
            // so of any duplicates the first in sort order is kept.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

                //去重
                if (title != null && !titleSet.contains(title)) {
                    titleSet.add(title);
                    // The shown title drops the extension, so "Beep.ogg" becomes "Beep", while the
                    // set holds full names, so "Beep.ogg" and "Beep.mp3" both appear.
                    String ringTitle = stripExtension(title);
                    String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    currentRing = new FoucesRingBean();
                    ringIndex++;
                    currentRing.setCode(ringIndex + "");
                    currentRing.setUrl(url);
                    currentRing.setTitle(ringTitle);
                    currentRing.setType("2");
                    // Duration is in milliseconds and is reduced to whole seconds. Above 60
                    // seconds it is split into minutes and seconds: 125000 ms gives 125 s, shown
                    // as "2分5秒", and 120000 ms gives "2分". Up to 60 seconds only seconds are
                    // shown, so 60000 ms gives "60秒", and anything under one second becomes 0 and
                    // is shown as "1秒".
                    int seconds = (int) duration / 1000;
                    if (seconds > 60) {
                        int min = seconds / 60;
                        if (seconds % 60 != 0) {
                            currentRing.setSeconds(min + "分" + seconds % 60 + "秒");
                        } else {
                            currentRing.setSeconds(min + "分");
                        }
                    } else {
                        currentRing.setSeconds(seconds == 0 ? "1秒" : seconds + "秒");
                    }
                    items.add(currentRing);
                }

                cursor.moveToNext();
            }

            // Matches the saved push sound by code and marks the first match in list order, so
            // bundled rows are checked before system rows.
            Type pushType = new TypeToken<FoucesRingBean>() {
            }.getType();
            String pushNoticeMusic = UserPrefs.getDefaultInstance().getPushNoticeMusic();
            FoucesRingBean curPushRing = JsonUtils.getInstance().getParser().fromJson(pushNoticeMusic, pushType);
            if (curPushRing != null) {
                for (MultiItemEntity item : items) {
                    if (item instanceof FoucesRingBean) {
                        FoucesRingBean ringBean = (FoucesRingBean) item;
                        if (curPushRing.getCode().equals(ringBean.getCode())) {
                            ringBean.setSelected(true);
                            break;
                        }
                    }
                }
            }

            // Rows are shown only for ring or ring-and-vibrate; any other mode gets an empty list,
            // as when those tabs are tapped.
            int ringScheduleNoticeType = UserPrefs.getDefaultInstance().getRingScheduleNoticeType();
            if (ringScheduleNoticeType == TYPE_RING || ringScheduleNoticeType == TYPE_RING_AND_VIBRATE) {
                adapter.setNewData(items);
            } else {
                adapter.setNewData(new ArrayList<MultiItemEntity>());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player is released only when its static looping flag is false; otherwise it
        // is not released here.
        if (!MediaVibrator.looping) {
            MediaVibrator.getInstance(context).release();
        }
    }

    /**
     * Removes the text from the last dot onward: "a.b.ogg" gives "a.b" and ".ogg" gives an empty
     * string. A string without a dot, or an empty string, comes back unchanged, and null returns
     * null.
     */
    public static String stripExtension(String str) {
        if (str == null) {
            return null;
        }
        if (str.length() > 0) {
            int pos = str.lastIndexOf('.');
            if (pos > -1 && pos < str.length()) {
                return str.substring(0, pos);
            }
        }
        return str;
    }

    /**
     * Maps two fixed marker values to string resources. Otherwise it takes the part after the last
     * slash and strips its extension, so "media/audio/Beep.ogg" gives "Beep"; an empty value or
     * one without a slash returns null.
     */
    public static String getRingTitle(String ringUrl, Context context) {
        if ("no_ring_url".equals(ringUrl)) {
            return context.getResources().getString(R.string.no_ring);
        } else if ("default_ring_url".equals(ringUrl)) {
            return context.getResources().getString(R.string.default_ring);
        }
        if (!TextUtils.isEmpty(ringUrl) && ringUrl.lastIndexOf('/') != -1) {
            int start = ringUrl.lastIndexOf('/');
            ringUrl = ringUrl.substring(start + 1);
            return stripExtension(ringUrl);
        }
        return null;
    }

    /**
     * 内置音乐
     */
    private List<FoucesRingBean> buildBuiltInRings() {
        // Builds the bundled sounds in display order, each of type "1". The first has title "默认",
        // resource "push_notice" and code "individuation_basic"; every other entry uses one name
        // as its title, resource and code. The seconds values are fixed labels, not read from the
        // files.
        List<FoucesRingBean> list = new ArrayList<>();

        FoucesRingBean localRng = new FoucesRingBean();
        localRng.setType("1");
        localRng.setTitle("默认");
        localRng.setSeconds("15秒");
        localRng.setLocalUrlResource("push_notice");
        localRng.setCode("individuation_basic");
        list.add(localRng);

        FoucesRingBean localRng1 = new FoucesRingBean();
        localRng1.setType("1");
        localRng1.setTitle("cbsessed");
        localRng1.setLocalUrlResource("cbsessed");
        localRng1.setCode("cbsessed");
        localRng1.setSeconds("11秒");
        list.add(localRng1);

        FoucesRingBean localRng2 = new FoucesRingBean();
        localRng2.setType("1");
        localRng2.setTitle("fingerboard");
        localRng2.setLocalUrlResource("fingerboard");
        localRng2.setCode("fingerboard");
        localRng2.setSeconds("3秒");
        list.add(localRng2);

        FoucesRingBean localRng3 = new FoucesRingBean();
        localRng3.setType("1");
        localRng3.setTitle("hawaiian_smile");
        localRng3.setLocalUrlResource("hawaiian_smile");
        localRng3.setCode("hawaiian_smile");
        localRng3.setSeconds("8秒");
        list.add(localRng3);

        FoucesRingBean localRng4 = new FoucesRingBean();
        localRng4.setType("1");
        localRng4.setTitle("keyboard");
        localRng4.setLocalUrlResource("keyboard");
        localRng4.setCode("keyboard");
        localRng4.setSeconds("4秒");
        list.add(localRng4);

        FoucesRingBean localRng5 = new FoucesRingBean();
        localRng5.setType("1");
        localRng5.setTitle("melodious");
        localRng5.setLocalUrlResource("melodious");
        localRng5.setCode("melodious");
        localRng5.setSeconds("5秒");
        list.add(localRng5);

        FoucesRingBean localRng6 = new FoucesRingBean();
        localRng6.setType("1");
        localRng6.setTitle("melody");
        localRng6.setLocalUrlResource("melody");
        localRng6.setCode("melody");
        localRng6.setSeconds("10秒");
        list.add(localRng6);

        FoucesRingBean localRng7 = new FoucesRingBean();
        localRng7.setType("1");
        localRng7.setTitle("mysterious");
        localRng7.setLocalUrlResource("mysterious");
        localRng7.setCode("mysterious");
        localRng7.setSeconds("10秒");
        list.add(localRng7);

        FoucesRingBean localRng8 = new FoucesRingBean();
        localRng8.setType("1");
        localRng8.setTitle("simple_song");
        localRng8.setLocalUrlResource("simple_song");
        localRng8.setCode("simple_song");
        localRng8.setSeconds("9秒");
        list.add(localRng8);

        FoucesRingBean localRng9 = new FoucesRingBean();
        localRng9.setType("1");
        localRng9.setTitle("soul");
        localRng9.setLocalUrlResource("soul");
        localRng9.setCode("soul");
        localRng9.setSeconds("11秒");
        list.add(localRng9);

        FoucesRingBean localRng10 = new FoucesRingBean();
        localRng10.setType("1");
        localRng10.setTitle("tap");
        localRng10.setLocalUrlResource("tap");
        localRng10.setCode("tap");
        localRng10.setSeconds("8秒");
        list.add(localRng10);

        FoucesRingBean localRng11 = new FoucesRingBean();
        localRng11.setType("1");
        localRng11.setTitle("buzzing");
        localRng11.setLocalUrlResource("buzzing");
        localRng11.setCode("buzzing");
        localRng11.setSeconds("1秒");
        list.add(localRng11);

        FoucesRingBean localRng12 = new FoucesRingBean();
        localRng12.setType("1");
        localRng12.setTitle("chime");
        localRng12.setLocalUrlResource("chime");
        localRng12.setCode("chime");
        localRng12.setSeconds("1秒");
        list.add(localRng12);

        FoucesRingBean localRng13 = new FoucesRingBean();
        localRng13.setType("1");
        localRng13.setTitle("dingdong");
        localRng13.setLocalUrlResource("dingdong");
        localRng13.setCode("dingdong");
        localRng13.setSeconds("1秒");
        list.add(localRng13);

        FoucesRingBean localRng14 = new FoucesRingBean();
        localRng14.setType("1");
        localRng14.setTitle("pipa");
        localRng14.setLocalUrlResource("pipa");
        localRng14.setCode("pipa");
        localRng14.setSeconds("1秒");
        list.add(localRng14);

        FoucesRingBean localRng15 = new FoucesRingBean();
        localRng15.setType("1");
        localRng15.setTitle("xylophone");
        localRng15.setLocalUrlResource("xylophone");
        localRng15.setCode("xylophone");
        localRng15.setSeconds("1秒");
        list.add(localRng15);

        FoucesRingBean localRng16 = new FoucesRingBean();
        localRng16.setType("1");
        localRng16.setTitle("dexterous");
        localRng16.setLocalUrlResource("dexterous");
        localRng16.setCode("dexterous");
        localRng16.setSeconds("3秒");
        list.add(localRng16);

        FoucesRingBean localRng17 = new FoucesRingBean();
        localRng17.setType("1");
        localRng17.setTitle("guitar");
        localRng17.setLocalUrlResource("guitar");
        localRng17.setCode("guitar");
        localRng17.setSeconds("6秒");
        list.add(localRng17);

        FoucesRingBean localRng18 = new FoucesRingBean();
        localRng18.setType("1");
        localRng18.setTitle("radio_station");
        localRng18.setLocalUrlResource("radio_station");
        localRng18.setCode("radio_station");
        localRng18.setSeconds("7秒");
        list.add(localRng18);

        FoucesRingBean localRng19 = new FoucesRingBean();
        localRng19.setType("1");
        localRng19.setTitle("rhythm");
        localRng19.setLocalUrlResource("rhythm");
        localRng19.setCode("rhythm");
        localRng19.setSeconds("4秒");
        list.add(localRng19);
        return list;
    }
}
