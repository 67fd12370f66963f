/*
 * A full-size guide overlay that darkens everything except the highlighted regions and places hint
 * images, an optional line of text and an optional confirm button around them. setRegions stores
 * the regions, adds one ImageView per tip tagged with that tip, and redraws. onLayout places each
 * tagged image against its tip's rectangle, direction, alignment and margin. onDraw cuts the
 * regions out of the mask, and onTouchEvent takes every touch and forwards presses to the shared
 * click listener or to a region's own listener. setConfirmButton supplies the listener that
 * setCancelOutside also registers, so it should be called first.
 */
package com.calvovo.smarttool.widght.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.utils.ViewGeometry;
import com.calvovo.smarttool.widght.highlight.region.CircleRegion;
import com.calvovo.smarttool.widght.highlight.region.OvalRegion;
import com.calvovo.smarttool.widght.highlight.region.RectRegion;
import com.calvovo.smarttool.widght.highlight.region.RoundRectRegion;

import java.util.List;

public class HighLightLayout extends ViewGroup {

    /**
     * Fill colour of the mask: black at about half alpha by default, replaced by
     * setBackgroundColor.
     */
    private Paint paint;
    private Path path = new Path();

    /**
     * Set by setRegions; while it is null, onDraw paints nothing, so no mask appears.
     */
    private List<RectRegion> regions;
    private View.OnClickListener clickListener;
    private boolean cancelOutside;

    private ImageView confirmButton;
    private TextView tipsView;
    /**
     * Distance in pixels from the layout's bottom edge to the bottom of the tips text; the confirm
     * button sits 300 pixels lower. setTips only accepts values above 300, which keeps the
     * button's offset positive.
     */
    private float bottomOffset = 500;

    public HighLightLayout(@NonNull Context context) {
        this(context, null);
    }

