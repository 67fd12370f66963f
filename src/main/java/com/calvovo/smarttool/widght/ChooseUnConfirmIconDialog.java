/*
 * Lets the user pick one logo from a list fetched over the network, shown as ViewPager pages of
 * grid cells with a FlowIndicator tracking the current page. onCreate binds views, wires listeners
 * and then starts loadLogos. The response reaches showLogos, which preselects the logo whose URL
 * matches the one given to the constructor and installs an IconPagerAdapter. The chosenLogo field
 * and the sure button's enabled state are shared by showLogos and the adapter's selectLogo. The
 * sure button reports chosenLogo to the registered OnIconSelectedListener and then dismisses.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.unconfirm.UnConfirmLogoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明：待确认事项-选择logo
 */
public class ChooseUnConfirmIconDialog extends Dialog {

    private Context context;

    /**
     * Logo passed in by the caller; only its URL is read, to find the matching entry in the
     * fetched list.
     */
    private UnConfirmLogoBean currentLogo;
    /**
     * Entry from the fetched list that is currently selected; null until a URL match or a tap.
     */
    private UnConfirmLogoBean chosenLogo;
    private ImageView closeIcon;
    private ViewPager viewPager;
    private Button sureButton;
    private FlowIndicator indicator;

    public ChooseUnConfirmIconDialog(Context context, UnConfirmLogoBean logo) {
        super(context, R.style.loadDialog);
        this.context = context;
        this.currentLogo = logo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_unfirm_icon);
        initViews();
        bindListeners();
        loadLogos();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        this.setCanceledOnTouchOutside(false);

