/*
 * A horizontal pop-out menu: a rotating plus button toggles between collapsed and expanded, and
 * the views passed to setmChildViewList line up beside it. Child index 0 is the RotateView added
 * in init, which is why every item loop starts at 1. toggle runs expandAnimator, which grows or
 * retracts a rounded background drawn in dispatchDraw and also drives the button's rotation. Its
 * start and end callbacks then run scaleAnimator to shrink the items away or pop them in.
 */
package com.calvovo.smarttool.widght;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

public class ExpandAddView extends ViewGroup implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    private String TAG = this.getClass().getSimpleName();

    private static final int SPACING_DP = 20;//每个item之间的间隔
    private static final int BUTTON_SIZE_DP = 55;

    private int spacing;//每个item之间的间隔
    private int buttonSize;//+按钮的大小
    private int childSize;//每个item的大小

    /**
     * Flipped in toggle before expandAnimator starts, so every animation callback reads the target
     * state rather than the previous one.
     */
    private boolean expanded;//是否展开
    private ValueAnimator scaleAnimator;//缩放动画
    private ValueAnimator expandAnimator;//展开动画

    private int animDuration = 300;//动画时间
    /**
     * Background behind the items; it is kept at zero width while collapsed and only widens as
     * expandAnimator runs.
     */
    private RectF animRect = new RectF();//动画背景矩形

    private RotateView rotateView;//旋转的+
    private List<View> childViewList;
    /**
     * True puts the items left of the button and grows the background leftward from the right
     * edge; false puts the button first and grows it rightward.
     */
    private boolean leftLayout = true;


    public ExpandAddView(Context context) {
        this(context, null);
    }

    public ExpandAddView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ExpandAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = dp2px(context, SPACING_DP);
        buttonSize = dp2px(context,BUTTON_SIZE_DP);
        childSize = buttonSize - getPaddingBottom() - getPaddingTop();
        init();
    }


    /**
     * 初始化
     */
    private void init() {
        rotateView = new RotateView(getContext());
        rotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        // 添加旋转+到视图
        addView(rotateView, new LayoutParams(buttonSize,buttonSize));
        // Built after rotateView exists so expandAnimator can register it as a second update
        // listener that drives the rotation.
        initExpandAnimator();
        initScaleAnimator();

    }

    /**
     * 初始化展开动画
     */
    private void initExpandAnimator() {
        if (expandAnimator == null) {
            // Runs 0 to 100 rather than 0 to 1; onAnimationUpdate divides by 100, and RotateView
            // gets the same animator.
            expandAnimator = ValueAnimator.ofFloat(0,100f);
            expandAnimator.setDuration(animDuration);
            //更新动画
            expandAnimator.addUpdateListener(this);
            if (rotateView != null) {
                //旋转动画
                expandAnimator.addUpdateListener(rotateView);
            }
             expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            //动画进度监听
            expandAnimator.addListener(this);
        }
    }

    /**
     * 初始化缩放动画
     */
    private void initScaleAnimator() {
        if (scaleAnimator == null) {
            scaleAnimator = ValueAnimator.ofFloat(0,1);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Starts at 1 to leave the RotateView unscaled; one animated value sets both
                    // scale and alpha.
                    for (int i = 1;i < getChildCount();i++){
                        View child = getChildAt(i);
                        setChildScale(child,(Float) animation.getAnimatedValue());
                        child.setAlpha((Float)animation.getAnimatedValue());
                    }
                }
            });
            scaleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reconciles with the current state: after a normal show or hide, the matching
                    // call finds the first item already VISIBLE or GONE and returns. It only
                    // restarts when state and visibility disagree.
                    if (expanded) {
                        showChildren();
                    } else {
                        hideChildren();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scaleAnimator.setDuration(animDuration);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 55dp at density 2.75 gives
     * 151.25 + 0.5, so 151.
     */
    public static int dp2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width is the button plus spacing, then each item plus spacing, then horizontal padding;
        // height is always buttonSize. Items are measured even while GONE, so the width does not
        // change on expand. E.g. button 151, spacing 55, two 100px items, no padding: 151 + 55 +
        // 155 + 155 = 516.
        int totalWidth = 0;
        //  itemBtn 的距离左边距离
        totalWidth +=buttonSize+spacing;
        int childHeightSpec = MeasureSpec.makeMeasureSpec(childSize,MeasureSpec.AT_MOST);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth() + spacing;
        }
        rotateView.measure(MeasureSpec.makeMeasureSpec(buttonSize,MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(buttonSize,MeasureSpec.EXACTLY));

        setMeasuredDimension(totalWidth + getPaddingLeft() + getPaddingRight(),
                buttonSize);

        //设置初始矩形
        if (animRect.left == 0) {
            // Runs only while animRect.left is still 0, parking a zero-width rect at the centre of
            // a button on the right edge, x = width - buttonSize/2.
            animRect.set(getMeasuredWidth() - buttonSize / 2,getPaddingTop(),
                    getMeasuredWidth() - buttonSize / 2,getMeasuredHeight() - getPaddingBottom());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (leftLayout) {
            // Items start after left padding plus one spacing; the button follows the last item,
            // so its left edge lands at measured width minus buttonSize minus right padding.
            int leftPadding = getPaddingLeft()+spacing;
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                //上下居中
                int leftOffset = (getMeasuredHeight() - child.getMeasuredHeight()) / 2 + getPaddingTop();
                child.layout(leftPadding,leftOffset,leftPadding + child.getMeasuredWidth(),
                        leftOffset + child.getMeasuredHeight());
                leftPadding += child.getMeasuredWidth() + spacing;
            }
            //设置旋转按钮的位置
            rotateView.layout(leftPadding,getPaddingTop(),
                    leftPadding + rotateView.getMeasuredWidth(),
                    getMeasuredHeight() - getPaddingBottom());
        } else {
            int leftPadding = getPaddingLeft();
            //设置旋转按钮的位置
            rotateView.layout(leftPadding,getPaddingTop(),
                    leftPadding + rotateView.getMeasuredWidth(),
                    getMeasuredHeight() - getPaddingBottom());
            leftPadding += rotateView.getMeasuredWidth()+spacing;
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                //上下居中
                int leftOffset = (getMeasuredHeight() - child.getMeasuredHeight()) / 2 + getPaddingTop();
                child.layout(leftPadding, leftOffset, leftPadding + child.getMeasuredWidth(),
                        leftOffset + child.getMeasuredHeight());
                leftPadding += child.getMeasuredWidth() + spacing;
            }
        }
    }

    /**
     * 隐藏子控件
     */
    private void hideChildren() {
        // The first supplied item's visibility stands for all of them; if it is already GONE there
        // is nothing to shrink.
        if (childViewList == null || childViewList.get(0).getVisibility() == View.GONE) {
            return;
        }
        scaleAnimator.setFloatValues(1f,0f);
        scaleAnimator.start();
    }


    /**
     * 显示子控件
     */
    private void showChildren() {
        if (childViewList == null || childViewList.get(0).getVisibility() == View.VISIBLE) {
            return;
        }
        scaleAnimator.setFloatValues(0f,1f);
        scaleAnimator.start();
    }

    private void setChildScale(View child,float scale) {
        // A scale of exactly 0 ends a hide, so the item goes GONE and stops taking touches; any
        // other value makes it VISIBLE, which is how showing reveals items.
        if (scale == 0) {
            child.setVisibility(View.GONE);
        } else if(child.getVisibility() != View.VISIBLE) {
            child.setVisibility(View.VISIBLE);
        }
        //通过这个属性改变图像大小
        child.setPivotX(child.getMeasuredWidth() / 2);
        child.setPivotY(child.getMeasuredHeight() / 2);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }

    /**
     * Must run before setLeftLayout or clearChildren, which walk this list; until then toggle
     * animates only the background and button.
     */
    public void setmChildViewList(List<View> childViewList) {
        this.childViewList = childViewList;
        addChildViews();
    }

    private void addChildViews() {
        for (View view : childViewList) {
            //默认隐藏
            view.setVisibility(GONE);
            addView(view,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 切换展开状态
     */
    public void toggle() {
        // Ignores taps while either animator runs, so the expand and scale phases never overlap
        // and expanded cannot flip mid-sequence.
        if (expandAnimator.isRunning() || scaleAnimator.isRunning()) {
            return;
        }
        if (expanded) {
            expandAnimator.setFloatValues(100f,0f);
        } else {
            expandAnimator.setFloatValues(0f,100f);
        }
        expanded = !expanded;
        expandAnimator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Collapsing: the items shrink while the background retracts, both starting together.
        if (!expanded) {
            hideChildren();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Expanding: the items pop in only after the background has fully grown.
        if (expanded) {
            showChildren();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * expandAnimator动画更新
     * @param animation
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float percent = (Float) animation.getAnimatedValue() / 100;
        if (leftLayout) {
            setLeftAnimateRect(percent);
        } else {
            setRightAnimationRect(percent);
        }
        //绘制背景矩形
        invalidate();
    }

    private void setRightAnimationRect(float percent) {
        // Right edge = width × percent, with the left edge fixed at 10px; the rect stays zero
        // width until the right edge passes buttonSize, since the button covers that span. E.g.
        // width 516 at 0.5 gives 258, so it draws from 10 to 258.
        float right = getMeasuredWidth() * percent;
        if (right <= buttonSize){
            animRect.set(0,getPaddingTop(),0,getMeasuredHeight() - getPaddingBottom());
        }else {
            animRect.set(10,getPaddingTop(),right,
                    getMeasuredHeight() - getPaddingBottom());
        }
    }

    private void setLeftAnimateRect(float percent) {
        // The left edge moves from the button centre toward x = 10 while the right edge stays at
        // full width; the rect stays zero width until that edge clears the button's left side.
        // E.g. width 516, buttonSize 151: start 441, full travel 431, and at 0.5 the edge is at
        // 225.5. That is left of 365, so it draws from 225.5 to 516.
        float left = getMeasuredWidth() - buttonSize / 2;
        float right = getMeasuredWidth();
        float dx = ((getMeasuredWidth() - buttonSize/2 - 10) * percent);
        if (percent == 0 || left - dx >= right-buttonSize){
            animRect.set(0,getPaddingTop(),0,getMeasuredHeight() - getPaddingBottom());
        }else {
            animRect.set(left - dx, getPaddingTop(), right,
                    getMeasuredHeight() - getPaddingBottom());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so the items and the button paint over it, using
        // RotateView's paint for the fill.
        if (animRect != null) {
            canvas.drawRoundRect(animRect, buttonSize, buttonSize, rotateView.getBackgroundPaint());
        }
        super.dispatchDraw(canvas);
    }


    /***
     * 设置子控件排在+按钮的左边还是右边
     * @param leftLayout
     */
    public void setLeftLayout(boolean leftLayout) {
        // Removes and re-adds the items so they return to GONE before laying out on the new side.
        removeChildViews();
        this.leftLayout = leftLayout;
        addChildViews();
        requestLayout();
    }

    public void clearChildren(){
        removeChildViews();
        requestLayout();
    }

    private void removeChildViews() {
        for (View view : childViewList) {
            removeView(view);
        }
    }


}
