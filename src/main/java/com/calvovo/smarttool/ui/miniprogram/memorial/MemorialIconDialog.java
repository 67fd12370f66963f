/*
 * Shows a centred dialog, not closed by outside touches, that fetches icons from the server and
 * adds one extra entry that opens the image picker. The icons are laid out as swipeable pages of
 * up to six, in a three-column grid. Tapping an icon clears the chosen flag on every entry in all
 * pages, marks the tapped one, enables the confirm button and redraws the attached pages. Tapping
 * the picker entry starts the images selector through the owning activity with REQUEST_PICK_IMAGE.
 * Confirm passes the last tapped entry to the listener and dismisses, and the close view only
 * dismisses; the fetch starts in onCreate, so the pages fill in asynchronously.
 */
package com.calvovo.smarttool.ui.miniprogram.memorial;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.unconfirm.UnConfirmLogoBean;
import com.calvovo.smarttool.widght.FlowIndicator;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemorialIconDialog extends Dialog {

    /**
     * view
     */
    private ImageView closeView;
    /**
     * Holds one grid page per group of entries, and its page changes drive the indicator.
     */
    private ViewPager iconPager;
    /**
     * Starts disabled and is enabled only by tapping a regular icon; nothing disables it again
     * afterwards.
     */
    private Button sureButton;
    /**
     * Hidden until setupPager decides whether there are enough entries to page through.
     */
    private FlowIndicator indicator;


    /**
     * data
     */
    public static final int REQUEST_PICK_IMAGE = 100;
    public static final int REQUEST_CODE_SECONDARY = 200;

    /**
     * Optional; when it is null the confirm button only dismisses.
     */
    private OnIconSelectedListener listener;
    /**
     * The entry last tapped on any page, which can also be the picker entry; null until the first
     * tap.
     */
    private UnConfirmLogoBean selectedLogo;

    /**
     * Typed as MemorialActivity because the picker is started with startActivityForResult on it,
     * so the picked image is delivered to that activity rather than to this dialog.
     */
    private MemorialActivity activity;

    public MemorialIconDialog(MemorialActivity context) {
        super(context, R.style.loadDialog);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_memorial_icon);

        initViews();
        bindListeners();

        // The request is asynchronous; until it answers, the pager has no adapter and confirm
        // stays disabled.
        loadIcons();
    }

    private void initViews() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Full screen width, with the height wrapped to the pager content.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_style);
        setCanceledOnTouchOutside(false);

        closeView = findViewById(R.id.dialog_memorial_close);
        iconPager = findViewById(R.id.dialog_memorial_viewPager);
        sureButton = findViewById(R.id.dialog_memorial_sure);
        indicator = findViewById(R.id.dialog_memorial_indicator);

        indicator.setVisibility(View.GONE);
        sureButton.setEnabled(false);
    }

    private void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either may be null (no tap yet, or no listener set), in which case the press
                // just closes the dialog.
                if (selectedLogo != null && listener != null) {
                    listener.onIconSelected(MemorialIconDialog.this, selectedLogo);
                }

                dismiss();
            }
        });

        iconPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the indicator in step with the page the user swiped to.
                indicator.setSeletion(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void loadIcons() {
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.MemorialLogo.getNo())
                .buildParams();
        LogUtils.debug("params", params);
        SmartToolApplication.getLoginNetClient().fetchUnConfirmLogos(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                // The cast assumes this call emits a BaseNewResult that wraps a list of icon
                // beans.
                handleResult((BaseNewResult<ArrayList<UnConfirmLogoBean>>) o);
            }

            @Override
            public void onError(ApiException e) {
                // On failure the message is toasted and the pager stays empty.
                ToastUtils.showShortToast(e.getMessage());
                LogUtils.Logger.error("loadUnConFirmLogo", e.getMessage());
            }

            public void handleResult(BaseNewResult<ArrayList<UnConfirmLogoBean>> baseResultBean) {
                LogUtils.debug("loadUnConFirmLogo", baseResultBean);
                // Any null along the result chain leaves the dialog with no pages and no picker
                // entry.
                if (baseResultBean != null && baseResultBean.getData() != null) {
                    if (baseResultBean.getData().getResult() != null) {
                        if (baseResultBean.getData().getResult() != null) {
                            ArrayList<UnConfirmLogoBean> result = baseResultBean.getData().getResult();
                            // trailing entry that opens the image picker
                            UnConfirmLogoBean addImageBean = new UnConfirmLogoBean();
                            addImageBean.setOpenPhoto(true);
                            // Appended last, so it lands on the final page; for example, 7 icons
                            // give 8 entries, split into pages of 6 and 2, with the picker on the
                            // second page.
                            result.add(addImageBean);
                            setupPager(result);
                        }
                    }
                }
            }
        });
    }

    private void setupPager(ArrayList<UnConfirmLogoBean> items) {
        // Six per page fills two rows of the three-column grid.
        IconPagerAdapter adapter = new IconPagerAdapter(activity, items, 6);
        iconPager.setAdapter(adapter);

        indicator.setCount(iconPager.getChildCount());
        // The count includes the picker entry: 5 icons plus the picker (6 entries) show the
        // indicator, while 4 icons plus the picker (5 entries) hide it.
        if (items.size() < 6) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(OnIconSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 图标选择监听器
     */
    public interface OnIconSelectedListener {

        /**
         * Called with this dialog and the chosen entry before dismiss runs.
         */
        void onIconSelected(Dialog dialog, UnConfirmLogoBean logo);

    }

    /**
     * 图标item适配器
     */
    public class IconAdapter extends BaseQuickAdapter<UnConfirmLogoBean, BaseViewHolder> {

        public IconAdapter(List<UnConfirmLogoBean> data) {
            super(R.layout.item_memorial_icon, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UnConfirmLogoBean item) {
            ImageView img = helper.getView(R.id.iv_plan_icon);
            ImageView checkedView = helper.getView(R.id.iv_icon_check);

            // The chosen state is read from the bean on every bind, so notifyDataSetChanged after
            // the flags change redraws the check mark and circle background; INVISIBLE keeps the
            // mark's space so cells don't shift.
            checkedView.setVisibility(item.isChoose() ? View.VISIBLE : View.INVISIBLE);
            img.setBackgroundResource(item.isChoose() ? R.drawable.shape_f4f5f7_fill_circle : R.color.transparent);

            // The picker entry has no url and shows a fixed add drawable instead.
            if (item.isOpenPhoto()) {
                img.setImageResource(R.drawable.jnr_img_add);
            } else {
                ImageLoader.load(item.getUrl(), img);
            }
        }
    }

    public class IconPagerAdapter extends PagerAdapter {

        private Context context;
        private int pageSize = 6;
        /**
         * Working copy only; the constructor empties it as it moves entries into pages.
         */
        private List<UnConfirmLogoBean> items = new ArrayList<>();
        /**
         * Entry lists, one per page; the beans are shared with the click handler, which flips
         * their chosen flags in place.
         */
        private List<List<UnConfirmLogoBean>> pages = new ArrayList<>();

        public IconPagerAdapter(Context context, List<UnConfirmLogoBean> items, int pageSize) {
            this.context = context;
            this.pageSize = pageSize > 0 ? pageSize : 6;

            // A null list gives zero pages.
            if (items != null) {
                this.items.addAll(items);
            }

            // Moves entries from the front in order and fills each page up to the page size; 14
            // entries with size 6 give pages of 6, 6 and 2.
            while (this.items.size() > 0) {
                List<UnConfirmLogoBean> page = new ArrayList<>();
                while (page.size() < pageSize && this.items.size() > 0) {
                    page.add(this.items.remove(0));
                }

                pages.add(page);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new RecyclerView is built each time the pager instantiates this position, and the
            // view itself is returned as the page key that isViewFromObject compares against.
            View view = createPage(container, position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed pages are rebuilt by createPage later, which picks up the current chosen
            // flags from the shared beans.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * parent is the ViewPager; its children are the page grids now attached, which are redrawn
         * after a selection.
         */
        private View createPage(final ViewGroup parent, int position) {
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            // Captured for the click handler, whose position argument is an index within this page
            // only.
            final List<UnConfirmLogoBean> pageItems = pages.get(position);
            IconAdapter adapter = new IconAdapter(pages.get(position));
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Set before the entry type is checked, so tapping the picker entry also
                    // replaces the selection.
                    selectedLogo = pageItems.get(position);

                    if (selectedLogo.isOpenPhoto()) {
                        Intent intent = new Intent(activity, ImagesSelectorActivity.class);
                        // Limits the picker to one image, with the camera offered and no
                        // preselected images.
                        intent.putExtra("selector_max_image_number", 1);
                        intent.putExtra("selector_min_image_size", 100000);
                        intent.putExtra("selector_show_camera", true);
                        intent.putStringArrayListExtra("selector_initial_selected_list", null);
                        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                    } else {
                        // Clears every entry on every page, not only this one, so a single icon
                        // stays chosen across the whole pager.
                        for (int i = 0; i < pages.size(); i++) {
                            List<UnConfirmLogoBean> page = pages.get(i);
                            for (int j = 0; j < page.size(); j++) {
                                page.get(j).setChoose(false);
                            }
                        }

                        selectedLogo.setChoose(true);
                        sureButton.setEnabled(true);

                        // Only attached pages are redrawn here; pages created later read the flags
                        // when bound. The cast assumes every pager child is a grid made by
                        // createPage.
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            RecyclerView rv = (RecyclerView) parent.getChildAt(i);
                            rv.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            });

            recyclerView.setAdapter(adapter);
            return recyclerView;
        }
    }
}
