/*
 * A floating add button that the user can drag within its parent, that snaps to the nearer side
 * edge when released, that reports taps, and that on a long press grows into a full-screen
 * voice-input overlay. onTouchEvent routes each event: in voice mode to handleVoiceTouch, while
 * dragging to the clamped move and snap logic, and always (outside voice mode) to the
 * GestureDetector, whose callbacks turn dragging on, fire taps or call startVoiceInput.
 * startVoiceInput saves the margins and translation, sizes the view to the screen and plays a
 * circular reveal. hideVoiceInput, or the error path in the status listener, restores that saved
 * state, so either must follow a startVoiceInput call.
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
import com.calvovo.smarttool.ui.schedule.handwrite.AddScheduleOrMainfestActivity;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.utils.ViewGeometry;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

public class DragImageHome extends RevealFrameLayout {
    /**
     * Set to half the view width by onScroll and onFling, then subtracted from the raw X while
     * dragging, so the finger stays at the horizontal centre of the button.
     */
    private int dragOffsetX;
    // 缓存原始的translate值，以便还原
    private float savedTranslationX = 0;
    private float savedTranslationY = 0;

    /**
     * True from startVoiceInput until the next ACTION_UP or ACTION_CANCEL; while true, every touch
     * goes to handleVoiceTouch instead of the drag and gesture path.
     */
    private boolean voiceMode = false;
    private boolean voiceStarted = false;
    /**
     * Latest text reported by the VoiceInputView listener; cleared on cancel and sent as the
     * "extra_content" extra when the schedule screen is launched.
     */
    private String voiceText;
    /**
     * Sent as "extra_important" only when it is not empty.
     */
    private String important;
    private String extraContent;
    private VoiceInputView voiceInputView;
    private ImageView addIcon;
    /**
     * Gates both the start of a drag in onScroll and the edge snap on ACTION_UP.
     */
    private boolean canDrag = true;
    /**
     * Set by onScroll and cleared by onFling or by the snap on ACTION_UP.
     */
    private boolean dragging;

    // 构造期间读取，此时尚未设置布局参数
    ViewGroup.LayoutParams initialLayoutParams = getLayoutParams();

    public DragEventListener dragEventListener;

    /**
     * Callbacks for the host screen; onTap follows any click listener, and onVoiceStart fires only
     * after startVoiceInput has finished its layout changes.
     */
    public interface DragEventListener {
        void onTap();
        /**
         * 长按超过触发语音输入的时间时调用
         */
        void onVoiceStart();
        /**
         * 结束语音输入的时候调用，无论是音频被取消还是音频解析完成跳转到其他页
         */
        void onVoiceEnd();

        /**
         * 语音权限的请求
         *
         */
        void onPermissionRequired();
    }

    public void setExtra_content(String content){
        extraContent = content;
    }

    public DragImageHome(Context context) {
        this(context, null);
    }

    public DragImageHome(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The voice view is added before the icon, so it sits at child index 0 and the icon is drawn
     * above it.
     */
    public DragImageHome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gestureDetector = new GestureDetector(context, gestureListener);

        // 语音视图始终插入到父布局的第一个childView上
        voiceInputView = new VoiceInputView(context);
        voiceInputView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        voiceInputView.setVisibility(GONE);
        voiceInputView.setInputStatusListener(new VoiceInputView.InputStatusListener() {
            @Override
            public void onStatusChanged(int status, String voiceText) {
                // Stored before the status check, so every status, including cancel and errors,
                // overwrites the previous text.
                DragImageHome.this.voiceText = voiceText;
                // 语音输入完成
                if (status == 1) {
                    // Status 1 waits 500 ms before hiding; the schedule screen opens only when the
                    // text is non-empty, so an empty result just closes the overlay.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideVoiceInput(!TextUtils.isEmpty(DragImageHome.this.voiceText));
                        }
                    }, 500);
                }
                // 语音输入取消
                else if (status == 2) {
                    hideVoiceInput(false);
                }
                // 网络异常或其他异常状态
                else if (status == 3 || status == 4) {
                    // Both 3 and 4 restore the collapsed state immediately, with no reverse
                    // animation and no onVoiceEnd callback; only 3 shows the network toast.
                    if (status == 3) {
                        ToastUtils.showShortToast("网络状态异常，请检查网络后重试~");
                    }
                    voiceInputView.setVisibility(GONE);
                    addIcon.setVisibility(VISIBLE);
                    // 重置addIcon的位置
                    addIcon.setX(0);
                    addIcon.setY(0);

                    // 还原自身大小为wrap_content
                    getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                    getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    // 还原自身之前的位置
                    setTranslationX(savedTranslationX);
                    setTranslationY(savedTranslationY);
                    // 重置语音View的状态
                    voiceInputView.releaseRecording();
                    // 还原边距
                    ((MarginLayoutParams) getLayoutParams()).setMargins(marginRect.left, marginRect.top,
                            marginRect.right, marginRect.bottom);
                }
            }
        });
        // First child, so it fills the layout behind the icon once the view is made screen-sized.
        addView(voiceInputView);

        addIcon = new ImageView(context);
        // Square icon whose side comes from the w_70 dimension; with wrap_content this also sets
        // the size of the collapsed button.
        addIcon.setLayoutParams(new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_70),
                (int) getResources().getDimension(R.dimen.w_70)));
        addIcon.setImageResource(R.drawable.selector_add_schedule_cycle);
        addView(addIcon);
    }

    /**
     * Margins saved by startVoiceInput and put back when the overlay collapses, since voice mode
     * clears them to zero.
     */
    private Rect marginRect = new Rect();
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cached for the drag bounds; the drag branch of onTouchEvent reads its width and height,
        // so it relies on the view being attached.
        parentView = (ViewGroup) getParent();
    }

    private ViewGroup parentView;

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // 单击的情况通过手势检测来控制，这里只做一个外界通知
        clickListener = l;
    }

    private OnClickListener clickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops a scrolling parent from taking over the gesture once the button sees it.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (voiceMode) {
            // Voice mode ends on ACTION_UP or ACTION_CANCEL, before the event is handled, so the
            // next gesture goes back to the drag and tap path. The event itself still reaches
            // handleVoiceTouch below.
            if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                voiceMode = false;
                voiceStarted = false;
            }
            // Without the recording permission, events in voice mode are dropped rather than
            // passed to the voice view.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                handleVoiceTouch(event);
            }
        } else if (dragging) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Example: parent 1080 wide, view 210 wide, raw X 1000, offset 105 gives 895,
                    // which exceeds 870 and is clamped to 870.
                    float destX = event.getRawX() - dragOffsetX;
                    if (destX < 0) {
                        destX = 0;
                    } else if (destX > parentView.getWidth() - getWidth()) {
                        destX = parentView.getWidth() - getWidth();
                    }
                    setX(destX);
                    // 考虑控件的anchorPoint在中心点
                    float destY = event.getRawY() - getHeight();
                    if (destY < parentView.getTop() + getHeight() / 2) {
                        destY = parentView.getTop() + getHeight() / 2;
                    } else if (destY > parentView.getHeight() - getHeight() - getContext().getResources().getDimension(R.dimen.h_50)) {
                        destY = parentView.getHeight() - getHeight() - getContext().getResources().getDimension(R.dimen.h_50);
                    }
                    setY(destY);
                    break;
                case MotionEvent.ACTION_UP:
                    if (canDrag) {
                        dragging = false;
                        // Example: raw X 500 with offset 105 gives 395, which is below 540 in a
                        // 1080-wide parent, so the view animates to x 0 over 600 ms.
                        if (event.getRawX() - dragOffsetX < parentView.getWidth() / 2) {
                            animate().x(0).setDuration(600).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        } else {
                            animate().x(parentView.getWidth() - getWidth()).setDuration(600).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        }
                    }

                    break;
            }

            // The detector still sees drag events, so it receives the ACTION_UP it needs to report
            // a fling and keep its tap and long-press timing correct.
            gestureDetector.onTouchEvent(event);
        } else {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event, so this view gets the rest of the gesture after ACTION_DOWN.
        return true;
    }

    //是否在view的外面点击了
    boolean touchOutside = false;

    /**
     * 语音输入模式下的触摸处理：按下开始识别，在按钮外抬起则取消，否则结束识别
     */
    public void handleVoiceTouch(MotionEvent event) {
        // startVoiceInput calls this with the long-press event rewritten to ACTION_DOWN, which is
        // what starts the recording.
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.Logger.log("Touch","开始识别音频");
                    touchOutside = false;
                    voiceInputView.startRecording();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    voiceInputView.cancelRecording();
                    voiceText = null;
                    hideVoiceInput(false);
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtils.Logger.log("Touch","touch outside : "+(touchOutside ? "yes" : "no"));
                    if (touchOutside) {
                        voiceInputView.cancelRecording();
                        voiceText = null;
                        hideVoiceInput(false);
                    } else {
                        voiceInputView.stopRecording();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Uses raw screen coordinates against addIcon, which startVoiceInput has moved
                    // to its on-screen spot, so leaving the icon marks the touch as outside.
                    if (!ViewGeometry.isPointInView(addIcon, event.getRawX(), event.getRawY())) {
                        touchOutside = true;
                    } else {
                        touchOutside = false;
                    }

                    break;
            }
        }
    }

    /**
     * 展开voice视图时计算的揭示动画中心点和半径
     */
    int revealCenterX = 0, revealCenterY = 0;
    float revealRadius = 0;

    public void showVoiceInput() {
        // Expands from radius 0 to revealRadius over 300 ms; called before startVoiceInput it
        // would animate to radius 0.
        Animator revealAnimator = ViewAnimationUtils.createCircularReveal(voiceInputView, revealCenterX, revealCenterY, 0, revealRadius);
        revealAnimator.setInterpolator(new AccelerateInterpolator());
        revealAnimator.setDuration(300);
        revealAnimator.start();
    }

    public void hideVoiceInput(final boolean launchSchedule) {
        // Runs the reveal in reverse; all restoring happens in onAnimationEnd, after the circle
        // has closed.
        Animator hideAnimator = ViewAnimationUtils.createCircularReveal(voiceInputView, revealCenterX, revealCenterY, revealRadius, 0);
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        hideAnimator.setDuration(300);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restores the collapsed layout first, then notifies onVoiceEnd, and only then
                // opens the schedule screen.
                voiceInputView.setVisibility(GONE);
                addIcon.setVisibility(VISIBLE);
                // 重置addIcon的位置
                addIcon.setX(0);
                addIcon.setY(0);

                // 还原自身大小为wrap_content
                getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                // 还原自身之前的位置
                setTranslationX(savedTranslationX);
                setTranslationY(savedTranslationY);
                // 重置语音View的状态
                voiceInputView.releaseRecording();
                // 还原边距
                ((MarginLayoutParams) getLayoutParams()).setMargins(marginRect.left, marginRect.top,
                        marginRect.right, marginRect.bottom);

                if (dragEventListener != null) {
                    dragEventListener.onVoiceEnd();
                }

                if (launchSchedule) {
                    // Launched from the view's context, with "is_voice" always true and the
                    // recognised text as content.
                    Intent intent = new Intent(getContext(), AddScheduleOrMainfestActivity.class);
                    intent.putExtra("is_voice", true);
                    intent.putExtra("extra_content", voiceText);
                    if(!StringUtils.isEmpty(important)){
                        intent.putExtra("extra_important",important);
                    }
                    getContext().startActivity(
                            intent
                    );
                }
            }
        });
        hideAnimator.start();
    }

    /**
     * 长按开始语音量输入的准备工作
     * 语音输入视图填充整个布局，使用一个zoom out的抠图动画来做。
     */
    public void startVoiceInput(MotionEvent event) {
        // 保存并清除边距,使voice视图和addIcon有动画的基础
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
        marginRect.set(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        marginLayoutParams.setMargins(0, 0, 0, 0);

        voiceMode = true;
        voiceStarted = true;
        voiceInputView.resetTips();
        // Short 100 ms vibration to signal that recording has begun.
        TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance().getApplicationContext(), 100);

        // 初始化折叠动画的默认值
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        int[] location = ViewGeometry.getLocationOnScreen(this);
        // Example: location (870, 1500), view 210 by 210, status bar 60 gives centre (975, 1545).
        revealCenterX = location[0] + getWidth() / 2;
        // minus the height of the status bar
        revealCenterY = location[1] + getHeight() / 2 - ClipboardUtils.getStatusBarHeight(getContext());

        // sqrt(x^2 + y^2)
        revealRadius = (float) Math.hypot(Math.max(revealCenterX, point.x - revealCenterX),
                Math.max(revealCenterY, point.y - revealCenterY));

        // 填充屏幕的尺寸，之后再设置wrap_content的时候隐藏
        getLayoutParams().width = point.x;
        getLayoutParams().height = point.y;
        // 保存原始translate位置
        savedTranslationX = getTranslationX();
        savedTranslationY = getTranslationY();
        // 还原translate
        setTranslationX(0);
        setTranslationY(0);

        voiceInputView.setVisibility(VISIBLE);
        // Places the icon at its previous on-screen position, minus the status bar, so it appears
        // not to move while the container grows.
        addIcon.setX(location[0]);
        addIcon.setY(location[1] - ClipboardUtils.getStatusBarHeight(getContext()));

        /**
         * 首次长按展开voice的时候，类似ACTION_DOWN操作
         */
        event.setAction(MotionEvent.ACTION_DOWN);
        handleVoiceTouch(event);

        // Runs after the size and icon changes, so the reveal plays over the already enlarged
        // view.
        showVoiceInput();
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setDragEventListener(DragEventListener dragEventListener) {
        this.dragEventListener = dragEventListener;
    }

    private GestureDetector gestureDetector;
    /**
     * Shared listener for the detector built in the constructor; each callback updates drag state
     * or starts voice input.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Notifies the click listener first, then onTap.
            if (clickListener != null) {
                clickListener.onClick(DragImageHome.this);
            }
            if (dragEventListener != null) {
                dragEventListener.onTap();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // 无论是否已经获取到了权限,都跳转到登录页
            if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                getContext().startActivity(new Intent(getContext(), LoginOneActivity.class));
                return;
            }
            // Without the recording permission, only onPermissionRequired is called and voice mode
            // is not entered.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                if (DragImageHome.this.dragEventListener != null) {
                    DragImageHome.this.dragEventListener.onPermissionRequired();
                }
                return;
            }
            // 开始进行语音输入的相关界面布局，执行震动等动作
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                // Enters voice mode before notifying the listener, so onVoiceStart sees the
                // overlay already opening.
                startVoiceInput(e);
                if (dragEventListener != null) {
                    dragEventListener.onVoiceStart();
                }
            } else {
                if (DragImageHome.this.dragEventListener != null) {
                    DragImageHome.this.dragEventListener.onPermissionRequired();
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling is reported on ACTION_UP, so it ends any drag rather than starting one.
            dragging = false;
            // Kept at half the width, the same value onScroll uses.
            dragOffsetX = getWidth() / 2;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Sets dragging only when canDrag is true; the next event then takes the drag branch
            // in onTouchEvent.
            if (canDrag) {
                dragging = true;
                dragOffsetX = getWidth() / 2;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    /**
     * Stored for the next schedule launch from hideVoiceInput.
     */
    public void setImportant(String important) {
        this.important = important;
    }
}
