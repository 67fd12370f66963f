/*
 * A floating button that can be dragged and snapped to the nearer side of its parent, tapped to
 * notify listeners, or long-pressed to record voice input. onTouchEvent routes each event by
 * state: in voice mode to handleVoiceTouch, while scrolling to direct moves, and otherwise to the
 * gesture detector, whose scroll and fling set scrolling and whose long press calls startVoice.
 * startVoice stretches the view to the display, saves and zeroes its translation, and reveals the
 * VoiceInputView in a circle around the icon. hideVoiceView, or the status 3/4 branch, undoes this
 * and may open the schedule editor with the recognised text.
 */
package com.calvovo.smarttool.widght;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.calvovo.library.util.ClipboardUtils;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils.Logger;
import com.calvovo.library.util.StringUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.schedule.VoiceInputView;
import com.calvovo.smarttool.ui.schedule.handwrite.AddManifestActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity;
import com.calvovo.smarttool.utils.ScheduleParser;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.utils.ViewGeometry;

import io.codetail.widget.RevealFrameLayout;

import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DragImageView extends RevealFrameLayout {

    /**
     * Translation captured by startVoice before it zeroes it, so the view returns to its dragged
     * position when hideVoiceView or the status 3/4 branch restores it.
     */
    private float savedTranslationX = 0, savedTranslationY = 0;
    /**
     * Set by startVoice and cleared on the next ACTION_UP or ACTION_CANCEL; while it is set,
     * onTouchEvent sends every event to handleVoiceTouch instead of the gesture detector.
     */
    private boolean inVoiceMode = false;
    private boolean voiceActive = false;
    private ViewGroup parentView;
    private ImageView iconView;
    private Rect bounds = new Rect();
    private GestureDetector gestureDetector;
    private VoiceInputView voiceInputView;
    /**
     * Centre and radius of the reveal circle, computed in startVoice and reused by hideVoiceView
     * so the shrink ends where the grow began.
     */
    int centerX = 0, centerY = 0;
    float radius = 0;
    /**
     * Latest content reported by the voice view's status listener; hideVoiceView passes it to the
     * editor as extra_content, and it is set to null when recording is cancelled.
     */
    private String voiceText;
    /**
     * Raised by onScroll or onFling; from then on events bypass the gesture detector and move the
     * view until an ACTION_UP clears it and snaps the view to an edge.
     */
    private boolean scrolling;
    /**
     * Half of this view's width, refreshed when dragging starts and subtracted from the raw touch
     * X so the view stays horizontally centred under the finger.
     */
    private int halfWidth;
    private OnClickListener clickListener;
    /**
     * Gesture callbacks, reached only when neither voice mode nor dragging is active.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap notifies both the plain click listener, which is stored by the overridden
            // setOnClickListener, and dragListener.
            if (clickListener != null) {
                clickListener.onClick(DragImageView.this);
            }
            if(dragListener != null){
                dragListener.onDragClick();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Without a saved token the login screen opens instead; recording starts only when a
            // token exists and RECORD_AUDIO is granted, and otherwise dragListener is told the
            // permission is missing.
            if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                getContext().startActivity(new Intent(getContext(), LoginOneActivity.class));
            } else if (ContextCompat.checkSelfPermission(DragImageView.this.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // 没有录音权限
                if(dragListener != null){
                    dragListener.onNoRecordPermission();
                }
            } else {
                // startVoice runs before onVoiceStart, so the listener sees the view already
                // expanded and recording.
                startVoice(e);
                if(dragListener != null){
                    dragListener.onVoiceStart();
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Setting the flag hands all later events to the drag branch of onTouchEvent;
            // halfWidth is taken from the current width each time.
            scrolling = true;
            halfWidth = getWidth() / 2;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrolling = true;
            halfWidth = getWidth() / 2;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    public DragImageView(@NonNull Context context) {
        this(context,null);
    }

    public DragImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    private String extra_content;
    /**
     * The voice view is added before the icon, so the icon is drawn above it and stays visible
     * while the full-screen voice view is shown.
     */
    public DragImageView(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context,gestureListener);
                // 录音悬浮界面
        voiceInputView = new VoiceInputView(context);
        voiceInputView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        voiceInputView.setVisibility(GONE);
        voiceInputView.setInputStatusListener(new VoiceInputView.InputStatusListener() {
            @Override
            public void onStatusChanged(int status, String content) {
                voiceText = content;
                if(status == 1){
                    // The runnable reads voiceText when it runs, 500 ms later, not when it is
                    // scheduled, so the editor opens only if non-empty content is still stored at
                    // that moment.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideVoiceView(!TextUtils.isEmpty(voiceText));
                        }
                    },500);
                }else if(status == 2){
                    // Status 2 shrinks the voice view without opening the editor.
                    hideVoiceView(false);
                }else if(status == 3 || status == 4){
                    // Status 3 also shows a network error toast; for 3 and 4 the layout is
                    // restored at once, with no shrink animation and without calling
                    // dragListener.onVoiceEnd, unlike hideVoiceView.
                    if(status == 3){
                        ToastUtils.showShortToast("网络状态异常，请检查网络后重试~");
                    }
                    voiceInputView.setVisibility(GONE);
                    iconView.setVisibility(VISIBLE);
                    iconView.setX(0);
                    iconView.setY(0);
                    // WRAP_CONTENT replaces the display-sized width and height set by startVoice.
                    DragImageView.this.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    DragImageView.this.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setTranslationX(savedTranslationX);
                    setTranslationY(savedTranslationY);
                    voiceInputView.releaseRecording();
                }
            }
        });
        addView(voiceInputView);
        iconView = new ImageView(context);
        // The default icon is a w_70 square; styleIcon replaces it with a w_60 one.
        iconView.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.w_70), (int) getResources().getDimension(R.dimen.w_70)));
        iconView.setImageResource(R.drawable.selector_add_schedule_cycle);
        addView(iconView);
    }

    /**
     * Resets the icon to a w_60 square scaled to fit; a padding or resource id of zero or less
     * leaves the current padding, image or background as it is.
     */
    public void styleIcon(int normal_res, int press_res, int padding) {
        LayoutParams params  = new LayoutParams((int) getResources().getDimension(R.dimen.w_60), (int) getResources().getDimension(R.dimen.w_60));
        iconView.setLayoutParams(params);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (padding > 0) {
            iconView.setPadding(padding, padding, padding, padding);
        }

        if (normal_res > 0) {
            iconView.setImageResource(normal_res);
        }
        if (press_res > 0) {
            iconView.setBackgroundResource(press_res);
        }
    }

    public void setExtra_content(String extra_content) {
        this.extra_content = extra_content;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cached here because the drag code reads the parent's width, height and top on every move
        // and release.
        parentView = (ViewGroup)getParent();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Stored instead of passed to super, so a click is reported only through the gesture
        // detector's onSingleTapUp and never by default View click handling.
        clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (getParent() != null) {
            // Asks the parent and its ancestors not to intercept, so a scrolling container does
            // not take over the drag or the held voice gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (inVoiceMode) {
            // The flags are cleared before handleVoiceTouch, so the final UP or CANCEL still
            // reaches it and the next gesture goes back to the gesture detector.
            if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                inVoiceMode = false;
                voiceActive = false;
            }
            handleVoiceTouch(event);
        } else if(scrolling){

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    scrolling = false;
                    // 松手后吸附到较近的左右边缘
                    if (event.getRawX() - halfWidth < parentView.getWidth() / 2) {
                        animate().x(0).setDuration(600).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }else{
                        animate().x(parentView.getWidth() - getWidth()).setDuration(600).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // X is clamped to the range from 0 to parentWidth − width; with parent 1080
                    // and width 140, a raw X of 1100 gives 1030, which is clamped to 940.
                    float x = event.getRawX() - halfWidth;
                    if (x < 0) {
                        x = 0;
                    } else if (x > parentView.getWidth() - getWidth()) {
                        x = parentView.getWidth() - getWidth();
                    }
                    setX(x);

                    // Subtracting the full height puts the view above the finger; Y stays between
                    // parent top plus half the height and parent height minus height, e.g. with
                    // height 140 and top 0, raw Y 100 gives −40, which is raised to 70.
                    float y = event.getRawY() - getHeight();
                    if (y < parentView.getTop() + getHeight() / 2) {
                        y = parentView.getTop() + getHeight() / 2;
                    } else if (y > parentView.getHeight() - getHeight()) {
                        y = parentView.getHeight() - getHeight();
                    }
                    setY(y);
                    break;
            }
        }else{
            gestureDetector.onTouchEvent(event);
        }
        // Consuming every event keeps this view receiving the rest of each gesture.
        return true;
    }

    /**
     * Whether the finger was outside the icon at the last ACTION_MOVE; ACTION_UP uses it to choose
     * between cancelling and finishing the recording.
     */
    boolean touchOutside = false;

    /**
     * Drives recording from touch actions: ACTION_DOWN comes from startVoice, which rewrites the
     * long-press event, and later moves, ups and cancels come from onTouchEvent while inVoiceMode
     * is set.
     */
    public void handleVoiceTouch(MotionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.log("Touch", "开始识别音频");
                    touchOutside = false;
                    // 开始录音
                    voiceInputView.startRecording();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates are tested, and each move overwrites the flag, so
                    // only the last move before release counts.
                    if (ViewGeometry.isPointInView(iconView, event.getRawX(), event.getRawY())) {
                        touchOutside = false;
                    } else {
                        touchOutside = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // 取消录音
                    voiceInputView.cancelRecording();
                    voiceText = null;
                    hideVoiceView(false);
                    break;
                case MotionEvent.ACTION_UP:
                    // 完成录音
                    Logger.log("Touch", "touch outside : " + (touchOutside ? "yes" : "no"));
                    if (touchOutside) {
                        // 取消录音
                        voiceInputView.cancelRecording();
                        voiceText = null;
                        hideVoiceView(false);
                    } else {
                        // The view is not hidden here; hiding is left to the status listener set
                        // up in the constructor.
                        voiceInputView.stopRecording();
                    }
                    break;
            }
        }
    }

    public void revealVoiceView(){
        // Grows the voice view from radius 0 to the radius computed in startVoice, around the
        // icon's centre.
        Animator  animator = io.codetail.animation.ViewAnimationUtils.createCircularReveal(voiceInputView, centerX, centerY, 0f, radius);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    public void hideVoiceView(final boolean launchEditor) {
        // Shrinks from the full radius back to zero; the layout is restored only in
        // onAnimationEnd, so the voice view stays visible for the 300 ms.
        Animator  animator  = io.codetail.animation.ViewAnimationUtils.createCircularReveal(voiceInputView, centerX, centerY, radius, 0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                voiceInputView.setVisibility(GONE);
                iconView.setVisibility(VISIBLE);
                iconView.setX(0);
                iconView.setY(0);
                // The wrap-content size and saved translation undo startVoice, so the button sits
                // where it was dragged.
                DragImageView.this.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                DragImageView.this.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                setTranslationX(savedTranslationX);
                setTranslationY(savedTranslationY);
                // The editor opens only when asked; extra_important is added only when important
                // is non-empty, and extra_content carries voiceText.
                if(launchEditor){
                    Intent intent = new Intent(getContext(), NewHandWriteScheduleActivity.class);
                    intent.putExtra("is_voice", true);
                    if(!StringUtils.isEmpty(important)){
                        intent.putExtra("extra_important",important);
                    }
                    intent.putExtra("extra_content",voiceText);
                    getContext().startActivity(intent);
                }
                // onVoiceEnd fires after the layout is restored and any editor is started; the
                // recording is released last.
                if(dragListener != null){
                    dragListener.onVoiceEnd();
                }
                voiceInputView.releaseRecording();
            }
        });
        animator.start();
    }

    public void recognizeText(final String text) {
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                String resultJson = ScheduleParser.parseSchedule(getContext(), text);
                Logger.log("HandWrite", "resultJson : " + resultJson);
                subscriber.onNext(resultJson);
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorLoggingSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((String) o);
            }

            public void handleResult(String todoJson) {
                TodoData todoData = JsonUtils.getInstance().getParser().fromJson(todoJson, TodoData.class);

                if ("t".equals(todoData.getTodotype())) {
                    // 创建一个清单
                    Intent intent = new Intent(getContext(), AddManifestActivity.class);
                    intent.putExtra("is_voice", true);
                    if(!StringUtils.isEmpty(important)){
                        intent.putExtra("extra_important",important);
                    }
                    intent.putExtra("extra_content",todoData.getTitle());
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), NewHandWriteScheduleActivity.class);
                    intent.putExtra("is_voice", true);
                    if(!StringUtils.isEmpty(important)){
                        intent.putExtra("extra_important",important);
                    }
                    intent.putExtra("extra_content",todoData.getTitle());
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Enters voice mode from a long press: it sets the flags, resets the tips, vibrates for 100
     * ms, and stretches this view to the display size so the voice view can cover the screen.
     */
    public void startVoice(MotionEvent event) {
        inVoiceMode = true;
        voiceActive = true;
        voiceInputView.resetTips();
        TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance(), 100);
        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int[] location = ViewGeometry.getLocationOnScreen(this);
        // The reveal centre is the button's centre on screen, moved up by the status bar height,
        // the same offset later applied to the icon's Y.
        centerX = location[0] + getWidth() / 2;
        centerY = location[1] + getHeight() / 2 - ClipboardUtils.getStatusBarHeight(getContext());
        // Hypotenuse of the larger horizontal and vertical distances to the display edges, so the
        // circle reaches the farthest corner: on 1080×1920 with centre (1010, 1500) it is
        // hypot(1010, 1500) ≈ 1808.3.
        radius = (float) Math.hypot(Math.max(centerX, (size.x - centerX)), Math.max(centerY, (size.y - centerY)));

        getLayoutParams().width = size.x;
        getLayoutParams().height = size.y;
        // The translation is saved before it is zeroed, so the expanded view starts at its layout
        // position and can be put back later.
        savedTranslationX = getTranslationX();
        savedTranslationY = getTranslationY();

        setTranslationX(0);
        setTranslationY(0);

        voiceInputView.setVisibility(VISIBLE);
        // The icon is placed inside the expanded view at its previous screen location, so it
        // appears not to move.
        iconView.setX(location[0]);
        iconView.setY(location[1] - ClipboardUtils.getStatusBarHeight(getContext()));

        // The long-press event object itself is rewritten to ACTION_DOWN, so handleVoiceTouch
        // starts recording before the reveal animation begins.
        event.setAction(MotionEvent.ACTION_DOWN);
        handleVoiceTouch(event);
        revealVoiceView();
    }

    public interface DragEventListener{

        //点击回调
        void onDragClick();
        //语音识别结束回调
        void onVoiceEnd();
        //语音识别开始回调
        void onVoiceStart();

        //没有语音权限
        void onNoRecordPermission();
    }
    /**
     * Public and also set through setDragEventListener; every use checks it for null, so it may
     * stay unset.
     */
    public DragEventListener dragListener;


    public void setDragEventListener(DragEventListener dragEventListener){
        this.dragListener = dragEventListener;
    }

    /**
     * Optional importance value that hideVoiceView and recognizeText forward as extra_important
     * when it is non-empty.
     */
    private String important;

    public void setImportant(String important) {
        this.important = important;
    }
}
