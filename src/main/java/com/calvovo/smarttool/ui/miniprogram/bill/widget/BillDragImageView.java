package com.calvovo.smarttool.ui.miniprogram.bill.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.StringUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.AddManifestActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity;
import com.calvovo.smarttool.utils.ScheduleParser;
import com.calvovo.smarttool.utils.ViewGeometry;

import io.codetail.widget.RevealFrameLayout;

import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class BillDragImageView extends RevealFrameLayout {
    private float touchStartX = 0;
    private float touchStartY = 0;
    private boolean recording = false;
    private boolean pendingRelease = false;
    private Rect hitRect = new Rect();
    int lastX = 0;
    int lastY = 0;
    float scaleFactor = 0;
    private GestureDetector gestureDetector;
    private boolean dragging;
    private ViewGroup parentView;
    private String recognizedText;
    private ImageView cycleIcon;
    /**
     * Public, and also set through setDragEventListener; every call site checks it for null before
     * use.
     */
    public DragEventListener dragListener;
    private View.OnClickListener clickListener;
    /**
     * Half the view width, captured when a drag starts, so that during a drag the finger stays at
     * the view's horizontal center.
     */
    private int halfWidth;
    private String important;
    private String extraContent;

    /**
     * 用户交互监听
     */
    public interface DragEventListener {
        void onTap();

        void onLongPress();

        void onPermissionDenied();

        void onDragEnd();
    }

    public BillDragImageView(Context context) {
        this(context, null);
    }

    public BillDragImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BillDragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The detector only sees events while neither recording nor dragging is set; its scroll
        // and fling callbacks are what switch the view into drag mode.
        gestureDetector = new GestureDetector(context, gestureListener);

        cycleIcon = new ImageView(context);
        // The icon is the only child and fills a w_70 square; setIconStyle later replaces this
        // with w_60 FrameLayout params.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.w_70),
                (int) getResources().getDimension(R.dimen.w_70));
        cycleIcon.setLayoutParams(params);
        cycleIcon.setImageResource(R.drawable.selector_add_schedule_cycle);
        addView(cycleIcon);

    }

    public void setIconStyle(int iconResId, int backgroundResId,int padding){

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_60),
                (int) getResources().getDimension(R.dimen.w_60));
        cycleIcon.setLayoutParams(params);

        cycleIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Zero or negative arguments leave the existing padding, image or background as they are,
        // so a caller can pass 0 to change only some of them.
        if(padding>0){
            cycleIcon.setPadding(padding, padding, padding, padding);
        }
        if (iconResId>0) {
            cycleIcon.setImageResource(iconResId);
        }
        if (backgroundResId>0) {
            cycleIcon.setBackgroundResource(backgroundResId);
        }
    }

    public void setExtra_content(String extra_content) {
        this.extraContent = extra_content;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cached for drag clamping, which reads this parent's width, top and height; it must be a
        // ViewGroup.
        parentView = (ViewGroup) getParent();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        // Stored instead of passed to super: onTouchEvent never calls super.onTouchEvent, so the
        // platform's own click handling never fires, and onSingleTapUp calls this listener
        // instead.
        this.clickListener = onClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (getParent() != null) {
            // Keeps scrolling parents from taking over the gesture; together with always returning
            // true, this view consumes every event sequence it receives.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (recording) {

            // The flag is cleared before handleVoiceTouch runs, so that method still receives the
            // UP, and the next gesture goes back through the detector.
            if (MotionEvent.ACTION_UP == event.getAction()) {
                recording = false;
                pendingRelease = false;
            }
            handleVoiceTouch(event);
        } else if (dragging) {
            float x;
            float y;
            switch (event.getAction()) {
                // A DOWN reaches this branch only when a fling set dragging at the end of the
                // previous gesture; it is ignored, and the following MOVE and UP still drag and
                // snap.
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    dragging = false;

                    // Snapping uses the finger's x minus halfWidth: e.g. with the parent 1080 wide
                    // and the view 120 wide, halfWidth is 60 and rawX 700 gives x 640, which is
                    // not below 540, so the view animates to 960, the right edge.
                    x = event.getRawX() - halfWidth;
                    if (x < parentView.getWidth() / 2) {
                        animate().x(0).setDuration(600).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    } else {
                        animate().x(parentView.getWidth() - getWidth()).setDuration(600).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Horizontal position is clamped to [0, parentWidth - width], so the button
                    // never leaves the parent sideways.
                    x = event.getRawX() - halfWidth;
                    if (x < 0) {
                        x = 0;
                    } else if (x > parentView.getWidth() - getWidth()) {
                        x = parentView.getWidth() - getWidth();
                    }
                    setX(x);

                    // Vertically the top sits one view height above the finger, clamped between
                    // the parent top plus half the height and the parent height minus the view
                    // height.
                    y = event.getRawY() - getHeight();
                    if (y < parentView.getTop() + getHeight() / 2) {
                        y = parentView.getTop() + getHeight() / 2;
                    } else if (y > parentView.getHeight() - getHeight()) {
                        y = parentView.getHeight() - getHeight();
                    }
                    setY(y);
                    break;
            }
        } else {
            gestureDetector.onTouchEvent(event);
        }

        return true;
    }

    public void handleVoiceTouch(MotionEvent event) {
        // Tracks whether the finger left the icon. DOWN resets the flag, and each MOVE recomputes
        // it from raw screen coordinates, so moving back onto the icon before lifting undoes a
        // cancel. UP discards recognizedText only if the last MOVE was outside, and CANCEL always
        // discards it.
        if (event == null) return;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.Logger.debug("Touch", "开始识别音频");
                voiceCanceled = false;
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.Logger.debug("Touch", "touch outside : " + (voiceCanceled ? "yes" : "no"));
                if (voiceCanceled) {
                    recognizedText = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (ViewGeometry.isPointInView(cycleIcon, event.getRawX(), event.getRawY())) {
                    // 还在按钮上面，继续识别语音
                    voiceCanceled = false;
                } else {
                    // 移到按钮外面了，取消识别
                    voiceCanceled = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recognizedText = null;
                break;
        }
    }

    /**
     * Read and written only by handleVoiceTouch; it starts false, so an UP without any MOVE keeps
     * the text.
     */
    boolean voiceCanceled = false;

    public void onVoiceStart() {
    }

    public void onTouchHandled(MotionEvent event) {
    }

    public void setDragEventListener(DragEventListener dragEventListener) {
        this.dragListener = dragEventListener;
    }

    public void setImportant(String important) {
        this.important = important;
    }

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap reaches both the click listener and the DragEventListener, in that order.
            if (clickListener != null) {
                clickListener.onClick(BillDragImageView.this);
            }
            if (dragListener != null) {
                dragListener.onTap();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // An empty token opens LoginOneActivity and returns, so neither the permission check
            // nor the listener runs.
            if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                Intent login = new Intent(getContext(), LoginOneActivity.class);
                getContext().startActivity(login);
                return;
            }

            // permission check
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (dragListener != null) {
                    dragListener.onPermissionDenied();
                }
                return;
            }

            // Reached only with a token and RECORD_AUDIO granted; when the permission is missing,
            // onPermissionDenied is reported instead of onLongPress.
            onTouchHandled(e);
            // 语音输入
            if (dragListener != null)
                dragListener.onLongPress();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Any fling or scroll switches to drag mode; halfWidth is taken from the current width
            // so later MOVE events can center the view under the finger.
            dragging = true;
            halfWidth = getWidth() / 2;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            dragging = true;
            halfWidth = getWidth() / 2;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    };

    public void recognizeVoice(final String text) {
        // ScheduleParser runs on an io thread; parsing its JSON result and starting the activity
        // happen on the main thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String result = ScheduleParser.parseSchedule(getContext(), text);
                LogUtils.Logger.debug("HandWrite", "resultJson : " + result);
                subscriber.onNext(result);
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String s){
                        TodoData todoData = JsonUtils.getInstance().getGson().fromJson(s, TodoData.class);

                        if ("t".equals(todoData.getTodotype())) {
                            Intent intent = new Intent(getContext(), AddManifestActivity.class);
                            intent.putExtra("is_voice", true);
                            if (!StringUtils.isEmpty(important)) {
                                intent.putExtra("extra_important", important);
                            }
                            intent.putExtra("extra_content", todoData.getTitle());
                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), NewHandWriteScheduleActivity.class);
                            intent.putExtra("is_voice", true);
                            if (!StringUtils.isEmpty(important)) {
                                intent.putExtra("extra_important", important);
                            }
                            intent.putExtra("extra_content", todoData.getTitle());
                            getContext().startActivity(intent);
                        }
                    }
                });
    }
}
