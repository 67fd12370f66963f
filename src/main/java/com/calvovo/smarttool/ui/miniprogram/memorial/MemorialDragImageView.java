/*
 * Provides a floating icon button that the user can tap or drag around its parent and that snaps
 * to the nearest side edge on release. onTouchEvent routes every event to one of three modes:
 * voice tracking while recording is set, free dragging once the gesture detector has seen a scroll
 * or fling, and otherwise the gesture detector, whose single tap notifies the click and drag
 * listeners. recognizeVoice parses spoken text off the main thread and, on the main thread, opens
 * either the list-entry screen or the handwritten-schedule screen with the parsed title.
 */
package com.calvovo.smarttool.ui.miniprogram.memorial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.Nullable;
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
import com.calvovo.smarttool.ui.schedule.handwrite.AddManifestActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity;
import com.calvovo.smarttool.utils.ScheduleParser;
import com.calvovo.smarttool.utils.ViewGeometry;

import io.codetail.widget.RevealFrameLayout;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Touch handling depends on parentGroup, which is set only once the view is attached to a window.
 */
public class MemorialDragImageView extends RevealFrameLayout {
    private boolean dragging;
    private float startX=0,startY=0;
    private boolean recording = false;
    private boolean awaitingRelease = false;
    //坐标位置
    private Rect bounds = new Rect();
    int downRawX = 0;
    int downRawY = 0;
    float density = 0;
    /**
     * Receives onTap after a single tap; it is public and can also be set through
     * setDragEventListener.
     */
    public DragEventListener dragListener;//拖拽移动事件监听

    /**
     * Cached on attach and used to clamp drag positions and to choose the snap edge.
     */
    private ViewGroup parentGroup;//父布局

    private GestureDetector gestureDetector;

    private String voiceText;
    private ImageView icon;
    private View.OnClickListener clickListener;
    /**
     * Half of this view's width, refreshed each time a scroll or fling starts a drag, so the
     * finger stays at the icon's horizontal center.
     */
    private int halfWidth;
    private String important;

    private String extraContent;

    public void setExtra_content(String extraContent) {
        this.extraContent = extraContent;
    }

    public MemorialDragImageView(Context context) {
        this(context, null);
    }

