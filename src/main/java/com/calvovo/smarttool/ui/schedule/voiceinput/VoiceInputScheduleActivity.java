/*
 * Runs a hold-to-talk screen for creating a schedule entry by voice. setUpViews wires two
 * suggestion lists and builds the recognizer, and setUpDatas asks the presenter for menus, which
 * come back through showOptionMenus to fill both lists. Pressing the ripple view starts listening
 * and hides the suggestion panels, while cancelling restores them. Whether the user taps a
 * suggestion or the recognizer delivers a final result, the text goes to
 * NewHandWriteScheduleActivity with an is_voice flag and this screen finishes.
 */
package com.calvovo.smarttool.ui.schedule.voiceinput;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.speech.VoiceRecognizer;
import com.calvovo.smarttool.speech.model.RecognitionResult;
import com.calvovo.smarttool.speech.callback.RecognizeCallback;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.OptionMenuList;
import com.calvovo.smarttool.model.SemanticAnalyzerBean;
import com.calvovo.smarttool.ui.schedule.adapter.TipsExampleAdapter;
import com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.widght.DiffuseRippleView;
import com.calvovo.smarttool.widght.NoticeDialog;

import java.util.List;

import zhy.com.highlight.HighLight;

public class VoiceInputScheduleActivity  extends BaseMvpActivity implements VoiceInputContract.VoiceInputView2 {

    private DiffuseRippleView rippleView;
    private NoticeDialog rippleHelper;
    private ImageView backButton;
    private TextView contentText;
    private TextView tipsContentText;
    private LinearLayout tipsLayout2;
    private RecyclerView tips1RecyclerView;
    private LinearLayout tipsLayout3;
    private RecyclerView tips3RecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private TipsExampleAdapter tips1Adapter;
    private TipsExampleAdapter tips3Adapter;

    private HighLight highlightHelper;
    /**
     * Holds the first menu list so tips1 clicks can map a position back to its value; it stays
     * null until showOptionMenus receives a non-null list1.
     */
    private List<OptionMenuBean> optionMenus;
    /**
     * Built in startVoiceRecognition; the ripple callbacks call start and stop on it without a
     * null check, so it must exist before the user can press.
     */
    private VoiceRecognizer voiceRecognizer;

    @Override
    public BasePresenter createPresenter() {
        // Delegates to the public factory so the base class holds the concrete
        // VoiceInputSchedulePresenter, which setUpDatas later casts the presenter field back to.
        return createVoiceInputPresenter();
    }

    @Override
    public int generateLayout() {
        return R.layout.activity_voice_input_schedule;
    }

    public VoiceInputSchedulePresenter createVoiceInputPresenter() {
        return new VoiceInputSchedulePresenter(this);
    }

    @Override
    protected void setUpViews() {
        backButton = findViewById(R.id.imv_back);
        contentText = findViewById(R.id.tv_content);
        tipsContentText = findViewById(R.id.tv_tips_content);
        tipsLayout2 = findViewById(R.id.ll_tips2);
        tipsLayout3 = findViewById(R.id.ll_tips3);
        tips1RecyclerView = findViewById(R.id.rv_tips1);
        tips3RecyclerView = findViewById(R.id.rv_tips3);
        rippleView = findViewById(R.id.diffuse_ripple_view);
        // The first list's manager is kept as a field, and the second list gets its own vertical,
        // non-reversed manager, because one LayoutManager cannot be attached to two RecyclerViews.
        linearLayoutManager = new LinearLayoutManager(this);
        tips1RecyclerView.setLayoutManager(linearLayoutManager);
        tips1Adapter = new TipsExampleAdapter();
        tips1RecyclerView.setAdapter(tips1Adapter);
        tips3Adapter = new TipsExampleAdapter();
        tips3RecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tips3RecyclerView.setAdapter(tips3Adapter);

        // Despite its name this call only builds the recognizer; listening begins when the ripple
        // view reports a press.
        startVoiceRecognition();
    }

    /**
     * The cast holds because createPresenter always returns a VoiceInputSchedulePresenter; the
     * menus arrive asynchronously through showOptionMenus.
     */
    @Override
    protected void setUpDatas() {
        ((VoiceInputSchedulePresenter) presenter).loadOptionMenus();
    }