        closeIcon = (ImageView) findViewById(R.id.dialog_choose_unfirm_icon_close);
        viewPager = (ViewPager) findViewById(R.id.dialog_choose_icon_viewPager);
        sureButton = (Button) findViewById(R.id.dialog_choose_unfirm_icon_sure);
        indicator = (FlowIndicator) findViewById(R.id.dialog_choose_unfirm_icon_indicator);
        // Stays disabled until showLogos finds a URL match or selectLogo handles a tap.
        sureButton.setEnabled(false);
    }

    private void bindListeners() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed even when nothing is chosen or no listener is
                // registered; the callback gets this dialog and the chosen bean.
                if (chosenLogo != null && listener != null) {
                    listener.onIconSelected(ChooseUnConfirmIconDialog.this, chosenLogo);
                }
                dismiss();

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the page indicator in step with the swiped page.
                indicator.setSeletion(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Public, so it can be called again; each call sends a new request and installs a fresh
     * adapter when the response arrives.
     */
    public void loadLogos() {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.UnFirmLoadLogo.getNo()).buildParams();
        LogUtils.log("params", params);

        // onNext receives an untyped Object, and the cast relies on fetchUnConfirmLogos emitting a
        // BaseNewResult holding an ArrayList of UnConfirmLogoBean.
        SmartToolApplication.getLoginNetClient().fetchUnConfirmLogos(params).subscribe(new ApiSubscriber() {

            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<ArrayList<UnConfirmLogoBean>>) o);
            }

            // On failure the message is toasted and logged; the pager and the sure button are left
            // as they were.
            @Override
            public void onError(NetErrors.ApiException exception) {
                ToastUtils.showShortToast(exception.getMessage());
                LogUtils.Logger.error("loadUnConFirmLogo", exception.getMessage());
            }

            public void handleResult(BaseNewResult<ArrayList<UnConfirmLogoBean>> baseResultEntity) {
                LogUtils.log("loadUnConFirmLogo", baseResultEntity);
                // Logos are shown only when the result, its data and the inner list are all
                // non-null; otherwise nothing on screen changes.
                if (baseResultEntity != null && baseResultEntity.getData() != null && baseResultEntity.getData().getResult() != null) {
                    if (baseResultEntity.getData().getResult() != null) {
                        showLogos(baseResultEntity.getData().getResult());
                    }
                }
            }
        });
    }

    /**
     * Every entry whose URL equals currentLogo's is flagged as chosen; if several match, the last
     * one ends up in chosenLogo. TextUtils.equals treats two null URLs as equal, so those match as
     * well.
     */
    private void showLogos(ArrayList<UnConfirmLogoBean> logos) {
        if (currentLogo != null && logos != null) {
            for (int i = 0; i < logos.size(); i++) {
                UnConfirmLogoBean logo = logos.get(i);
                if (TextUtils.equals(logo.getUrl(), currentLogo.getUrl())) {
                    this.chosenLogo = logo;
                    this.chosenLogo.setChoose(true);
                    sureButton.setEnabled(true);
                }
            }
        }
        // Six logos per page on a three-column grid gives two rows per page. With a null list the
        // adapter has zero pages and the indicator count is 0.
        IconPagerAdapter adapter = new IconPagerAdapter(context, logos, 6);
        viewPager.setAdapter(adapter);
        indicator.setCount(adapter.getCount());
    }

    private OnIconSelectedListener listener;

    public void setOnIconSelectedListener(OnIconSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnIconSelectedListener {
        void onIconSelected(Dialog dialog, UnConfirmLogoBean logoBean);
    }

    /**
     * Splits the logo list into fixed-size pages and builds a RecyclerView grid for each page when
     * the ViewPager asks for it. Pages hold the same bean objects as the fetched list, so choose
     * flags set here are what IconAdapter renders.
     */
    public class IconPagerAdapter extends PagerAdapter {

        private int columnCount = 6;
        private Context context;
        /**
         * Working copy that the constructor drains; it is empty once paging is done.
         */
        private List<UnConfirmLogoBean> pendingLogos = new ArrayList<>();
        private List<List<UnConfirmLogoBean>> pages = new ArrayList<>();

        public IconPagerAdapter(Context context, List<UnConfirmLogoBean> logos, int columns) {
            this.context = context;
            this.columnCount = columns > 0 ? columns : 6;

            if (logos != null) {
                pendingLogos.addAll(logos);
            }

            // split the logos into pages of at most "columns" entries
            while (pendingLogos.size() > 0) {
                List<UnConfirmLogoBean> pageLogos = new ArrayList<>();
                // Example: 14 logos with columns 6 give pages of 6, 6 and 2, so getCount returns
                // 3.
                while (pageLogos.size() < columns && pendingLogos.size() > 0) {
                    // Taking from the front keeps the original order across pages.
                    UnConfirmLogoBean logoBean = pendingLogos.remove(0);
                    pageLogos.add(logoBean);
                }
                pages.add(pageLogos);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new RecyclerView added to the ViewPager container. destroyItem
            // removes it, and isViewFromObject relies on the returned object being that same view.
            View view = createPageView(container, position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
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

        private View createPageView(final ViewGroup container, int position) {
            RecyclerView rv = new RecyclerView(context);
            rv.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            rv.setLayoutManager(new GridLayoutManager(context, 3));
            // Captured for the click handler; the position passed to onItemClick indexes this
            // page's list, not the whole logo list.
            final List<UnConfirmLogoBean> pageLogos = pages.get(position);

            IconAdapter adapter = new IconAdapter(pages.get(position));
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    selectLogo(position, pageLogos, container);
                }

            });
            rv.setAdapter(adapter);

            return rv;
        }

        /**
         * Clears the choose flag on every logo of every page, then flags the tapped one, so
         * exactly one logo is flagged afterwards; it also enables the sure button.
         */
        private void selectLogo(int position, List<UnConfirmLogoBean> data, ViewGroup container) {
            for (int i = 0; i < pages.size(); i++) {
                List<UnConfirmLogoBean> logos = pages.get(i);
                for (int j = 0; j < logos.size(); j++) {
                    logos.get(j).setChoose(false);
                }
            }
            chosenLogo = data.get(position);
            chosenLogo.setChoose(true);
            sureButton.setEnabled(true);

            // Only pages currently attached to the ViewPager are children of container and get
            // refreshed here. Detached pages read the flags again when instantiateItem rebuilds
            // them. The cast assumes every child is a page view from createPageView.
            for (int i = 0; i < container.getChildCount(); i++) {
                RecyclerView rv = (RecyclerView) container.getChildAt(i);
                rv.getAdapter().notifyDataSetChanged();
            }

        }
    }

    /**
     * Renders one logo cell. A chosen logo shows the check mark and a circular background; others
     * hide the check as INVISIBLE, keeping its space, and get a transparent background.
     */
    public class IconAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<UnConfirmLogoBean, BaseViewHolder> {

        public IconAdapter(List<UnConfirmLogoBean> logos) {
            super(R.layout.item_plan_icon, logos);
        }

        @Override
        protected void convert(BaseViewHolder helper, UnConfirmLogoBean item) {
            ImageView iv_Logo = helper.getView(R.id.iv_plan_icon);
            ImageView iv_Check = helper.getView(R.id.iv_icon_check);
            iv_Check.setVisibility(item.isChoose() ?
                    View.VISIBLE : View.INVISIBLE);
            iv_Logo.setBackgroundResource(item.isChoose() ?
                    R.drawable.shape_f4f5f7_fill_circle : R.color.transparent);
            ImageLoader.load(item.getUrl(), iv_Logo);
        }
    }

}
