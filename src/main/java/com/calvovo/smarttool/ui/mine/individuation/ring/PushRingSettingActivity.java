/*
 * Builds the notification sound picker: a "local rings" section of built-in raw-resource rings,
 * then a "system rings" section read from the device's internal audio MediaStore through a
 * CursorLoader. setUpDatas starts the loader, and onLoadFinished passes the cursor to
 * bindRingList. bindRingList builds the section headers and ring beans, marks the saved choice,
 * and creates and attaches the adapter with its click handler. Tapping a ring saves it as JSON in
 * UserPrefs, posts "EVENT_KEY_FRESH_PUSH_RING" on EventBus and plays a preview. stripExtension and
 * getRingDisplayName are static helpers that turn file names or paths into display titles.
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
import android.view.View;
import android.widget.LinearLayout;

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

public class PushRingSettingActivity extends BaseTitleActivity implements LoaderManager.LoaderCallbacks{
    private static final int RING_LOADER_ID = 1;
    private RecyclerView recyclerView;
    private RingSettingAdapter adapter;
    /**
     * Counter that gives system rings the codes "1", "2" and so on. It is only ever incremented,
     * so numbering starts at 1 only on the first load of this activity instance.
     */
    private int localRingCount=0;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindRingList(loader, (Cursor) data);
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_ring_setting;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("通知音效");
        // initLoader reuses a loader already registered under this id instead of starting a new
        // query.
        getSupportLoaderManager().initLoader(RING_LOADER_ID, null, PushRingSettingActivity.this);
    }

    @Override
    protected void setListenner() {
    }

    @Override
    protected void setUpViews() {
        recyclerView=(RecyclerView)findViewById(R.id.recycle_dowload);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads only the display name and file path of every internal audio row (no selection),
        // sorted by display name.
        return new CursorLoader(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[]{"_display_name", "_data"}, null, null, "_display_name");
    }

    /**
     * Holds the last system ring built; each cursor row overwrites it.
     */
    public FoucesRingBean currentRing;

    public void bindRingList(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case RING_LOADER_ID:
                // Tracks display names already added so each name produces one row, the first in
                // sort order.
                Set<String> ringList = new HashSet<>();
                List<MultiItemEntity> multiItemEntitys = new ArrayList<>();
                BaseAddBean localHead=new BaseAddBean();
                localHead.setSectionName("本地铃声");
                multiItemEntitys.add(localHead);
                // The built-in rings are added before the null check, but the list is shown only
                // when the cursor is non-null, because the adapter is created inside that branch.
                multiItemEntitys.addAll(buildDefaultRings());
                if (data != null) {
                    BaseAddBean systemHead=new BaseAddBean();
                    systemHead.setSectionName("系统铃声");
                    multiItemEntitys.add(systemHead);
                    for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {
                        String ringName = data.getString(data.getColumnIndex("_display_name"));
                        // Duplicates are detected on the full name before the extension is
                        // removed, so "a.ogg" and "a.mp3" are both kept and both titled "a".
                        if (ringName != null && !ringList.contains(ringName)) {
                            ringList.add(ringName);
                            ringName = stripExtension(ringName);
                            String url = data.getString(data.getColumnIndex("_data"));
                            currentRing = new FoucesRingBean();
                            localRingCount++;
                            // System ring codes depend on scan position, so a saved system choice
                            // is matched back by its place in the sorted list, not by its path.
                            currentRing.setCode("" + localRingCount);
                            currentRing.setUrl(url);
                            currentRing.setTitle(ringName);
                            // Type "2" makes the click handler play the stored file path instead
                            // of a raw resource.
                            currentRing.setType("2");
                            multiItemEntitys.add(currentRing);
                        }
                    }
                    //选中已保存的通知音效
                    Type notificMusicType = new TypeToken<FoucesRingBean>(){}.getType();
                    String noticefMusic = UserPrefs.getDefaultInstance().getPushNoticeMusic();
                    FoucesRingBean notificMusic = JsonUtils.getInstance().getParser().fromJson(noticefMusic, notificMusicType);
                    if (notificMusic != null) {
                        for (MultiItemEntity item : multiItemEntitys) {
                            if (item instanceof FoucesRingBean) {
                                FoucesRingBean ringItem = (FoucesRingBean) item;
                                // The first ring whose code equals the saved code is marked, and
                                // the search stops there.
                                if (notificMusic.getCode().equals(ringItem.getCode())) {
                                    ringItem.setSelected(true);
                                    break;
                                }
                            }
                        }
                    }
                    // A new adapter and click listener are created on each load result, replacing
                    // whatever the view held.
                    adapter = new RingSettingAdapter(this, multiItemEntitys);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayout.VERTICAL));
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            MultiItemEntity sectionedSpaceItemEntity = PushRingSettingActivity.this.adapter.getItem(position);
                            // Section header rows carry no sound, so taps on them are ignored.
                            if(sectionedSpaceItemEntity instanceof BaseAddBean || !(sectionedSpaceItemEntity instanceof FoucesRingBean)){
                                return;
                            }
                            FoucesRingBean itemData = (FoucesRingBean) sectionedSpaceItemEntity;

                            // Re-tapping the selected ring does nothing, including not replaying
                            // the preview.
                            if (!itemData.isSelected()) {
                                for (MultiItemEntity ringItem : PushRingSettingActivity.this.adapter.getData()) {
                                    if(ringItem instanceof FoucesRingBean){
                                        FoucesRingBean ringtem = (FoucesRingBean) ringItem;
                                        ringtem.setSelected(false);
                                    }
                                }
                                itemData.setSelected(true);

                                UserPrefs.getDefaultInstance().setPushNoticeMusic(JsonUtils.getInstance().getParser().toJson(itemData));
                                //发送EVENT_KEY_FRESH_PUSH_RING事件
                                EventBus.getDefault().post("EVENT_KEY_FRESH_PUSH_RING");

                                PushRingSettingActivity.this.adapter.notifyDataSetChanged();

                                //试听所选铃声
                                if("1".equals(itemData.getType())){
                                    int id = PushRingSettingActivity.this.context.getResources().getIdentifier(itemData.getLocalUrlResource(),"raw",PushRingSettingActivity.this.context.getPackageName());

                                    MediaVibrator.getInstance(PushRingSettingActivity.this.context).playResource(id, false, false);
                                }else{
                                    MediaVibrator.getInstance(PushRingSettingActivity.this.context).playUrl(itemData.getUrl(), false,false);
                                }
                            }
                        }
                    });
                }
                // The cursor is closed once all rows have been copied into beans.
                if (data != null) {
                    data.close();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
            //非循环播放时停止播放
            if (!MediaVibrator.looping)
                MediaVibrator.getInstance(context).stopAll();
    }

    /**
     * Cuts at the last dot: "bell.ogg" becomes "bell" and "a.b.mp3" becomes "a.b". A name with no
     * dot is returned unchanged, null and empty are returned as given, and ".ogg" becomes an empty
     * string.
     */
    public static String stripExtension(String name) {
        if(name != null && name.length() > 0) {
            int index = name.lastIndexOf('.');
            if(index > -1 && index < name.length()) {
                name = name.substring(0, index);
            }
        }
        return name;
    }
    /**
     * Maps the two sentinel values "default_ring_url" and "no_ring_url" to string resources. Any
     * other value must contain a slash: "/system/media/audio/x.ogg" gives "x", while an empty
     * value or one without a slash gives null.
     */
    public static String getRingDisplayName(String rawName,Context context){
        String displayName = null;
        if ("default_ring_url".equals(rawName)) {
            displayName = context.getResources().getString(R.string.default_ring);
        } else if("no_ring_url".equals(rawName)) {
            displayName = context.getResources().getString(R.string.no_ring);
        } else {
            if (!TextUtils.isEmpty(rawName) && rawName.lastIndexOf("/") != -1) {
                displayName = rawName.substring(rawName.lastIndexOf("/") + 1);
                displayName = stripExtension(displayName);
            }
        }
        return displayName;
    }

    /**
     * Returns eleven built-in rings, all of type "1". Each code equals its resource name except
     * the default, whose code is "individuation_basic" and whose resource is "push_notice".
     */
    private List<FoucesRingBean> buildDefaultRings() {

        List<FoucesRingBean> ringList=new ArrayList<>();

        FoucesRingBean ring = new FoucesRingBean();
        ring.setType("1");
        ring.setTitle("默认");
        ring.setLocalUrlResource("push_notice");
        ring.setCode("individuation_basic");
        ringList.add(ring);

        FoucesRingBean cbsessed = new FoucesRingBean();
        cbsessed.setType("1");
        cbsessed.setTitle("cbsessed");
        cbsessed.setLocalUrlResource("cbsessed");
        cbsessed.setCode("cbsessed");
        ringList.add(cbsessed);

        FoucesRingBean fingerboard = new FoucesRingBean();
        fingerboard.setType("1");
        fingerboard.setTitle("fingerboard");
        fingerboard.setLocalUrlResource("fingerboard");
        fingerboard.setCode("fingerboard");
        ringList.add(fingerboard);

        FoucesRingBean hawaiianSmile = new FoucesRingBean();
        hawaiianSmile.setType("1");
        hawaiianSmile.setTitle("hawaiian_smile");
        hawaiianSmile.setLocalUrlResource("hawaiian_smile");
        hawaiianSmile.setCode("hawaiian_smile");
        ringList.add(hawaiianSmile);

        FoucesRingBean keyboard = new FoucesRingBean();
        keyboard.setType("1");
        keyboard.setTitle("keyboard");
        keyboard.setLocalUrlResource("keyboard");
        keyboard.setCode("keyboard");
        ringList.add(keyboard);

        FoucesRingBean melodious = new FoucesRingBean();
        melodious.setType("1");
        melodious.setTitle("melodious");
        melodious.setLocalUrlResource("melodious");
        melodious.setCode("melodious");
        ringList.add(melodious);

        FoucesRingBean melody = new FoucesRingBean();
        melody.setType("1");
        melody.setTitle("melody");
        melody.setLocalUrlResource("melody");
        melody.setCode("melody");
        ringList.add(melody);

        FoucesRingBean mysterious = new FoucesRingBean();
        mysterious.setType("1");
        mysterious.setTitle("mysterious");
        mysterious.setLocalUrlResource("mysterious");
        mysterious.setCode("mysterious");
        ringList.add(mysterious);

        FoucesRingBean simpleSong = new FoucesRingBean();
        simpleSong.setType("1");
        simpleSong.setTitle("simple_song");
        simpleSong.setLocalUrlResource("simple_song");
        simpleSong.setCode("simple_song");
        ringList.add(simpleSong);

        FoucesRingBean soul = new FoucesRingBean();
        soul.setType("1");
        soul.setTitle("soul");
        soul.setLocalUrlResource("soul");
        soul.setCode("soul");
        ringList.add(soul);

        FoucesRingBean tap = new FoucesRingBean();
        tap.setType("1");
        tap.setTitle("tap");
        tap.setLocalUrlResource("tap");
        tap.setCode("tap");
        ringList.add(tap);
        return ringList;
    }
}
