/*
 * Lists alarm rings and lets the user pick one for either the sleep or the get-up clock. A
 * MediaStore cursor loader collects device audio first, and its callback then requests the
 * matching ring list from the server. Either outcome builds the adapter data as a first section
 * holding a built-in default plus server or cached rings, then a second section holding device
 * rings. applySelection marks the ring saved in UserPrefs by its code. Tapping an item's use
 * button saves the bean as JSON, posts an EventBus string event and previews the sound through
 * MediaVibrator.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.ring;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import android.support.v7.widget.DividerItemDecoration;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseAddBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.miniprogram.clock.adapter.DownloadAdapter;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ClockRingSettingActivity extends BaseTitleActivity implements LoaderManager.LoaderCallbacks{
    private RecyclerView ringRecycler;
    private DownloadAdapter ringAdapter;
    /**
     * Counts unique device files; each one gets the next value as its code, so device codes run
     * "1", "2", ... in display-name order.
     */
    private int ringCount=0;
    /**
     * Holds the last device ring bean built by loadLocalRings, not the user's choice, which lives
     * in UserPrefs and in the beans' selected flag.
     */
    public FoucesRingBean selectedRing;

    /**
     * Adapter data: BaseAddBean section headers mixed with ring beans.
     */
    private List<MultiItemEntity> ringItems = new ArrayList<>();
    private static final int LOADER_ID = 1;
    private List<FoucesRingBean> localRings = new ArrayList<>();

    /**
     * From the "ring_type" extra: "ring_sleep" selects the sleep prefs keys, server type and event
     * name, and any other value, null included, selects the get-up ones.
     */
    private String ringType;


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;

        switch (loader.getId()) {
            case LOADER_ID:
                loadLocalRings(loader,cursor);
                break;
        }
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_ring_setting;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("闹钟铃声");
        ringAdapter = new DownloadAdapter(this,ringItems);
        ringRecycler.setLayoutManager(new LinearLayoutManager(context));
        ringRecycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        ringRecycler.setAdapter(ringAdapter);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ringType=bundle.getString("ring_type");

        }
        // Starts the MediaStore query; its result drives loadLocalRings and then the server
        // request, so the list fills only after both have run.
        getSupportLoaderManager().initLoader(LOADER_ID,null,this);
    }

    @Override
    protected void setListenner() {
        ringAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_use:
                        FoucesRingBean bean = (FoucesRingBean) ringAdapter.getItem(position);
                        // Tapping the ring that is already selected does nothing, not even a
                        // preview.
                        if (!bean.isSelected()){

                            List<MultiItemEntity> data =ringAdapter.getData();
                            // Clears every ring bean's flag, skipping headers, so exactly one ring
                            // is marked after this tap.
                            for (int i = 0; i < data.size(); i++) {
                                MultiItemEntity item= data.get(i);
                                if (item instanceof  FoucesRingBean){
                                    ((FoucesRingBean) item).setSelected(false);
                                }
                            }

                            bean.setSelected(true);
                            if ("ring_sleep".equals(ringType)){
                                // The whole bean is stored as JSON, but applySelection later
                                // matches it by code only.
                                UserPrefs.getDefaultInstance().setSleepingClockRing(JsonUtils.getInstance().getGson().toJson(bean));
                                EventBus.getDefault().post("EVENT_KEY_FRESH_CLOCK_SLEEPINGRING");
                            }else {
                                UserPrefs.getDefaultInstance().setGetupClockRing(JsonUtils.getInstance().getGson().toJson(bean));
                                EventBus.getDefault().post("EVENT_KEY_FRESH_CLOCK_GETUPRING");
                            }
                            ringAdapter.notifyDataSetChanged();
                            // Type "1" beans are the bundled default or device files: a non-empty
                            // URL is played directly, otherwise the raw resource is looked up by
                            // name, and getIdentifier returns 0 when no such resource exists.
                            if ("1".equals(bean.getType())){
                                if (!TextUtils.isEmpty(bean.getUrl())){
                                    MediaVibrator.getInstance(context).playUrl(bean.getUrl(),false,false);
                                }else {
                                    int resId= context.getResources().getIdentifier(bean.getLocalUrlResource(), "raw", context.getPackageName());
                                    MediaVibrator.getInstance(context).playResource(resId,false,false);
                                }
                            }else {
                                MediaVibrator.getInstance(context).playUrl(bean.getUrl(),false,false);
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void setUpViews() {
        ringRecycler = findViewById(R.id.recycle_dowload);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads the internal-storage audio table despite the variable name, fetching display name
        // and file path sorted by display name.
        Uri external = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        String[] columns = {"_display_name", "_data"};
        String where = null;
        String sortOder = MediaStore.Audio.Media.DISPLAY_NAME;
        return new CursorLoader(context, external, columns,where,null,sortOder);

    }


    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * 获取本地铃声
     */
    public void loadLocalRings(Loader<Cursor> loader,Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_ID:
                HashSet<String> recordedFiles = new HashSet<String>();
                String displayName;
                String ringUrl;
                // With an empty cursor, moveToFirst leaves it after the last row, so the loop is
                // skipped; a null or closed cursor skips it too, and the server load still runs
                // either way.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        // Deduplicates by display name: the first row for each name in sort order
                        // wins, and later rows with the same name are dropped.
                        if (displayName != null && !recordedFiles.contains(displayName)) {
                            recordedFiles.add(displayName);
                            ringUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                            selectedRing = new FoucesRingBean();
                            ringCount++;
                            selectedRing.setCode(ringCount+"");
                            selectedRing.setUrl(ringUrl);
                            // The title drops the extension, e.g. "Alarm.ogg" becomes "Alarm".
                            selectedRing.setTitle(stripExtension(displayName));
                            selectedRing.setType("1");
                            localRings.add(selectedRing);
                        }
                        cursor.moveToNext();
                    }
                }
                loadRingsFromServer();
                break;
        }
    }

    public void loadRingsFromServer(){
        showLoadingDialog();
        Map requests =new HashMap();
        Map<String, String> mapParam;
        // Sleep rings use the SleepingRing code with type "sleepmusic"; every other ringType uses
        // GetUpRing with "wakeupmusic".
        if ("ring_sleep".equals(ringType)){
            requests.put("type","sleepmusic");
            String param = JsonUtils.getInstance().getGson().toJson(requests);
            mapParam = RequestParams.buildParams(ApiCode.SleepingRing.getNo(),param,null,null);
        }else {
            requests.put("type","wakeupmusic");
            String param = JsonUtils.getInstance().getGson().toJson(requests);
            mapParam = RequestParams.buildParams(ApiCode.GetUpRing.getNo(),param,null,null);
        }
        SmartToolApplication.getLoginNetClient().fetchFocusRings(mapParam).subscribe(new ApiSubscriber<BaseNewResult<List<FoucesRingBean>>>() {
            @Override
            public void onError(NetErrors.ApiException ex) {
                hideLoadingDialog();
                // The failure path rebuilds the list from scratch: the cached first section, then
                // the second header and device rings.
                ringItems.clear();
                List<MultiItemEntity> items=loadCachedRings();
                ringItems.addAll(items);
                BaseAddBean base = new BaseAddBean();
                base.setSectionName("系统铃声");
                ringItems.add(base);
                ringItems.addAll(localRings);
                applySelection();
            }

            @Override
            public void onNext(BaseNewResult<List<FoucesRingBean>> baseNewResult) {
                hideLoadingDialog();
                // An unsuccessful response only shows its message, and a null data payload changes
                // nothing; in both cases the adapter is not refreshed.
                if (baseNewResult.isSuccessful()) {
                    ResultData<List<FoucesRingBean>> resultData= baseNewResult.getData();
                    if (resultData != null) {
                        List<FoucesRingBean> list = resultData.getResult();
                        if ("ring_sleep".equals(ringType)){
                            // Caches the fresh list for loadCachedRings on the error path; a null
                            // list is written as "null", which Gson reads back as null there.
                            UserPrefs.getDefaultInstance().setSleepingRingSaveList(JsonUtils.getInstance().getGson().toJson(list));
                        }else {
                            UserPrefs.getDefaultInstance().setGetUpRingSaveList(JsonUtils.getInstance().getGson().toJson(list));
                        }

                        // Builds the same order as the error path: first header, default ring,
                        // server rings, then the second header and device rings.
                        addDefaultRings(list);
                        BaseAddBean base = new BaseAddBean();
                        base.setSectionName("系统铃声");
                        ringItems.add(base);
                        ringItems.addAll(localRings);

                        applySelection();
                    }
                } else {
                    ToastUtils.showShortToast(baseNewResult.getMsg());
                }
            }
        });
    }

    /**
     * Gson returns null for a null or empty saved string, leaving every ring unselected; otherwise
     * only the first ring whose code matches is marked. It always ends by handing ringItems to the
     * adapter.
     */
    private void applySelection() {
        Type type = new TypeToken<FoucesRingBean>(){}.getType();
        String spRingStr;
        if ("ring_sleep".equals(ringType)){
            spRingStr=  UserPrefs.getDefaultInstance().getSleepingClockRing();
        }else {
            spRingStr =  UserPrefs.getDefaultInstance().getGetupClockRing();
        }
        FoucesRingBean bean = JsonUtils.getInstance().getGson().fromJson(spRingStr,type);
        if (bean !=null){
            for (MultiItemEntity item : ringItems){
                if (item instanceof FoucesRingBean){
                    FoucesRingBean ring = (FoucesRingBean) item;
                    if (bean.getCode().equals(ring.getCode())){
                        ring.setSelected(true);
                        break;
                    }
                }
            }
        }
        ringAdapter.setNewData(ringItems);
    }

    /**
     * Repeats the header and default bean of loadCachedRings; the default's code
     * "individuation_basic" is what applySelection matches when the default ring is saved.
     */
    private void addDefaultRings(List<FoucesRingBean> list){
        BaseAddBean base = new BaseAddBean();
        base.setSectionName("本地铃声");
        ringItems.add(base);
        FoucesRingBean bean = new FoucesRingBean();
        bean.setType("1");
        bean.setTitle("默认");
        bean.setLocalUrlResource("ring_weac_alarm_clock_default");
        bean.setCode("individuation_basic");
        ringItems.add(bean);
        if (list != null && list.size()>0){
            ringItems.addAll(list);
        }
    }

    /**
     * Builds the error-path first section: header, default ring, then the server list last cached
     * for this ringType; a missing, empty or null cache yields just the first two items.
     */
    private List<MultiItemEntity> loadCachedRings(){
        List<MultiItemEntity> lists = new ArrayList<>();
        BaseAddBean base = new BaseAddBean();
        base.setSectionName("本地铃声");
        lists.add(base);
        FoucesRingBean bean = new FoucesRingBean();
        bean.setType("1");
        bean.setTitle("默认");
        bean.setLocalUrlResource("ring_weac_alarm_clock_default");
        bean.setCode("individuation_basic");
        lists.add(bean);

        String ringStr="";
        if ("ring_sleep".equals(ringType)){
            ringStr=  UserPrefs.getDefaultInstance().getSleepingRingSaveList();
        }else {
            ringStr =  UserPrefs.getDefaultInstance().getGetUpRingSaveList();
        }
        if (!TextUtils.isEmpty(ringStr)){
            Type type = new TypeToken<List<FoucesRingBean>>(){}.getType();
            List<FoucesRingBean> ringBeans = JsonUtils.getInstance().getGson().fromJson(ringStr,type);
            if (ringBeans!=null && ringBeans.size()>0){
                lists.addAll(ringBeans);
            }
        }
        return lists;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped on exit only while MediaVibrator.looping is false; when it is true
        // the sound keeps going after this screen closes.
        if (!MediaVibrator.looping){
            MediaVibrator.getInstance(context).stopAll();
        }
    }

    /**
     * Remove extension from file name.
     */
    public static String stripExtension(String mFilename) {
        // Cuts at the last dot: "a.b.mp3" gives "a.b", "song" with no dot is unchanged and ".ogg"
        // gives an empty string; null and "" are returned as given.
        if (mFilename == null) {
            return null;
        }
        if (mFilename.length() > 0) {
            int dot = mFilename.lastIndexOf('.');
            if ((dot >-1) && (dot < (mFilename.length()))) {
                return mFilename.substring(0, dot);
            }
        }
        return mFilename;
    }

    /**
     * Maps the marker strings "default_ring_url" and "no_ring_url" to their string resources. Any
     * other non-empty value containing a slash yields its last path segment without extension,
     * e.g. "/media/alarms/Morning.mp3" gives "Morning". Empty input, or input with no slash,
     * returns null.
     */
    public static String ringDisplayName(String ringUrl,Context context) {
        String displayName = null;
        if ("default_ring_url".equals(ringUrl)) {
            displayName = context.getResources().getString(R.string.default_ring);
        } else if ("no_ring_url".equals(ringUrl)) {
            displayName = context.getResources().getString(R.string.no_ring);
        } else if(!TextUtils.isEmpty(ringUrl) && ringUrl.lastIndexOf("/")!=-1){
            displayName = ringUrl.substring(ringUrl.lastIndexOf("/") + 1);
            displayName = stripExtension(displayName);
        }
        return displayName;
    }
}
