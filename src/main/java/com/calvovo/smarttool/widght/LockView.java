/*
 * Draws a 3×3 gesture-unlock grid and turns a finger path across it into a code string. Setup
 * waits for onGlobalLayout, which builds the paints, paths and nine circles from the measured
 * size. onDraw, onTouchEvent, resetLock and setInitializePath rely on that having run. Touch
 * events mark circles selected and extend touchPath. On release the codes are joined and passed to
 * OnUnlockListener, and its answer recolours the whole path right or wrong; a wrong path is
 * cleared after 500 ms. setInitializePath instead draws a dashed preview of an expected pattern
 * and disables the view.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.CircleRect;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势解锁界面
 */
public class LockView extends View implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * State codes stored in each CircleRect. getStateColor maps them to ring and line colours, and
     * findCircleAt skips circles in STATE_SELECTED, so a circle joins the path at most once per
     * gesture.
     */
    private static final int STATE_NORMAL = 1;//常态
    private static final int STATE_SELECTED = 2;//选中
    private static final int STATE_RIGHT = 3;//正确
    private static final int STATE_WRONG = 4;//错误

    private int viewWidth, viewHeight;
    private int circleRadius;
    /**
     * circles holds the nine grid circles, with codes 1 to 9 in row order; initCircles holds, in
     * order, the circles of the preview pattern built by setInitializePath.
     */
    private List<CircleRect> circles = new ArrayList<CircleRect>(), initCircles;

    private OnUnlockListener unlockListener;
    private OnInitializeListener initializeListener;

    /**
     * When true, onTouchEvent returns false for every event, so the grid ignores input.
     */
    private boolean showMode = false;// 是否是展示模式
    private boolean isLocked = false;

    // 触摸区域
    private boolean isTouching;
    /**
     * Centre of the last circle joined; ACTION_MOVE draws the rubber-band segment from here to the
     * finger.
     */
    private int touchStartX, touchStartY;
    /**
     * Circles in the order they were joined; their codes form the string passed to
     * isPasswordCorrect. resetLock replaces the list rather than clearing it.
     */
    private List<CircleRect> touchedCircles = new ArrayList<CircleRect>();
    /**
     * Kept so the next ACTION_DOWN can cancel a reset still waiting, which would otherwise wipe
     * the new pattern.
     */
    private Runnable pendingReset;// 错误后延时重置
    /**
     * touchPath links only the centres of joined circles. linePath is what onDraw strokes:
     * touchPath plus, while moving, a trailing segment to the finger. initPath is the preview
     * pattern.
     */
    private Path linePath, touchPath, initPath;
    // 画笔颜色
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.YELLOW;
    private int rightColor = Color.GREEN;
    private int wrongColor = Color.RED;
    private int resetColor = Color.parseColor("#635952");
    private int innerDotColor = Color.parseColor("#52493f");
    private Paint ringPaint, dotPaint, linePaint, dashPaint, maskPaint;
    /**
     * -1 marks "not set from XML"; the constructor then falls back to 5 dp.
     */
    private int lineWidth = -1;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取TypeArray
        TypedArray ta = context
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.LockView, defStyleAttr,
                        0);
        // getIndexCount and getIndex visit only the attributes actually given, so colours not set
        // in XML keep their field defaults.
        int n = ta.getIndexCount();
        // 遍历ta，按属性在R.styleable.LockView中的下标取值
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.LockView_lock_rightColor:
                    rightColor = ta.getColor(attr, Color.GREEN);
                    break;
                case R.styleable.LockView_lock_wrongColor:
                    wrongColor = ta.getColor(attr, Color.RED);
                    break;
                case R.styleable.LockView_lock_normalColor:
                    normalColor = ta.getColor(attr, Color.GRAY);
                    break;
                case R.styleable.LockView_lock_selectedColor:
                    selectedColor = ta.getColor(attr, Color.YELLOW);
                    break;
                case R.styleable.LockView_lock_lineWidth:
                    lineWidth = (int) ta.getDimension(attr, TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources()
                                    .getDisplayMetrics()));
                    break;
            }
        }

        if (lineWidth == -1)
            lineWidth = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context
                            .getResources().getDisplayMetrics());
        // The grid geometry needs the final size, so initialisation waits for the first global
        // layout.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The preview is composed off-screen: the dashed path goes into one bitmap, and filled
        // discs at each preview circle go into another.
        if(initPath != null){
            Bitmap pathBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas pathCanvas = new Canvas(pathBmp);
            pathCanvas.drawPath(initPath, dashPaint);
            if(initCircles != null && initCircles.size() > 0){
                Bitmap sumBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas circleCanvas = new Canvas(sumBmp);
                for (CircleRect cr : initCircles) {
                    circleCanvas.drawCircle(cr.getX(), cr.getY(), circleRadius, maskPaint);
                }
                // The layer isolates the composite so DST_OUT erases only the dashed path, not
                // what lies below the view. The dashes are cut away inside each circle and show
                // only between rings.
                int layerId = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

                canvas.drawBitmap(pathBmp, 0, 0, dashPaint);
                //PorterDuff.Mode.DST_IN 相交
                //PorterDuff.Mode.DST_OUT 排除相交
                //PorterDuff.Mode.SCREEN 相加
                PorterDuffXfermode xFModeDstIn = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
                maskPaint.setXfermode(xFModeDstIn);
                canvas.drawBitmap(sumBmp, 0, 0, maskPaint);
                // The mode is cleared because maskPaint is reused to draw the discs on the next
                // draw.
                maskPaint.setXfermode(null);
                canvas.restoreToCount(layerId);
            }
        }

        // The rings are drawn over the preview, then the live line on top of them.
        for (int i = 0; i < circles.size(); i++) {
            drawCircle(canvas, circles.get(i), circles.get(i).getState());
        }

        canvas.drawPath(linePath, linePaint);
    }


    /**
     * Needs the circles from onGlobalLayout; before it the list is empty and nothing is matched.
     * Each character is read as one digit and matched to the circle with that code, so "159" joins
     * the top-left, centre and bottom-right circles. A non-digit character makes Integer.parseInt
     * throw NumberFormatException, and empty or null input leaves the view unchanged.
     */
    public void setInitializePath(String expectPath){
        if(!TextUtils.isEmpty(expectPath)){
            char[] pathCodes = expectPath.toCharArray();
            initPath = new Path();
            initCircles =new ArrayList<CircleRect>();
            for(int i=0;i<pathCodes.length;i++){
                for(int j=0;j<circles.size();j++){
                    if(circles.get(j).getCode() == Integer.parseInt(pathCodes[i]+"")){
                        if(i==0){
                            initPath.moveTo(circles.get(j).getX(),circles.get(j).getY());
                        }
                        initPath.lineTo(circles.get(j).getX(),circles.get(j).getY());
                        initCircles.add(circles.get(j));
                    }
                }
            }
            invalidate();
            this.setEnabled(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x, y;
        x = (int) event.getX();
        y = (int) event.getY();
        CircleRect tempCircle;
        // The hit test returns only circles not yet selected.
        tempCircle = findCircleAt(x, y);

        if (showMode) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new press clears the previous pattern, including one still shown as wrong,
                // and cancels its delayed reset so that it cannot clear the new one.
                removeCallbacks(pendingReset);
                resetLock();
                // A press that lands outside every circle leaves isTouching false, so the
                // following moves draw nothing until the next press.
                if (tempCircle != null) {
                    tempCircle.setState(STATE_SELECTED);// 设置状态为STATE_SELECTED
                    touchStartX = tempCircle.getX();
                    touchStartY = tempCircle.getY();

                    touchPath.moveTo(touchStartX, touchStartY);
                    // 加入touchCircles
                    touchedCircles.add(tempCircle);
                    isTouching = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouching) {
                    // On every move, linePath is rebuilt from the joined segments plus a fresh
                    // segment from the last centre to the finger, so the old trailing segment
                    // disappears.
                    linePath.reset();
                    linePath.addPath(touchPath);
                    linePath.moveTo(touchStartX, touchStartY);
                    linePath.lineTo(x, y);

                    // Passing through a new circle moves the anchor to its centre, and the segment
                    // to it becomes part of touchPath.
                    if (tempCircle != null) {
                        tempCircle.setState(STATE_SELECTED);// 设置状态为STATE_SELECTED
                        touchStartX = tempCircle.getX();
                        touchStartY = tempCircle.getY();

                        touchPath.lineTo(touchStartX, touchStartY);
                        touchedCircles.add(tempCircle);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                isTouching = false;
                // A release with no circle joined neither calls the listener nor changes colours.
                if(touchedCircles.size()>0){
                    // Dropping the trailing segment leaves the line ending at the last circle's
                    // centre.
                    linePath.reset();
                    linePath.addPath(touchPath);
                    StringBuilder sb = new StringBuilder();
                    // Codes are joined without separators, so circles 1, 5 and 9 give "159".
                    for (int i = 0; i < touchedCircles.size(); i++) {
                        sb.append(touchedCircles.get(i).getCode());
                    }
                    if (unlockListener.isPasswordCorrect(sb.toString())) {// 密码正确
                        unlockListener.onUnlocked();
                        setWholePathState(STATE_RIGHT);

                    } else {// 密码错误
                        unlockListener.onUnlockFailed();
                        setWholePathState(STATE_WRONG);
                        // After 500 ms the wrong pattern is cleared and redrawn; the Runnable is
                        // kept so ACTION_DOWN can cancel it.
                        postDelayed(pendingReset = new Runnable() {
                            @Override
                            public void run() {
                                resetLock();
                                invalidate();
                            }
                        }, 500);

                    }
                }

                break;
        }
        invalidate();
        // Returning true for every event keeps the following moves and the release coming to this
        // view.
        return true;

    }

    /**
     * 设置整条路径的状态
     *
     * @param state 状态
     */
    private void setWholePathState(int state) {
        // 设置touchPaint颜色
        linePaint.setColor(getStateColor(state));
        // 将touchCircles中的圆圈颜色全部设为state的颜色
        for (CircleRect circle : touchedCircles) {
            circle.setState(state);
        }
    }

    /**
     * 获取当前状态对应的颜色
     *
     * @param state 需要获取对应颜色的当前状态
     * @return 当前状态对应的颜色
     */
    private int getStateColor(int state) {
        // Any unknown state falls back to normalColor.
        int color = normalColor;
        switch (state) {
            case STATE_NORMAL:
                color = normalColor;
                break;
            case STATE_SELECTED:
                color = selectedColor;
                break;
            case STATE_RIGHT:
                color = rightColor;
                break;
            case STATE_WRONG:
                color = wrongColor;
                break;
        }
        return color;
    }

    /**
     * @param canvas 画布，用于绘制图形
     * @param circle 圆圈
     * @param state  状态
     */
    private void drawCircle(Canvas canvas, CircleRect circle, int state) {
        // 设置小圆圈颜色
        ringPaint.setColor(getStateColor(state));
        // 画圆
        canvas.drawCircle(circle.getX(), circle.getY(), circleRadius, ringPaint);
        // Only a correct path gets a filled dot, half the ring radius, inside each ring.
        if (state == STATE_RIGHT) {
            canvas.drawCircle(circle.getX(), circle.getY(), circleRadius / 2, dotPaint);
        }
    }

    /**
     * 找出(x, y)与哪个Circle相交
     *
     * @param x 横坐标
     * @param y 纵坐标
     * @return 与(x, y)相交的圆Circle，无相交则返回null
     */
    private CircleRect findCircleAt(int x, int y) {
        CircleRect tempCircle;
        for (int i = 0; i < circles.size(); i++) {
            tempCircle = circles.get(i);
            // Squared distances are compared, which avoids a square root; a point on the ring's
            // edge still counts. A selected circle under the point is skipped and the search goes
            // on.
            if ((x - tempCircle.getX()) * (x - tempCircle.getX())
                    + (y - tempCircle.getY()) * (y - tempCircle.getY())
                    <= circleRadius * circleRadius) {
                if (tempCircle.getState() != STATE_SELECTED) {
                    return tempCircle;
                }
            }
        }
        return null;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener makes this run once; each later layout pass would otherwise add
        // nine more circles.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int br = 0, bt = 0;
        // 初始化画笔
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dipToPxInt(5));

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(normalColor);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(innerDotColor);


        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(normalColor);
        dashPaint.setStrokeWidth(dipToPxInt(2));
        dashPaint.setPathEffect(new DashPathEffect(new float[] { 10, 5 }, 0));


        linePath = new Path();
        touchPath = new Path();
        linePaint = new Paint();
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(lineWidth);

        // 上下左右空白部分
        if (viewWidth <= viewHeight) {
            bt = (viewHeight - viewWidth) / 2;
            // The square is 14 radii wide.
            circleRadius = viewWidth / 14;

        } else {
            br = (viewWidth - viewHeight) / 2;
            circleRadius = viewHeight / 14;

        }

        CircleRect circle;
        // Centres fall at 3r, 7r and 11r from the square's edge, leaving 2r of space outside the
        // outer rings and between rings. Example: a 700 × 900 view gives bt = 100 and r = 50, so
        // with no padding circle 1 is at (150, 250), circle 5 at (350, 450) and circle 9 at (550,
        // 650).
        for (int i = 1; i <= 9; i++) {
            int organX = br
                    + (((i - 1) % 3) * 2 + 1) * circleRadius * 2
                    + circleRadius + getPaddingLeft();
            int organY = bt
                    + (((i - 1) / 3) * 2 + 1) * circleRadius * 2
                    + circleRadius + getPaddingTop();
            circle = new CircleRect(i, organX, organY, STATE_NORMAL);
            circles.add(circle);
        }


        // The circles exist at this point, so a listener can call setInitializePath from here.
        if (initializeListener != null)
            initializeListener.onInitialized();
    }

    public OnInitializeListener getOnInitializeListenenr() {
        return initializeListener;
    }

    public void setOnInitializeListenenr(OnInitializeListener listener) {
        initializeListener = listener;
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        unlockListener = listener;
    }

    /**
     * 重置解锁
     */
    public void resetLock() {
        // Only circles in the current path go back to normal; the line colour is then set to
        // resetColor for the next gesture.
        setWholePathState(STATE_NORMAL);
        linePaint.setColor(resetColor);
        linePath.reset();
        touchPath.reset();
        touchedCircles = new ArrayList<CircleRect>();
    }

    /**
     * Uses the system display metrics rather than the view's context.
     */
    private static float dipToPx(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                Resources.getSystem().getDisplayMetrics());
    }

    private static int dipToPxInt(float dip) {
        return (int) dipToPx(dip);
    }

    public interface OnUnlockListener {
        /**
         * Receives the joined circle codes. Its answer picks which of the other two callbacks runs
         * and whether the path turns right or wrong.
         */
        boolean isPasswordCorrect(String passWord);

        void onUnlocked();

        void onUnlockFailed();
    }

    public interface OnInitializeListener {
        void onInitialized();
    }

    public boolean isShowMode() {
        return showMode;
    }

    public void setShowMode(boolean showMode) {
        this.showMode = showMode;
    }

}