    public HighLightLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0x7F000000);//背景遮罩色
        // ViewGroups skip onDraw by default; turning that off lets the mask be drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer rectangle is added counter-clockwise and every region clockwise. Under the
        // path's default non-zero winding fill, the inside of each region then has winding zero
        // and stays unpainted, which leaves a clear hole in the mask.
        path.reset();
        //先添加矩形
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CCW);
        if (regions != null) {
            for (RectRegion region : regions) {
                RectF rectF = region.rect;
                //再按实际情况添加提示图形
                if (region instanceof RoundRectRegion) {
                    path.addRoundRect(rectF, ((RoundRectRegion) region).cornerRadiusX, ((RoundRectRegion) region).cornerRadiusY,
                            Path.Direction.CW);
                } else if (region instanceof CircleRegion) {
                    // The circle is centred on the region's rectangle but uses the region's own
                    // radius, not the rectangle's size.
                    float cx = (rectF.right + rectF.left) / 2f;
                    float cy = (rectF.bottom + rectF.top) / 2f;
                    path.addCircle(cx, cy, ((CircleRegion) region).radius, Path.Direction.CW);
                } else if (region instanceof OvalRegion) {
                    path.addOval(rectF, Path.Direction.CW);
                } else {
                    path.addRect(rectF, Path.Direction.CW);
                }

            }
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 设置被高亮的View的高亮区域
     *
     * @param regions 高亮区域
     */
    public void setRegions(@NonNull List<RectRegion> regions) {
        this.regions = regions;
        for (RectRegion region : regions) {
            addRegionViews(region);
        }
        invalidate();
    }

    /**
     * 根据提示信息在对应的位置添加提示信息
     *
     * @param region 高亮区域
     */
    private void addRegionViews(@NonNull RectRegion region) {
        List<HighLightTip> tips = region.getTips();
        for (HighLightTip tip : tips) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(tip.getResId());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            imageView.setTag(tip);
            addView(imageView, params);
        }
    }

    /**
     * Changes only the mask colour; the view's own background is left untouched.
     */
    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
    }

    /**
     * Each tip image goes outside its tip's rectangle on the side named by direction, separated
     * from it by the margin. For LEFT with rect.left = 200, an image 100 px wide and a margin of
     * 10, the image spans x from 90 to 190.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            //提示的ImageView位置
            if (child.getTag() instanceof HighLightTip) {
                HighLightTip tip = (HighLightTip) child.getTag();
                RectF rect = tip.getRect();
                int left = 0, top = 0, right = 0, bottom = 0;
                switch (tip.direction) {
                    case LEFT:
                        left = (int) (rect.left - child.getMeasuredWidth()) - tip.getMargin();
                        right = (int) rect.left - tip.getMargin();
                        // CENTER centres the image on the rectangle's vertical middle, START
                        // aligns the top edges, and any other alignment aligns the bottom edges.
                        if (tip.getAlign() == Alignment.CENTER) {
                            float cy = (rect.bottom - rect.top) / 2f + rect.top;
                            top = (int) (cy - child.getMeasuredHeight() / 2);
                            bottom = (int) (cy + child.getMeasuredHeight() / 2);

                        } else if (tip.getAlign() == Alignment.START) {
                            top = (int) rect.top;
                            bottom = (int) (rect.top + child.getMeasuredHeight());
                        } else {
                            top = (int) rect.bottom - child.getMeasuredHeight();
                            bottom = (int) rect.bottom;
                        }
                        break;
                    // TOP and BOTTOM mirror this on the vertical axis and apply the alignment
                    // horizontally.
                    case TOP:
                        top = (int) (rect.top - tip.getMargin() - child.getMeasuredHeight());
                        bottom = (int) (rect.top - tip.getMargin());
                        if (tip.getAlign() == Alignment.CENTER) {
                            float cx = (rect.right - rect.left) / 2f + rect.left;
                            left = (int) (cx - child.getMeasuredWidth() / 2);
                            right = (int) (cx + child.getMeasuredWidth() / 2);
                        } else if (tip.getAlign() == Alignment.START) {
                            left = (int) rect.left;
                            right = (int) (rect.left + child.getMeasuredWidth());
                        } else {
                            left = (int) rect.right - child.getMeasuredWidth();
                            right = (int) rect.right;
                        }
                        break;
                    case RIGHT:
                        left = (int) rect.right + tip.getMargin();
                        right = left + child.getMeasuredWidth();
                        if (tip.getAlign() == Alignment.CENTER) {
                            float cy = (rect.bottom - rect.top) / 2f + rect.top;
                            top = (int) (cy - child.getMeasuredHeight() / 2);
                            bottom = (int) (cy + child.getMeasuredHeight() / 2);

                        } else if (tip.getAlign() == Alignment.START) {
                            top = (int) rect.top;
                            bottom = (int) (rect.top + child.getMeasuredHeight());
                        } else {
                            top = (int) rect.bottom - child.getMeasuredHeight();
                            bottom = (int) rect.bottom;
                        }
                        break;
                    case BOTTOM:
                        top = (int) (rect.bottom + tip.getMargin());
                        bottom = (int) (rect.bottom + tip.getMargin() + child.getMeasuredHeight());
                        if (tip.getAlign() == Alignment.CENTER) {
                            float cx = (rect.right - rect.left) / 2f + rect.left;
                            left = (int) (cx - child.getMeasuredWidth() / 2);
                            right = (int) (cx + child.getMeasuredWidth() / 2);
                        } else if (tip.getAlign() == Alignment.START) {
                            left = (int) rect.left;
                            right = (int) (rect.left + child.getMeasuredWidth());
                        } else {
                            left = (int) rect.right - child.getMeasuredWidth();
                            right = (int) rect.right;
                        }
                        break;
                    // Any other direction is laid out the same way as LEFT.
                    default:
                        left = (int) (rect.left - child.getMeasuredWidth()) - tip.getMargin();
                        right = (int) rect.left - tip.getMargin();
                        if (tip.getAlign() == Alignment.CENTER) {
                            float cy = (rect.bottom - rect.top) / 2f + rect.top;
                            top = (int) (cy - child.getMeasuredHeight() / 2);
                            bottom = (int) (cy + child.getMeasuredHeight() / 2);

                        } else if (tip.getAlign() == Alignment.START) {
                            top = (int) rect.top;
                            bottom = (int) (rect.top + child.getMeasuredHeight());
                        } else {
                            top = (int) rect.bottom - child.getMeasuredHeight();
                            bottom = (int) rect.bottom;
                        }
                        break;
                }
                child.layout(left, top, right, bottom);
            }
        }
        //确认按钮水平居中，底边距控件底部 bottomOffset - 300 像素
        if (confirmButton != null) {
            confirmButton.layout(getWidth() / 2 - confirmButton.getMeasuredWidth() / 2,
                    (int) (getMeasuredHeight() - (bottomOffset - 300) - confirmButton.getMeasuredHeight()),
                    getWidth() / 2 + confirmButton.getMeasuredWidth() / 2,
                    (int) (getMeasuredHeight() - (bottomOffset - 300)));
        }
        if (tipsView != null) {
            tipsView.layout(getWidth() / 2 - tipsView.getMeasuredWidth() / 2,
                    (int) (getMeasuredHeight() - bottomOffset - tipsView.getMeasuredHeight()),
                    getWidth() / 2 + tipsView.getMeasuredWidth() / 2,
                    (int) (getMeasuredHeight() - bottomOffset));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The layout takes the full size offered by its parent, whatever the mode. Adding
        // MeasureSpec.AT_MOST to a size builds an AT_MOST spec, so each child may grow as large as
        // the layout but no larger.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthSize + MeasureSpec.AT_MOST, heightSize + MeasureSpec.AT_MOST);
        }
        if (confirmButton != null) {
            confirmButton.measure(confirmButton.getMeasuredWidth(), confirmButton.getMeasuredHeight());
        }

        if (tipsView != null) {
            tipsView.measure(tipsView.getMeasuredWidth(), tipsView.getMeasuredHeight());
        }
    }

    public void setTips(String tip, float bottom) {
        //加一行提示
        if (!TextUtils.isEmpty(tip)) {
            tipsView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_guide_tips_tv, null);
            tipsView.setText(tip);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            addView(tipsView, params);
        }
        if (bottom > 300) {
            this.bottomOffset = bottom;
        }
    }

    /**
     * Stores clickListener; it is also called on presses outside the regions when cancelOutside is
     * on, and setCancelOutside(true) registers it as this view's click listener.
     */
    public void setConfirmButton(OnClickListener clickListener) {
        confirmButton = new ImageView(getContext());
        confirmButton.setImageResource(R.drawable.home_but_know);
        confirmButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        confirmButton.setAdjustViewBounds(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        addView(confirmButton, params);
        this.clickListener = clickListener;
    }

    /**
     * Returns true for every event, so touches never reach the views beneath the overlay. Each
     * check reacts only to ACTION_DOWN and passes raw screen coordinates to ViewGeometry.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击空白区域相应事件
        if (cancelOutside && clickListener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickListener.onClick(this);
            }
        }
        //即使cancelOutside为false，点击确认按钮也会回调点击监听
        if (ViewGeometry.isPointInView(confirmButton, event.getRawX(), event.getRawY())) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && clickListener != null) {
                clickListener.onClick(confirmButton);
            }
        }
        //点击到高亮区域
        if (event.getAction() == MotionEvent.ACTION_DOWN && regions != null && regions.size() > 0) {
            // Every region whose view contains the point has its own listener called, so
            // overlapping regions all fire.
            for (RectRegion region : regions) {
                if (region.getClickListener() != null && region.view != null &&
                        ViewGeometry.isPointInView(region.view, event.getRawX(), event.getRawY())) {
                    region.getClickListener().onClick(region.view);
                }
            }
        }
        return true;
    }

    public boolean isCancelOutside() {
        return cancelOutside;
    }

    /**
     * Registers whatever clickListener holds at the time of the call, so calling this before
     * setConfirmButton registers null.
     */
    public void setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        if (this.cancelOutside) {
            setOnClickListener(clickListener);
        }
    }
}
