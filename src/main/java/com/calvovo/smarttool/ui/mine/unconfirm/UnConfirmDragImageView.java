/*
 * A floating round button that can be tapped, dragged and snapped to a screen edge, or
 * long-pressed to record voice input in a panel opened by a circular reveal. onTouchEvent passes
 * events to a GestureDetector until a scroll or fling sets moving, or a long press calls
 * beginVoiceInput and sets recording. After that, raw events drive dragging or handleVoiceTouch
 * directly. While recording, the view grows to the display size with its translation saved, and
 * the image is put back at its old screen position. VoiceInputView status callbacks or a cancelled
 * touch shrink it back, and a finished recording with text can open AddManifestActivity.
 */
package com.calvovo.smarttool.ui.mine.unconfirm;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvovo.library.util.ClipboardUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.StringUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.schedule.VoiceInputView;
import com.calvovo.smarttool.ui.schedule.handwrite.AddManifestActivity;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.utils.ViewGeometry;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

public class UnConfirmDragImageView extends RevealFrameLayout {
    /**
     * Set by a scroll or fling. While true, onTouchEvent positions the view from raw coordinates,
     * and only ACTION_UP clears it.
     */
    private boolean moving;
    /**
     * Half the view's width, captured when a drag starts and subtracted from the raw finger X so
     * the view's horizontal center follows the finger.
     */
    private int halfWidth;

    /**
     * onTap follows each single tap, and onVoiceInputStart follows a long press that has the
     * recording permission. onVoiceInputEnd runs at the end of finishVoiceInput's closing
     * animation, and onRecordPermissionMissing is called instead of recording when RECORD_AUDIO is
     * not granted.
     */
    public interface DragEventListener {
        void onTap();

        void onVoiceInputStart();
        void onVoiceInputEnd();

        void onRecordPermissionMissing();
    }

    private GestureDetector gestureDetector;

    public DragEventListener dragEventListener;

    /**
     * Stored by the overridden setOnClickListener and called only from onSingleTapUp.
     */
    private View.OnClickListener clickListener;
    private ViewGroup parentView;
    private VoiceInputView voiceInputView;
    private ImageView cycleImage;
    /**
     * Translation the button had before recording, put back when the view shrinks again.
     */
    private float savedTranslationX = 0.f;
    private float savedTranslationY = 0.f;
    /**
     * True from beginVoiceInput until the next UP or CANCEL, and routes every event to
     * handleVoiceTouch.
     */
    private boolean recording = false;
    private boolean voiceActive = false;
    private Rect bounds = new Rect();