    public MemorialDragImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemorialDragImageView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // gestureListener is a field initializer and runs before this constructor body, so it is
        // already non-null here.
        gestureDetector = new GestureDetector(context, gestureListener);
        icon = new ImageView(context);
        // The default icon is w_70 square and is the only child this view adds.
        icon.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.w_70),
                (int) getResources().getDimension(R.dimen.w_70)));
        icon.setImageResource(R.drawable.selector_add_schedule_cycle);
        addView(icon);
    }

    /**
     * Resizes the icon to w_60 square and fits the image inside. A padding, image or background
     * argument of 0 or less leaves that property unchanged.
     */
    public void styleIcon(int rawRes, int bgRes, int padding){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_60),
                (int) getResources().getDimension(R.dimen.w_60));
        icon.setLayoutParams(params);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (padding >0){
            icon.setPadding(padding, padding, padding, padding);
        }
        if (rawRes >0){
            icon.setImageResource(rawRes);
        }
        if (bgRes>0){
            icon.setBackgroundResource(bgRes);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        parentGroup = (ViewGroup) getParent();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops the parent, such as a scrolling list, from intercepting the rest of this gesture
        // while the icon is being dragged.
        if (getParent()!=null)
            getParent().requestDisallowInterceptTouchEvent(true);
        if (recording) {
            // ACTION_UP ends recording before handleVoiceTouch runs, so the up event is still
            // processed as the final voice event.
            if (MotionEvent.ACTION_UP == event.getAction()){
                recording = false;
                awaitingRelease = false;
            }
            handleVoiceTouch(event);
        }else if (dragging) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Keeps x within the parent's width. Example: parent 1080 wide, view 180,
                    // halfWidth 90; raw x 50 gives -40, clamped to 0, and raw x 1050 gives 960,
                    // clamped to 900.
                    float moveX = event.getRawX() - halfWidth;
                    if (moveX < 0) {
                        moveX = 0;
                    } else if (moveX > parentGroup.getWidth() - getWidth()) {
                        moveX = parentGroup.getWidth() - getWidth();
                    }
                    setX(moveX);
                    // The icon sits one full height above the finger. y is clamped between half a
                    // height below the parent's top and one height above the parent's bottom.
                    float moveY = event.getRawY() - getHeight() ;
                    if (moveY < parentGroup.getTop() + getHeight()/2) {
                        moveY = parentGroup.getTop() + getHeight()/2;
                    } else if (moveY > parentGroup.getHeight() - getHeight() ) {
                        moveY = parentGroup.getHeight() - getHeight() ;
                    }
                    setY(moveY);
                    break;
                case MotionEvent.ACTION_CANCEL:

                    break;
                case MotionEvent.ACTION_UP:
                    // Dragging ends here, so the next gesture starts again in the gesture
                    // detector. The edge is picked by where the icon's left side would be.
                    // Example: parent 1080, halfWidth 90, raw x 600 gives 510, which is below 540,
                    // so it slides to x 0 over 600 ms.
                    dragging = false;
                    if (event.getRawX()-(halfWidth)<parentGroup.getWidth()/2)
                        animate().x(0).setDuration(600).setInterpolator(new AccelerateDecelerateInterpolator()).start();//使用属性动画
                    else
                        animate().x(parentGroup.getWidth()-getWidth()).setDuration(600).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    break;
            }
        } else {
            // While dragging, later events never reach the detector, so releasing a drag does not
            // also trigger a single tap.
            gestureDetector.onTouchEvent(event);
        }
        // Returning true on every path keeps this view receiving the whole gesture.
        return true;
    }

    /**
     * A null event is ignored. voiceText is cleared on cancel, or on release after the finger
     * moved off the icon; a release over the icon keeps it.
     */
    public void handleVoiceTouch(MotionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.Logger.log("Touch", "开始识别音频");
                    touchOutside = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    voiceText = null;
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtils.Logger.log("Touch", "touch outside : " + (touchOutside ? "yes" : "no"));
                    if (touchOutside) {
                        voiceText = null;
                    } else {
                        return;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Checked on every move, so only the last position before release decides
                    // touchOutside.
                    if (ViewGeometry.isPointInView(icon, event.getRawX(), event.getRawY())) {
                        touchOutside = false;
                    } else {
                        touchOutside = true;
                    }
                    break;
            }
        }
    }

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (clickListener!=null)
                clickListener.onClick(MemorialDragImageView.this);
            if (dragListener != null) {
                dragListener.onTap();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Scroll and fling both switch onTouchEvent into drag mode for the events that follow;
            // the event that triggered them does not move the view.
            dragging = true;
            halfWidth = getWidth()/2;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            dragging = true;
            halfWidth = getWidth()/2;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    public void onTap() {

    }

    /**
     * Written by handleVoiceTouch and reset to false on each ACTION_DOWN.
     */
    boolean touchOutside = false;

    public void recognizeVoice(final String text) {
        // Parsing runs on the io scheduler, and the result is delivered on the main thread because
        // it starts activities.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String resultJson = ScheduleParser.parseSchedule(getContext(), text);
                LogUtils.Logger.log("HandWrite", "resultJson : " + resultJson);
                subscriber.onNext(resultJson);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String result) {
                        TodoData todoData = JsonUtils.getInstance().getGson().fromJson(result, TodoData.class);

                        if ("t".equals(todoData.getTodotype())) {
                            Intent intent = new Intent(getContext(), AddManifestActivity.class);
                            intent.putExtra("is_voice", true);
                            // extra_important is added only when a non-empty value was given
                            // through setImportant.
                            if(!StringUtils.isEmpty(important)){
                                intent.putExtra("extra_important",important);
                            }
                            intent.putExtra("extra_content", todoData.getTitle());

                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), NewHandWriteScheduleActivity.class);
                            intent.putExtra("is_voice", true);
                            if(!StringUtils.isEmpty(important)){
                                intent.putExtra("extra_important",important);
                            }

                            intent.putExtra("extra_content", todoData.getTitle());

                            getContext().startActivity(intent);
                        }
                    }
                });
    }

    public void onDragMove(MotionEvent event) {
    }

    public void setDragEventListener(DragEventListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setImportant(String important) {
        this.important = important;
    }

    public interface DragEventListener {
        void onTap();

        void onDragStart();

        void onDragEnd();

        void onDragCancel();
    }
}
