/*
 * Shows a dialog where the user picks how a focus session ends: ring, vibrate, both or neither,
 * plus a ring sound chosen from a paged grid. loadRings reuses the cached rings list or fetches it
 * from the network and puts the four bundled rings in front of it. It then calls showRings, which
 * restores the saved choice from UserPrefs and builds one GridView page per six rings. Every page
 * adapter shares the same list, so a tap clears all selection flags, marks the chosen ring,
 * refreshes the pages and plays a preview through MediaVibrator. Views are bound only in onCreate,
 * so the load, save and listener methods need the dialog to have been shown first;
 * saveRingSelection and saveSelectedRings write the choices back to UserPrefs.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.DownloadVoiceBean;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter.ImagePagerAdapter;
import com.calvovo.smarttool.ui.schedule.notice.adapter.RingSelectAdapter;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RingSelectDialog extends Dialog {

    private LinearLayout labelLayout;
    private ViewPager ringPager;
    private FlowIndicator ringIndicator;
    private BasePermissionsActivity activity;
    private TextView laterButton;

    private TextView ringView;
    private TextView vibrateView;
    /**
     * Cached ring list used by every page; it stays null until a fetch succeeds, and after that it
     * holds the bundled rings followed by the fetched ones.
     */
    private List<FoucesRingBean> rings;

    /**
     * Pager adapter over the grid pages; item handlers notify it so that pages other than the
     * tapped one redraw their selection.
     */
    private ImagePagerAdapter ringAdapter;

    private TextView switchButton;
    private TextView knowButton;

    public interface OnRingItemClickListener {
        void onItemClick(int index, FoucesRingBean bean);
    }

    public RingSelectDialog(BasePermissionsActivity activity) {
        super(activity, R.style.loadDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ring_select);
        labelLayout = (LinearLayout) findViewById(R.id.label_frameLayout);
        ringPager = (ViewPager) findViewById(R.id.ring_viewpager);
        ringIndicator = (FlowIndicator) findViewById(R.id.ring_indicator);
        ringView = (TextView) findViewById(R.id.tv_ring);
        vibrateView = (TextView) findViewById(R.id.tv_vibrate);
        laterButton = (TextView) findViewById(R.id.notice_later);

        switchButton = (TextView) findViewById(R.id.switch_button);
        // The switch starts from the stored preference, but this class never writes it back;
        // callers read the current state through isSwitchOn.
        switchButton.setSelected(UserPrefs.getDefaultInstance().isZhuanzhuSwitchButton());
        knowButton = (TextView) findViewById(R.id.notice_know);

        setCanceledOnTouchOutside(false);

        // This default only dismisses; setLaterClickListener replaces it with the caller's
        // listener.
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ringView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound is previewed only when ring is being turned on, not when it is turned
                // off.
                if (!ringView.isSelected()) {
                    MediaVibrator.getInstance(activity).playResource(R.raw.fouces_finish, false, false);
                }
                ringView.setSelected(!ringView.isSelected());
            }
        });
        vibrateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-second vibration previews the mode only when it is being switched on.
                if (!vibrateView.isSelected()) {
                    TodoIconHelper.vibrateDevice(activity, 1000L);
                }
                vibrateView.setSelected(!vibrateView.isSelected());
            }
        });
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchButton.setSelected(!switchButton.isSelected());
            }
        });

    }

    /**
     * 保存选择的响铃
     */
    public void saveRingSelection() {
        // Each on/off pair maps to a stored code: both gives 2, ring only gives 0, vibrate only
        // gives 1, and neither gives -1. loadRingSelection reads these same codes back.
        if (ringView.isSelected() && vibrateView.isSelected()) {
            UserPrefs.getDefaultInstance().setFoucesNoticeType(2);
        } else if (ringView.isSelected() && !vibrateView.isSelected()) {
            UserPrefs.getDefaultInstance().setFoucesNoticeType(0);
        } else if (!ringView.isSelected() && vibrateView.isSelected()) {
            UserPrefs.getDefaultInstance().setFoucesNoticeType(1);
        } else if (!ringView.isSelected() && !vibrateView.isSelected()) {
            UserPrefs.getDefaultInstance().setFoucesNoticeType(-1);
        }
    }

    public boolean isSwitchOn() {
        return switchButton.isSelected();
    }

    /**
     * 阅读上次用户选择的响铃
     */
    public void loadRingSelection() {
        // Any value other than 0, 1 or 2, including the -1 written for "neither", clears both
        // toggles.
        int type = UserPrefs.getDefaultInstance().getFoucesNoticeType();
        // 0 开响铃 关震动，1为开震动,关响铃 2 为开响铃开震动
        if (type == 0) { //开响铃关震动
            ringView.setSelected(true);
            vibrateView.setSelected(false);
        } else if (type == 1) {//开震动,关闭响铃
            ringView.setSelected(false);
            vibrateView.setSelected(true);
        } else if (type == 2) {
            ringView.setSelected(true);
            vibrateView.setSelected(true);
        } else {
            ringView.setSelected(false);
            vibrateView.setSelected(false);
        }
    }

    /**
     * 保存选中的铃声
     */
    public void saveSelectedRings() {
        // Stores the selected ring as JSON. If no ring is selected, the stored value is left as it
        // was, and if several were flagged, the last one in the list wins.
        for (FoucesRingBean foucesRingBean : rings) {
            if (foucesRingBean.isSelected()) {
                UserPrefs.getDefaultInstance().setFoucesNoticeMusic(JsonUtils.getInstance().getConverter().toJson(foucesRingBean));
            }
        }
    }

    /**
     * 检查是否选择过了响铃
     */
    public boolean hasSelectedRing(){
        // Returns false when the rings have not been loaded yet.
        if (rings != null){
            for (FoucesRingBean foucesRingBean : rings) {
                if (foucesRingBean.isSelected()){
                    return true;
                }
            }
        }
        return false;
    }

    public interface RingSelectCallback {
        void onConfirm();
    }


    public void showRings(final List<FoucesRingBean> ringList) {
        // With nothing to show, no pages are built and the pager keeps whatever adapter it had.
        if (ringList == null || ringList.size() == 0) {
            return;
        }
        //从配置中获取上次选中的铃声
        Type typeToken = new TypeToken<FoucesRingBean>() {
        }.getType();
        String fouceNoticeMusic = UserPrefs.getDefaultInstance().getFoucesNoticeMusic();
        // The saved ring is matched to the new list by code, and only the first match is flagged,
        // so the same choice appears selected after a reload.
        FoucesRingBean foucesRingBean = JsonUtils.getInstance().getConverter().fromJson(fouceNoticeMusic, typeToken);
        if (foucesRingBean != null) {
            for (FoucesRingBean ring : ringList) {
                if (foucesRingBean.getCode().equals(ring.getCode())) {
                    ring.setSelected(true);
                    break;
                }
            }
        }
        final int count = 6;
        int size = ringList.size();
        //页数
        final int page = (int) Math.ceil(size * 1.0 / count);
        List<View> mPageViews = new ArrayList<>();

        for (int i = 0; i < page; i++) {
            //每个页面都是inflate出一个新实例
            final GridView gridView = (GridView) LayoutInflater.from(activity).inflate(R.layout.page_label_grid, null);
            // Each page adapter receives the whole shared list together with its page index and
            // page size, so selection flags changed from any page are seen by all of them.
            final RingSelectAdapter pageAdapter = new RingSelectAdapter(activity, ringList, i, count);
            //为每个页面的Adapter设置点击事件
            pageAdapter.setListener(new OnRingItemClickListener() {
                @Override
                public void onItemClick(int pos, FoucesRingBean bean) {
                    // Type "1" is what createDefaultRings gives the bundled rings; they play from
                    // raw resources instead of a URL.
                    if ("1".equals(bean.getType())) {
                        // Tapping the ring that is already selected deselects it and stops
                        // playback, so nothing ends up selected.
                        if (bean.isSelected()) {
                            bean.setSelected(false);
                            pageAdapter.notifyDataSetChanged();
                            MediaVibrator.getInstance(activity).stopPlayer();
                        } else {
                            // Selection is exclusive across every page: all flags are cleared
                            // before the tapped ring is set.
                            for (FoucesRingBean label : ringList) {
                                label.setSelected(false);
                            }
                            bean.setSelected(true);
                            pageAdapter.notifyDataSetChanged();
                            ringAdapter.notifyDataSetChanged();

                            // The "quiet" ring has no sound resource, so it is checked before the
                            // resource lookup and only stops the player.
                            if (!"quiet".equals(bean.getCode())) {
                                // The raw resource id is found from the ring's resource name at
                                // runtime, for example "blue_sky" resolves to the raw blue_sky
                                // sound.
                                int id = activity.getResources().getIdentifier(bean.getLocalUrlResource(), "raw", activity.getPackageName());
                                MediaVibrator.getInstance(activity).playResource(id, false, false);
                            } else {
                                MediaVibrator.getInstance(activity).stopPlayer();
                            }
                        }
                    } else {
                        String url = bean.getUrl();
                        // A fetched ring's local file is named after the last path segment of its
                        // URL and stored in the focus voice directory.
                        String fileName = Uri.parse(url).getLastPathSegment();
                        File file = new File(AppConfig.focusVoiceDir, fileName);
                        if (file.exists()) {
                            DownloadVoiceBean voiceBean = TodoPlanRepository.getInstance().findVoiceByName(url);
                            // A fetched ring can be selected only when its file exists and the
                            // repository record for its URL has status 0. In every other case the
                            // tap only previews the URL, through playRingUrl, without selecting
                            // it.
                            if (voiceBean != null && voiceBean.getStatus() == 0) {
                                if (bean.isSelected()) {
                                    bean.setSelected(false);
                                    pageAdapter.notifyDataSetChanged();
                                    MediaVibrator.getInstance(activity).stopPlayer();
                                } else {
                                    selectAndPlayRing(bean, url, ringList, pageAdapter);
                                }
                            } else {
                                playRingUrl(url, ringList, pageAdapter);
                            }
                        } else {
                            playRingUrl(url, ringList, pageAdapter);
                        }
                    }
                }
            });
            gridView.setAdapter(pageAdapter);
            mPageViews.add(gridView);
        }

        ringAdapter = new ImagePagerAdapter(mPageViews);
        ringPager.setAdapter(ringAdapter);
        ringIndicator.setCount(mPageViews.size());
        // Page changes move the indicator dot to the current page.
        ringPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ringIndicator.setSeletion(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Clears every selection, then acts as a play/stop toggle. If the player is already playing it
     * is stopped, and otherwise the URL is streamed, including when no player exists yet.
     */
    private void playRingUrl(String url, List<FoucesRingBean> ringList, RingSelectAdapter pageAdapter) {
        for (FoucesRingBean music : ringList) {
            music.setSelected(false);
        }
        pageAdapter.notifyDataSetChanged();
        ringAdapter.notifyDataSetChanged();
        if (MediaVibrator.getInstance(activity).getMediaPlayer() != null && MediaVibrator.getInstance(activity).getMediaPlayer().isPlaying()) {
            MediaVibrator.getInstance(activity).stopPlayer();
        } else {
            MediaVibrator.getInstance(activity).playUrl(url, false, false);
        }
    }

    /**
     * Makes the given ring the only selected one, refreshes both the page and the pager, and then
     * plays its URL.
     */
    private void selectAndPlayRing(FoucesRingBean bean, String url, List<FoucesRingBean> ringList, RingSelectAdapter pageAdapter) {
        for (FoucesRingBean music : ringList) {
            music.setSelected(false);
        }
        bean.setSelected(true);
        pageAdapter.notifyDataSetChanged();
        ringAdapter.notifyDataSetChanged();
        MediaVibrator.getInstance(activity).playUrl(url, false, false);
    }

    /**
     * 请求响铃
     */
    public void loadRings() {
        // A non-empty cached list is shown again without a network call.
        if (rings != null && rings.size() > 0) {
            showRings(rings);
        } else {
            // On an error or an empty result the callback does nothing, so rings stays null or
            // empty and the next call fetches again.
            final Map<String, String> loginParams = RequestParams.buildParams(ApiCode.FOUCSRING.getNo(), null, null, null);
            SmartToolApplication.getLoginNetClient().fetchFocusRings(loginParams).subscribe(new ApiSubscriber() {
                @Override
                public void onNext(Object object) {
                    handleResult((BaseNewResult<List<FoucesRingBean>>) object);
                }

                @Override
                public void onError(NetErrors.ApiException e) {
                }

                public void handleResult(BaseNewResult<List<FoucesRingBean>> result) {
                    if (result.isSuccessful()) {
                        ResultData<List<FoucesRingBean>> d = result.getData();
                        if (d != null) {
                            rings = d.getResult();
                            if (rings != null && rings.size() > 0) {
                                // The bundled rings go first, so "quiet" always opens the first
                                // page, followed by the fetched rings in server order.
                                List<FoucesRingBean> localRings = createDefaultRings();
                                localRings.addAll(rings);
                                rings = localRings;
                                showRings(rings);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns a fresh list of the four bundled rings, all of type "1"; loadRings adds the fetched
     * rings to it, so it must not be a shared instance. Only "quiet" has no sound resource set.
     */
    public List<FoucesRingBean> createDefaultRings() {
        List<FoucesRingBean> ringList = new ArrayList<>();
        FoucesRingBean ring = new FoucesRingBean();
        ring.setType("1");
        ring.setTitle("静音");
        ring.setCode("quiet");
        ring.setLocalBackImg(R.drawable.icon_jy_ball_nor);
        ring.setLocalBlueImg(R.drawable.icon_jy_ball_sel);
        ringList.add(ring);

        ring = new FoucesRingBean();
        ring.setType("1");
        ring.setTitle("蓝色星空");
        ring.setCode("blue_sky");
        ring.setLocalUrlResource("blue_sky");
        ring.setLocalUrl(R.raw.blue_sky);
        ring.setLocalBackImg(R.drawable.icon_star_ball_nor);
        ring.setLocalBlueImg(R.drawable.icon_star_ball_sel);
        ringList.add(ring);

        ring = new FoucesRingBean();
        ring.setType("1");
        ring.setTitle("宁静琴音");
        ring.setLocalUrlResource("tranquil_sound");
        ring.setLocalUrl(R.raw.tranquil_sound);
        ring.setLocalBackImg(R.drawable.icon_qin_ball_nor);
        ring.setLocalBlueImg(R.drawable.icon_qin_ball_sel);
        ring.setCode("tranquil_sound");
        ringList.add(ring);


        ring = new FoucesRingBean();
        ring.setType("1");
        ring.setTitle("都市午后");
        ring.setLocalUrlResource("city_afternoon");
        ring.setLocalUrl(R.raw.city_afternoon);
        ring.setLocalBackImg(R.drawable.icon_city_ball_nor);
        ring.setLocalBlueImg(R.drawable.icon_city_ball_pre);
        ring.setCode("city_afternoon");
        ringList.add(ring);


        return ringList;
    }

    /**
     * Replaces the default dismiss handler, so the caller's listener must dismiss the dialog
     * itself if it should close.
     */
    public void setLaterClickListener(View.OnClickListener listener) {
        laterButton.setOnClickListener(listener);
    }

    public void setKnowClickListener(View.OnClickListener listener) {
        knowButton.setOnClickListener(listener);
    }
}