    public UnConfirmDragImageView(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // gestureListener is an instance field, initialised after super returns and before this
        // body, so it is not null here.
        gestureDetector = new GestureDetector(context, gestureListener);
        voiceInputView = new VoiceInputView(context);
        // The voice panel fills the whole view and stays GONE until beginVoiceInput reveals it.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        voiceInputView.setLayoutParams(layoutParams);
        voiceInputView.setVisibility(View.GONE);
        voiceInputView.setInputStatusListener(new VoiceInputView.InputStatusListener() {
            @Override
            public void onStatusChanged(int status, String result) {
                // Stored on every status so the delayed close and finishVoiceInput read the latest
                // result.
                voiceText = result;
                // Status 1 waits 500 ms, then closes, and opens the editor only if text is present
                // when the delayed task runs.
                if (status == 1) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishVoiceInput(!TextUtils.isEmpty(voiceText));
                        }
                    }, 500);

                } else if (status == 2) {
                    // Status 2 closes with the animation but never opens the editor.
                    finishVoiceInput(false);
                } else if (status == 3 || status == 4) {
                    // Statuses 3 and 4 restore at once, without the reverse reveal, the editor
                    // launch or onVoiceInputEnd; only status 3 shows the toast.
                    if (status == 3) {
                        ToastUtils.showShortToast("网络状态异常，请检查网络后重试~");
                    }
                    voiceInputView.setVisibility(GONE);
                    cycleImage.setVisibility(VISIBLE);
                    cycleImage.setX(0.f);
                    cycleImage.setY(0.f);
                    getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setTranslationX(savedTranslationX);
                    setTranslationY(savedTranslationY);
                    voiceInputView.releaseRecording();
                }
            }
        });
        // Added first, so the image added below is drawn above the voice panel.
        addView(voiceInputView);

        // Round button image sized by the w_70 dimension; setButtonStyle can change it to w_60.
        cycleImage = new ImageView(context);
        ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(
                (int) getResources()
                        .getDimension(R.dimen.w_70),
                (int) getResources().getDimension(
                        R.dimen.w_70
                )
        );
        cycleImage.setLayoutParams(childParams);
        cycleImage.setImageResource(R.drawable.selector_add_schedule_cycle);
        addView(cycleImage);
    }

    public UnConfirmDragImageView(@NonNull Context context) {
        this(context, null);
    }

    public UnConfirmDragImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Resizes the button to w_60 and centers its image. Each other argument is applied only when
     * positive, so passing 0 keeps the current padding, image or background.
     */
    public void setButtonStyle(int drawable, int btn_bg_res, int padding_12) {
        ViewGroup.LayoutParams childParams = new FrameLayout.LayoutParams(
                (int) getResources()
                        .getDimension(R.dimen.w_60),
                (int) getResources().getDimension(
                        R.dimen.w_60
                )
        );
        cycleImage.setLayoutParams(childParams);
        cycleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (padding_12 > 0) {
            cycleImage.setPadding(padding_12, padding_12, padding_12, padding_12);
        }
        if (drawable > 0) {
            cycleImage.setImageResource(drawable);
        }
        if (btn_bg_res > 0) {
            cycleImage.setBackgroundResource(btn_bg_res);
        }
    }

    public void setExtra_content(String extra_content) {
        this.extraContent = extra_content;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cached for the drag clamping and edge snapping in onTouchEvent.
        parentView = (ViewGroup) getParent();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Not passed to super: onTouchEvent consumes every event itself, and the listener is
        // called from onSingleTapUp.
        this.clickListener = l;
    }

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector
            .SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The click listener runs first, then onTap.
            if (clickListener != null) {
                clickListener.onClick(UnConfirmDragImageView.this);
            }

            if (dragEventListener != null) {
                dragEventListener.onTap();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Without a stored token, the long press opens the login screen instead of recording.
            if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                Intent intent = new Intent(getContext(), LoginOneActivity.class);
                getContext().startActivity(intent);
            } else {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission
                        .RECORD_AUDIO) != PackageManager
                        .PERMISSION_GRANTED) {
                    if (dragEventListener != null) {
                        dragEventListener.onRecordPermissionMissing();
                    }
                } else {
                    // beginVoiceInput runs before onVoiceInputStart, so the host is notified after
                    // the view has expanded and recording has started.
                    beginVoiceInput(e);
                    if (dragEventListener != null) {
                        dragEventListener.onVoiceInputStart();
                    }
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float
                velocityY) {
            // A scroll or fling enters drag mode and captures halfWidth.
            moving = true;
            halfWidth = getWidth() / 2;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float
                distanceY) {
            moving = true;
            halfWidth = getWidth() / 2;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    /**
     * Reveal center and radius, set by beginVoiceInput and read by startReveal and
     * finishVoiceInput; they stay 0 until the first recording.
     */
    int centerX = 0;
    int centerY = 0;
    float radius = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // Keeps ancestors such as scrolling containers from intercepting the drag or recording
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Once recording or moving, events skip the gesture detector until UP. recording is
        // cleared on UP or CANCEL before handleVoiceTouch, so the same event still stops or
        // cancels the recording.
        if (recording) {
            if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                recording = false;
                voiceActive = false;
            }
            handleVoiceTouch(event);
        } else if (moving) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Example: parent width 1080, view width 120, halfWidth 60. A raw X of 1100
                    // gives 1040, which is clamped to 960; a raw X of 30 gives -30, which is
                    // clamped to 0.
                    float nextTransitionX = (event.getRawX() - halfWidth);
                    if (nextTransitionX < 0) {
                        nextTransitionX = 0;
                    } else if (nextTransitionX > parentView.getWidth() - getWidth()) {
                        nextTransitionX = parentView.getWidth() - getWidth();
                    }
                    setX(nextTransitionX);
                    // The view's bottom edge follows the finger, and Y stays between the parent's
                    // top plus half the view height and the parent's height minus the view height.
                    float nextTranslationY = event.getRawY() - getHeight();
                    if (nextTranslationY < parentView.getTop() + getHeight() / 2) {
                        nextTranslationY = parentView.getTop() + getHeight() / 2;
                    } else if (nextTranslationY > parentView.getHeight() - getHeight()) {
                        nextTranslationY = parentView.getHeight() - getHeight();
                    }
                    setY(nextTranslationY);
                    break;
                case MotionEvent.ACTION_UP:
                    moving = false;
                    // Snaps to the nearer side. With parent width 1080, raw X 500 and halfWidth
                    // 60, 440 < 540, so the view slides to x 0 over 600 ms.
                    if (event.getRawX() - halfWidth < parentView.getWidth() / 2) {
                        animate().x(0).setDuration(600).setInterpolator(new
                                AccelerateDecelerateInterpolator()).start();
                    } else {
                        animate().x(parentView.getWidth() - getWidth()).setDuration(600)
                                .setInterpolator
                                        (new AccelerateDecelerateInterpolator()).start();
                    }
                    break;
            }
        } else {
            // The detector sees events only when neither mode is active, so taps, long presses and
            // drag starts are recognised only from the idle state.
            gestureDetector.onTouchEvent(event);
        }
        // Every event is consumed, so this view keeps receiving the whole gesture.
        return true;
    }

    /**
     * Whether the finger was last outside the button image while recording. It is reset on DOWN,
     * and on UP it decides between cancel and stop.
     */
    boolean touchOutside = false;

    public void handleVoiceTouch(MotionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Reached through beginVoiceInput, which forces the long-press event to DOWN.
                    LogUtils.Logger.log("Touch", "开始识别音频");
                    touchOutside = false;
                    voiceInputView.startRecording();
                    break;
                case MotionEvent.ACTION_CANCEL: {
                    // Discards the recording, clears voiceText and closes without opening the
                    // editor.
                    voiceInputView.cancelRecording();
                    voiceText = null;
                    finishVoiceInput(false);
                }
                break;
                case MotionEvent.ACTION_UP:
                    LogUtils.Logger.log("Touch", "touch outside : " + (touchOutside ? "yes" : "no"));
                    if (touchOutside) {
                        voiceInputView.cancelRecording();
                        voiceText = null;
                        finishVoiceInput(false);
                    } else {
                        // No close happens on this path; closing is left to onStatusChanged.
                        voiceInputView.stopRecording();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Hit-tested in raw screen coordinates, so sliding off the button and then
                    // releasing cancels the recording.
                    if (ViewGeometry.isPointInView(cycleImage, event.getRawX(), event.getRawY())) {
                        touchOutside = false;
                    } else {
                        touchOutside = true;
                    }
                    break;
            }
        }
    }

    /**
     * Grows the panel from radius 0 to radius around (centerX, centerY) over 300 ms, so
     * beginVoiceInput must set those fields first.
     */
    public void startReveal() {
        Animator animator = ViewAnimationUtils.createCircularReveal(voiceInputView, centerX, centerY, 0, radius);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    private String extraContent;

    /**
     * Plays the reveal in reverse, then hides the panel, puts the image back at the layout origin,
     * and restores WRAP_CONTENT size and the saved translation. It starts AddManifestActivity only
     * when emitRequest is true and voiceText is non-empty at animation end.
     */
    public void finishVoiceInput(final boolean emitRequest) {
        Animator animator = ViewAnimationUtils.createCircularReveal(voiceInputView, centerX, centerY, radius, 0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                voiceInputView.setVisibility(GONE);
                cycleImage.setVisibility(VISIBLE);
                // Reset to 0 because beginVoiceInput moved the image to the button's screen
                // position inside the full-screen layout.
                cycleImage.setX(0.f);
                cycleImage.setY(0.f);
                getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setTranslationX(savedTranslationX);
                setTranslationY(savedTranslationY);
                if (emitRequest && !TextUtils.isEmpty(voiceText)) {

                    Intent intent = new Intent(getContext(), AddManifestActivity
                            .class);
                    intent.putExtra("is_voice", true);
                    if (!StringUtils.isEmpty(important)) {
                        intent.putExtra("extra_important", important);
                    }
                    intent.putExtra("extra_content", voiceText);
                    getContext().startActivity(intent);
                }

                if (dragEventListener != null) {
                    dragEventListener.onVoiceInputEnd();
                }
                // The recording is released after the listener has been told that input ended.
                voiceInputView.releaseRecording();
            }
        });
        animator.start();
    }

    private String voiceText;
    private String important;

    public void beginVoiceInput(MotionEvent event) {
        // Setting recording makes onTouchEvent send the rest of this gesture to handleVoiceTouch.
        recording = true;
        voiceActive = true;
        voiceInputView.resetTips();
        TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance().getApplicationContext(), 100);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context
                .WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int[] location = ViewGeometry.getLocationOnScreen(this);
        centerX = location[0] + getWidth() / 2;
        // The center and the image's Y are both shifted up by the status bar height; for example,
        // screen location (40, 1460) with a 120-pixel view gives centerX 100.
        centerY = location[1] + getHeight() / 2 - ClipboardUtils.getStatusBarHeight(getContext());
        // Distance to the farthest display corner, so the circle covers the whole display. On a
        // 1080x1920 display with center (100, 1500): max(100, 980) = 980 and max(1500, 420) =
        // 1500, giving a radius of about 1791.8.
        radius = (float) Math.hypot(Math.max(centerX, point
                .x - centerX), Math.max(centerY, point
                .y - centerY));
        // The view grows to the display size so the panel can cover it; the old translation is
        // saved, then zeroed so the expanded view starts at its layout origin.
        getLayoutParams().width = point.x;
        getLayoutParams().height = point.y;
        savedTranslationX = getTranslationX();
        savedTranslationY = getTranslationY();
        setTranslationX(0);
        setTranslationY(0);
        voiceInputView.setVisibility(VISIBLE);
        // Places the image where the button was on screen, so it does not appear to move when the
        // view expands.
        cycleImage.setX(location[0]);
        cycleImage.setY(location[1] - ClipboardUtils.getStatusBarHeight(getContext()));
        // Forces the long-press event to DOWN so handleVoiceTouch starts recording.
        event.setAction(MotionEvent.ACTION_DOWN);
        handleVoiceTouch(event);
        startReveal();
    }

    public void setDragEventListener(DragEventListener dragEventListener) {
        this.dragEventListener = dragEventListener;
    }

    public void setImportant(String important) {
        this.important = important;
    }
}