    @Override
    protected void setListenner() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The ripple view drives the recognizer: press starts capture, release stops it and waits
        // for a result, cancel stops it and resets the screen.
        rippleView.setDiffuseRippleOnTouchListener(new DiffuseRippleView.RippleTouchListener() {
            @Override
            public void onPress() {
                // Both suggestion panels are hidden while listening and the label switches to the
                // listening text.
                voiceRecognizer.start();
                tipsLayout2.setVisibility(View.GONE);
                tipsLayout3.setVisibility(View.GONE);
                tipsContentText.setText("正在聆听");
            }

            @Override
            public void onCancel() {
                // Cancel abandons the attempt entirely, clearing any recognized text and bringing
                // both suggestion panels back, unlike onRelease.
                voiceRecognizer.stop();
                tipsContentText.setText("添加");
                contentText.setText("");
                tipsLayout2.setVisibility(View.VISIBLE);
                tipsLayout3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRelease() {
                // Release only stops capture and resets the label; the panels stay hidden until
                // onFinalResult navigates away or onError shows them again.
                tipsContentText.setText("添加");
                voiceRecognizer.stop();
            }

            @Override
            public void onPermissionDenied() {
                // Ask for microphone access when it has not been granted
                if (ContextCompat.checkSelfPermission(getActivityContext(),
                        Manifest.permission.RECORD_AUDIO)!=PackageManager.PERMISSION_GRANTED){
                    PopupHelper.showMicrophonePermissionDialog(VoiceInputScheduleActivity.this);
                }
            }
        });

        tips1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // optionMenus is the list passed to tips1Adapter, so the clicked position indexes
                // it directly; before any menus arrive, a click does nothing.
                if (optionMenus!=null){
                    Intent intent=new Intent(getActivityContext(), NewHandWriteScheduleActivity.class);
                    // Opens the handwriting editor with the chosen value as extra_content, then
                    // finishes this screen so back does not return to voice input.
                    intent.putExtra("is_voice",true);
                    intent.putExtra("extra_content", optionMenus.get(position).getValue());
                    context.startActivity(intent);
                    context.finish();
                }
            }
        });
        tips3Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike the first list, this handler reads from the adapter's own data and
                // bounds-checks the position, so an out-of-range index is ignored.
                if (tips3Adapter.getData() != null && tips3Adapter.getData().size() > position) {
                    OptionMenuBean item = tips3Adapter.getData().get(position);
                    Intent intent=new Intent(getActivityContext(), NewHandWriteScheduleActivity.class);
                    intent.putExtra("is_voice",true);
                    intent.putExtra("extra_content",item.getValue());
                    context.startActivity(intent);
                    context.finish();
                }
            }
        });
    }

    @Override
    public void showOptionMenus(OptionMenuList optionMenuList) {
        // Each list is applied independently: a null list1 or list2 leaves its panel and adapter
        // unchanged, and a null optionMenuList changes nothing.
        if (optionMenuList!=null){
            List<OptionMenuBean> optionMenuBeans1 = optionMenuList.getList1();
            List<OptionMenuBean> list2 = optionMenuList.getList2();
            if (optionMenuBeans1!=null){
                // Remembered for the tips1 click handler, which looks up the clicked item by
                // position in this list.
                optionMenus = optionMenuBeans1;
                tipsLayout2.setVisibility(View.VISIBLE);
                tips1Adapter.setNewData(optionMenuBeans1);
            }

            if (list2!=null){
                tipsLayout3.setVisibility(View.VISIBLE);
                tips3Adapter.setNewData(list2);
            }

        }
    }

    @Override
    public void showSemanticResult(SemanticAnalyzerBean semanticAnalyzerBean) {

    }

    /**
     * Only onFinalResult and onError add behaviour; the other overrides just call super.
     */
    private void startVoiceRecognition(){
        // The recognizer is only configured here; start and stop come from the ripple view
        // callbacks.
        voiceRecognizer = new VoiceRecognizer.VoiceRecognizerBuilder(this)
                .setCallback(new RecognizeCallback(){
                    @Override
                    public void onReady() {
                        super.onReady();
                    }

                    @Override
                    public void onBegin() {
                        super.onBegin();
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                    }

                    @Override
                    public void onFinalResult(String[] results, RecognitionResult result) {
                        super.onFinalResult(results, result);

                        // The first candidate, results[0], is both shown on screen and passed as
                        // extra_content, so a final result always leaves this screen.
                        contentText.setVisibility(View.VISIBLE);
                        tipsLayout2.setVisibility(View.GONE);
                        tipsLayout3.setVisibility(View.GONE);
                        contentText.setText(results[0]);
                        Intent intent=new Intent(getActivityContext(), NewHandWriteScheduleActivity.class);
                        intent.putExtra("is_voice",true);
                        intent.putExtra("extra_content",results[0]);
                        context.startActivity(intent);
                        context.finish();
                    }

                    @Override
                    public void onError(int i, int i1, String errorDesc, String localDaulogId, RecognitionResult result) {
                        super.onError(i, i1, errorDesc, localDaulogId, result);
                        // On failure the suggestion panels return so the user can pick one
                        // instead, and a toast shows errorDesc only when it is non-empty.
                        contentText.setVisibility(View.GONE);
                        tipsLayout2.setVisibility(View.VISIBLE);
                        tipsLayout3.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(errorDesc)){
                            ToastUtils.showShortToast(errorDesc);
                        }
                    }

                    @Override
                    public void onVolumeChanged(int i, int i1) {
                        super.onVolumeChanged(i, i1);
                    }

                    @Override
                    public void onExit() {
                        super.onExit();
                    }

                    @Override
                    public void onMessage(String s) {
                        super.onMessage(s);
                    }
                }).build();
    }
}
