/*
 * Shows the user's birthdays as bubbles on a paged tree, ten bubbles per ViewPager page, and sends
 * taps, long presses and drags on them to a presenter. The presenter delivers data through
 * showBirthdays, which copies it into birthdayList and categoryList. Each page's bubbles are then
 * filled from a slice of that list returned by getBirthdaysForPage. A touch on a bubble first
 * records its index in selectedIndex and then feeds a shared GestureDetector, so the tap and
 * long-press handlers read that index against the current page. Deletions go to the presenter and
 * come back through onDeleteSuccess, and an EventBus event reloads the list and may ask for a jump
 * to the last page.
 */
package com.calvovo.smarttool.ui.miniprogram.birth;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.Birthday;
import com.calvovo.smarttool.model.BirthdayList;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.TimeHelperNotice;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.BirthdayBubbleView;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.FlowIndicator;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.UpMarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BirthdayTreeActivity extends BaseMvpActivity implements BirthdayContract.View2 {
    private RelativeLayout rootLayout;

    private LinearLayout categoryContainer;
    private UpMarqueeTextView messageView;
    private GridWeekFrameLayout gridLayout;
    private ViewPager viewPager;

    private GestureDetector gestureDetector;
    /**
     * Index of the bubble last touched within the current page, from 0 to 9. Each bubble's touch
     * listener sets it before the gesture detector runs, and the tap, long-press, delete and drop
     * handlers all read it.
     */
    private int selectedIndex;
    /**
     * Page count saved by the last showBirthdays or onDeleteSuccess. It is compared with a fresh
     * count to decide whether the adapter must be told that the number of pages changed.
     */
    private int pageCount;
    //标记是否需要滚动到最后一页展示
    private boolean scrollToLastPage = false;
    private LinearLayout pointContainer;//选项点容器
    private FlowIndicator pageIndicator;
    private CommonIosDialog confirmDialog;
    /**
     * Tags from the loaded data, wrapped in TimeHelperNotice objects for the marquee message view.
     */
    private ArrayList<TimeHelperNotice> categoryList = new ArrayList<>();

    /**
     * Flat list of all entries in display order, where page n shows indices n*10 to n*10+9.
     * Entries with negative ids are guide items, not saved birthdays.
     */
    private List<Birthday> birthdayList = new ArrayList<>();
    private BubblePagerAdapter pagerAdapter;
    private DragDeleteHelper dragHelper;
    /**
     * Bubble views keyed by page position and filled as pages are instantiated. Entries stay here
     * after destroyItem, so refreshAllPages also updates those views.
     */
    private HashMap<Integer, ArrayList<BirthdayBubbleView>> bubblesByPage = new HashMap<>();

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public int generateLayout() {
        return R.layout.activity_birthday_tree;
    }

    public BirthdayPresenter buildPresenter() {
        return new BirthdayPresenter(this);
    }

    @Override
    protected void setUpViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        categoryContainer = (LinearLayout) findViewById(R.id.ll_cat_container);
        messageView = (UpMarqueeTextView) findViewById(R.id.tv_message);
        gridLayout = (GridWeekFrameLayout) findViewById(R.id.base_plan_grid_layout);
        pointContainer = (LinearLayout) findViewById(R.id.ll_point);
        pageIndicator = (FlowIndicator) findViewById(R.id.fi_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void setUpDatas() {
        // The drag helper must exist before setListenner attaches its drop listener to it.
        dragHelper = new DragDeleteHelper();
        ((BirthdayPresenter) presenter).loadBirthdays();
    }

    @Override
    protected void setListenner() {
        EventBus.getDefault().register(this);
        // A touch on the background clears delete mode on every bubble of the visible page, and
        // returning true consumes the event.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (bubblesByPage.get(viewPager.getCurrentItem()) != null) {
                    for (BirthdayBubbleView view : bubblesByPage.get(viewPager.getCurrentItem())) {
                        view.setDeleteMode(false);
                    }
                }

                return true;
            }
        });
        // A dropped bubble is deleted only when the dragged object is a Birthday. The index passed
        // is selectedIndex, which was recorded when the drag began.
        dragHelper.setListener(new DragDeleteHelper.DragDeleteListener() {
            @Override
            public void onDrop(int oldIndex, int newIndex, Object dragObj) {
                if (dragObj instanceof Birthday) {
                    Birthday entity = (Birthday) dragObj;
                    ((BirthdayPresenter) presenter).deleteBirthday(selectedIndex, String.valueOf(entity.getId()));
                }
            }
        });

        categoryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts only saved entries (id ≥ 0), so guide items don't count toward the
                // 100-person limit. For example, 98 saved entries plus 4 guides give 98, and the
                // editor still opens.
                int realCount = 0;
                for (Birthday birthday : birthdayList) {
                    if (birthday.getId() >= 0) realCount++;
                }
                if (realCount >= 100) {
                    if (confirmDialog == null)
                        confirmDialog = new CommonIosDialog(BirthdayTreeActivity.this);
                    confirmDialog.show();
                    confirmDialog.setButtonsVisibility(View.GONE);
                    confirmDialog.setTitle("温馨提示");
                    confirmDialog.setConfirmText("我知道了");
                    confirmDialog.setContent("最多只能添加100人\n请好好珍惜他们");
                    confirmDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    confirmDialog.show();
                } else {
                    startActivitywithnoBundle(BirthEditActivity.class);
                }
                // Tracked on every click, whether the dialog or the editor was shown.
                BehaviorTracker.trackClick(context, "applets_birthday_add_bt", "单击龙猫”添加生日“");
            }
        });


        // These handlers depend on the bubble touch listener having set selectedIndex for the same
        // event, and on bubblesByPage already holding the current page.
        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                BirthdayBubbleView view = bubblesByPage.get(viewPager.getCurrentItem()).get(selectedIndex);
                List<Birthday> birthdays = getBirthdaysForPage(viewPager.getCurrentItem());
                // A bubble already in delete mode is deleted on tap. Otherwise delete mode is
                // cleared across the page and the entry is opened.
                if (view.isDeleteMode()) {
                    ((BirthdayPresenter) presenter).deleteBirthday(selectedIndex, String.valueOf(getBirthdaysForPage(viewPager.getCurrentItem()).get(selectedIndex).getId()));
                } else {
                    for (BirthdayBubbleView view_ : bubblesByPage.get(viewPager.getCurrentItem())) {
                        view_.setDeleteMode(false);
                    }
                    // Saved birthdays open the detail screen. Guide entries, ids -1 to -4, are
                    // each tracked under their own key and then open the editor with the guide
                    // model passed in.
                    if (birthdays.get(selectedIndex).getId() >= 0) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("birthday_model", birthdays.get(selectedIndex));
                        startActivity(BirthDayDetailActivity.class, bundle);
                        BehaviorTracker.trackClick(context, "applets_birthday_details_bt", "单击“生日头像”进入详情页");
                    } else {
                        Birthday birthday = birthdays.get(selectedIndex);
                        if (-1 == birthday.getId())
                            BehaviorTracker.trackClick(context, "applets_birthday_guide_love_bt", "单击“爱情”引导");
                        if (-2 == birthday.getId())
                            BehaviorTracker.trackClick(context, "applets_birthday_guide_cause_bt", "单击“事业”引导");
                        if (-3 == birthday.getId())
                            BehaviorTracker.trackClick(context, "applets_birthday_guide_family_bond_bt", "单击“亲情”引导");
                        if (-4 == birthday.getId())
                            BehaviorTracker.trackClick(context, "applets_birthday_guide_friendship_bt", "单击“友情”引导");

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("birthday_model", birthdays.get(selectedIndex));
                        startActivity(BirthEditActivity.class, bundle);
                    }
                }
                return super.onSingleTapUp(e);
            }


            @Override
            public void onLongPress(MotionEvent e) {
                TodoIconHelper.vibrateDevice(context, 100L);
                for (int i = 0; i < bubblesByPage.get(viewPager.getCurrentItem()).size(); i++) {
                    BirthdayBubbleView view = bubblesByPage.get(viewPager.getCurrentItem()).get(i);
                    // Only the touched bubble starts a drag, and only when it is not in delete
                    // mode and the page really has an entry at that index. A page can show fewer
                    // than ten entries.
                    if (i == selectedIndex && !view.isDeleteMode() && getBirthdaysForPage(viewPager.getCurrentItem()).size() - 1 >= selectedIndex) {
                        dragHelper.startDrag(view, gridLayout, categoryContainer, selectedIndex, getBirthdaysForPage(viewPager.getCurrentItem()).get(selectedIndex));
                    }
                }
                super.onLongPress(e);
            }
        };

        gestureDetector = new GestureDetector(this, listener);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator in step with the page shown.
                pageIndicator.setSeletion(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 根据标签及气泡数量刷新页面
     */
    private void refreshBubbles(ArrayList<BirthdayBubbleView> bubbles, List<Birthday> birthdays) {
        // Every bubble is first reset and hidden, so bubbles beyond the page's entry count stay
        // hidden. For example, a page with 3 entries shows only bubbles 0 to 2.
        for (BirthdayBubbleView view : bubbles) {
            view.setDeleteMode(false);
            view.setCrownnMode(false);
            view.setVisibility(View.GONE);
        }
        for (int i = 0; i < birthdays.size(); i++) {
            // Each bubble is filled in its own try block. If one entry throws, for example when
            // Color.parseColor rejects a colour string, that bubble stays hidden and the loop goes
            // on with the rest.
            try {
                if (i >= bubbles.size())
                    break;
                BirthdayBubbleView bubbleView = bubbles.get(i);

                Birthday birthday = birthdays.get(i);
                bubbleView.setBubbleName(birthday.getNickname());
                bubbleView.setBubbleNameColor(birthday.getTextcolor());
                bubbleView.setBubbleDate(birthday.getSortword());

                // The crown shows for saved birthdays fewer than 7 days away, and never for guide
                // entries.
                bubbleView.setCrownnMode(birthday.getBetweenDay() < 7 && birthday.getId() >= 0 ? true : false);
                // Uses the entry's own colour, or its text colour when that colour is empty.
                bubbleView.setBubbleColor(TextUtils.isEmpty(birthday.getColor()) ? Color.parseColor(birthday.getTextcolor()) : Color.parseColor(birthday.getColor()));
                bubbleView.setVisibility(View.VISIBLE);
                //设置头像
                ImageLoader.displayImage(birthday.getImgurl(), bubbleView.getImvBubbleIcon());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        messageView.setAutoUpMarqueeList(categoryList);
        // Listeners are set again on each refresh. The touch listener finds the touched view's
        // index in this page's list and then passes the event to the gesture detector.
        for (BirthdayBubbleView view : bubbles) {
            view.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BirthdayPresenter) presenter).deleteBirthday(selectedIndex, String.valueOf(getBirthdaysForPage(viewPager.getCurrentItem()).get(selectedIndex).getId()));
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    selectedIndex = bubbles.indexOf(v);
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }
    }

    /**
     * 计算当前页数，设置底部索引
     */
    private int calculatePageCount() {
        // Returns size / 10 rounded up, with a minimum of 1. As a side effect it sets the
        // indicator count and shows the dot row only when there is more than one page. For
        // example, 25 entries: 25 % 10 = 5 > 0, so 25 / 10 + 1 = 3. Twenty entries give 2, and 10
        // or fewer give 1.
        int count = 1;
        if (birthdayList != null && birthdayList.size() > 10) {
            pointContainer.setVisibility(View.VISIBLE);
            if (birthdayList.size() % 10 > 0) {
                count = birthdayList.size() / 10 + 1;
            } else {
                count = birthdayList.size() / 10;
            }
            pageIndicator.setCount(count);
        } else {
            count = 1;
            pageIndicator.setCount(1);
            pointContainer.setVisibility(View.GONE);
        }
        return count;
    }

    /**
     * Returns a subList view of birthdayList for that page, so changes to the result, such as the
     * remove in onDeleteSuccess, change birthdayList itself. For example, with 23 entries on page
     * 2, 23 ≥ 30 fails and 23 ≥ 20 holds, giving indices 20 to 22. A page beyond the data gets a
     * new empty list.
     */
    private List<Birthday> getBirthdaysForPage(int position) {
        List<Birthday> result = new ArrayList<>();
        if (birthdayList.size() >= (position + 1) * 10) {
            result = birthdayList.subList(position * 10, (position + 1) * 10);
        } else if (birthdayList.size() >= position * 10) {
            result = birthdayList.subList(position * 10, birthdayList.size());
        }

        return result;
    }


    @Override
    public void showBirthdays(BirthdayList entity) {
        // Clearing before copying makes a reload replace the lists rather than add to them.
        birthdayList.clear();
        categoryList.clear();
        birthdayList.addAll(entity.getBirthlist());
        for (String tag : entity.getCat()) {
            categoryList.add(new TimeHelperNotice(tag));
        }
        // The first delivery creates the adapter, whose pages fill themselves. Later deliveries
        // refresh the existing page views and notify the adapter first when the page count has
        // changed.
        if (pagerAdapter == null) {
            initAdapter();
        } else {
            if (calculatePageCount() != pageCount) {
                pagerAdapter.notifyDataSetChanged();
                refreshAllPages();
            } else {
                refreshAllPages();
            }
        }
        pageCount = calculatePageCount();
        // The update event sets this flag when an entry was added. It is cleared after one jump,
        // so later reloads keep the current page.
        if (scrollToLastPage && pageCount != 0) {
            viewPager.setCurrentItem(pageCount - 1);
            scrollToLastPage = false;
        }

    }

    /**
     * Refreshes every page whose views have been built, slicing birthdayList again for each page.
     */
    private void refreshAllPages() {
        for (Map.Entry<Integer, ArrayList<BirthdayBubbleView>> entry : bubblesByPage.entrySet()) {
            refreshBubbles(entry.getValue(), getBirthdaysForPage(entry.getKey()));
        }
    }

    private void initAdapter() {
        // Clears the old page views before the new adapter instantiates its pages.
        bubblesByPage.clear();
        pagerAdapter = new BubblePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onDeleteSuccess(int position) {
        // position is the index within the current page. Removing it from the page view also
        // removes it from birthdayList, which shifts later entries onto this page.
        getBirthdaysForPage(viewPager.getCurrentItem()).remove(position);
        if (calculatePageCount() != pageCount) {
            pagerAdapter.notifyDataSetChanged();
            refreshAllPages();
        } else {
            refreshAllPages();
        }
        pageCount = calculatePageCount();
        // Refreshes plan data after a deletion, and onNext ignores the result.
        TimeSequenceDatabase.getPlanManager().refreshScales().subscribe(new com.calvovo.smarttool.database.ErrorLoggingSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
            }
        });
    }

    @Subscribe
    public void update(EventActionBean bean) {
        if ("event_key_birthday_list".equals(bean.getAction_key())) {
            // The ADD entry in the event data tells whether an entry was added, which makes the
            // next showBirthdays jump to the last page.
            scrollToLastPage = (boolean) bean.getAction_data().get("ADD");
            ((BirthdayPresenter) presenter).loadBirthdays();
        }
    }

    class BubblePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Recomputed on each call, so the adapter follows the current size of birthdayList.
            return calculatePageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated layout itself, because instantiateItem returns the
            // layout.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page holds exactly ten bubble views from layout_birth_tree. They are
            // registered under the page's position before they are filled, so refreshAllPages can
            // reach them later.
            ArrayList<BirthdayBubbleView> bubbleViews = new ArrayList<>();
            ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_birth_tree, null);
            bubbleViews.add((BirthdayBubbleView) layout.findViewById(R.id.bubble_1));
            bubbleViews.add((BirthdayBubbleView) layout.findViewById(R.id.bubble_2));
            bubbleViews.add((BirthdayBubbleView) layout.findViewById(R.id.bubble_3));
            bubbleViews.add((BirthdayBubbleView) layout.findViewById(R.id.bubble_4));
            bubbleViews.add((BirthdayBubbleView) layout.findViewById(R.id.bubble_5));
            bubbleViews.add((BirthdayBubbleView) layout.findViewById(R.id.bubble_6));
            bubbleViews.add((BirthdayBubbleView) layout.findViewById(R.id.bubble_7));
            bubbleViews.add((BirthdayBubbleView) layout.findViewById(R.id.bubble_8));
            bubbleViews.add((BirthdayBubbleView) layout.findViewById(R.id.bubble_9));
            bubbleViews.add((BirthdayBubbleView) layout.findViewById(R.id.bubble_10));
            bubblesByPage.put(position, bubbleViews);
            refreshBubbles(bubbleViews, getBirthdaysForPage(position));
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed here, and its bubblesByPage entry stays.
            container.removeView((View) object);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the EventBus subscription made in setListenner.
        EventBus.getDefault().unregister(this);
    }

}
