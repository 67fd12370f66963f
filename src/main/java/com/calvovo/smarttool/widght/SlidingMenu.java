/*
 * A horizontal scroll view whose single LinearLayout child holds a menu panel and a content panel
 * side by side; scrolling right by the menu's width hides the menu. Widths are fixed in onMeasure
 * before the first layout, each changed layout scrolls to the closed position, and open, close,
 * toggle and snap methods scroll smoothly and report the new state. onScrollChanged turns the
 * scroll position into a 0 (open) to 1 (closed) fraction that fades and shifts the menu.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calvovo.library.util.AppConfig;
import com.calvovo.smarttool.R;
import com.nineoldandroids.view.ViewHelper;

/**
 * 自定义左侧出现菜单栏
 */
public class SlidingMenu extends HorizontalScrollView {
    // 菜单项view
    private ViewGroup menuView;
    // 内容view
    private ViewGroup contentView;
    // 菜单开关监听
    private OnMenuOpenListener openListener;
    // 是否已完成首次布局
    private boolean hasLayouted;
    // 滚动的距离
    private int menuScrollOffset;
    // 菜单打开时内容区域露出的宽度
    private int menuWidth;
    // 开展的二分之一
    private int halfMenuWidth;
    // 滑出的位移数
    private float slideOffset;
    // 是否打开菜单
    private boolean menuOpen;

    /**
     * Read once in the constructor; the menu and content widths are computed from it rather than
     * from the measured width.
     */
    private int screenWidth;

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = AppConfig.getScreenSize(context)[0];

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SlidingMenu, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // If the attribute is absent, menuWidth stays 0 and the menu fills the whole
                // screen width.
                case R.styleable.SlidingMenu_sliding_menuWidth:
                    menuWidth = a.getDimensionPixelSize(
                            attr,
                            (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 50f,
                                    getResources().getDisplayMetrics()));
                    break;

            }
        }
        a.recycle();
    }

    public SlidingMenu(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Widths are assigned only until the first layout; the first child must be a LinearLayout
        // whose first two children are ViewGroups.
        if (!hasLayouted) {
            LinearLayout warpper = (LinearLayout) getChildAt(0);
            menuView = (ViewGroup) warpper.getChildAt(0);
            contentView = (ViewGroup) warpper.getChildAt(1);

            // The menu width is the screen width minus the exposed strip; with a screen of 1080
            // and menuWidth 150, the menu is 930 wide and halfMenuWidth is 465.
            menuScrollOffset = screenWidth - menuWidth;
            halfMenuWidth = menuScrollOffset / 2;

            Log.i("info", "mHalfMenuWidth= " + halfMenuWidth);
            menuView.getLayoutParams().width = menuScrollOffset;
            contentView.getLayoutParams().width = screenWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every changed layout, not just the first, scrolls to the closed position and reports the
        // menu as closed.
        if (changed) {
            this.scrollTo(menuScrollOffset, 0);
            hasLayouted = true;
            menuOpen = false;
            if (openListener != null)
                openListener.onMenuStateChanged(menuOpen);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The view ignores touches itself; the menu moves only through the methods below.
        return false;
    }

    public void snapToNearestEdge() {
        int scrollX = Math.abs(getScrollX());
        if (menuOpen) { // 菜单打开
            Log.i("info", "scrollX= " + scrollX);
            // An open menu closes once it has been scrolled more than a quarter of its width; with
            // a width of 930 that is beyond 232.
            if (scrollX > halfMenuWidth / 2) {
                this.smoothScrollTo(menuScrollOffset, 0);
                menuOpen = false;
                if (openListener != null)
                    openListener.onMenuStateChanged(menuOpen);
            } else {
                this.smoothScrollTo(0, 0);
                menuOpen = true;
                if (openListener != null)
                    openListener.onMenuStateChanged(menuOpen);
            }
        } else { // 菜单关闭
            // Subtracts the menu's parallax shift from the scroll; at scrollX 600 of 930,
            // slideOffset is 0.645, the shift is 420, newScrollX is 180, which is below 232, so
            // the menu opens.
            int newScrollX = (int) (scrollX - menuScrollOffset * slideOffset
                    * 0.7f);
            if (newScrollX > halfMenuWidth / 2) {
                this.smoothScrollTo(menuScrollOffset, 0);
                menuOpen = false;
                if (openListener != null)
                    openListener.onMenuStateChanged(menuOpen);
            } else {
                this.smoothScrollTo(0, 0);
                menuOpen = true;
                if (openListener != null)
                    openListener.onMenuStateChanged(menuOpen);
            }
        }
    }

    public void openMenu() {
        if (!menuOpen) {
            this.smoothScrollTo(0, 0);
            menuOpen = true;
            if (openListener != null)
                openListener.onMenuStateChanged(menuOpen);
        }
    }

    public void closeMenu() {
        if (menuOpen) {
            this.smoothScrollTo(menuScrollOffset, 0);
            menuOpen = false;
            if (openListener != null)
                openListener.onMenuStateChanged(menuOpen);
        }
    }

    public void toggleMenu() {
        if (menuOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // slideOffset is 0 when fully open and 1 when closed; menuScrollOffset must be non-zero.
        slideOffset = l * 1.0f / menuScrollOffset;
        float leftScale = 1 - 0.3f * slideOffset;
        float rightScale = 0.7f + 0.3f * slideOffset;


        // The menu fades from alpha 1.0 when open to 0.6 when closed.
        ViewHelper.setAlpha(menuView, 0.6f + 0.4f * (1 - slideOffset));

        // Moves the menu right by 70% of the scrolled distance so it trails the content, giving a
        // parallax effect.
        ViewHelper.setTranslationX(menuView, menuScrollOffset * slideOffset * 0.7f);
        ViewHelper.setPivotX(contentView, 0);
        ViewHelper.setPivotY(contentView,
                contentView.getHeight() / 2);
    }


    /**
     * 获取菜单开关事件监听
     */
    public OnMenuOpenListener getOpenListenner() {
        return openListener;
    }

    /**
     * 设置菜单开关事件监听
     */
    public void setOpenListenner(OnMenuOpenListener openListenner) {
        this.openListener = openListenner;
    }

    /**
     * 菜单项事件监听
     */
    public interface OnMenuOpenListener {
        void onMenuStateChanged(boolean isOpen);
    }
}
