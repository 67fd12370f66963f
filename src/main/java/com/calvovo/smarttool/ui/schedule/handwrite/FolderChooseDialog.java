/*
 * Shows a dialog that fetches the user's unconfirmed folders, splits them six to a page into
 * three-column grids inside a ViewPager, and reports the user's pick through FolderChooseListener.
 * onCreate looks up the views, binds listeners and starts the request, whose result reaches
 * showFolders; showFolders appends an "add" placeholder and builds a FolderPagerAdapter. All page
 * grids read and write the choose flag on the same bean objects. The item click handler also sets
 * selectedFolder, which the confirm button later hands to the listener. setSelectedId and
 * setListener should be called before show(), because the adapter reads selectedId when the folder
 * list arrives.
 */
package com.calvovo.smarttool.ui.schedule.handwrite;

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
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.widght.FlowIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择文件夹Dialog
 */
public class FolderChooseDialog extends Dialog {
    private ImageView closeButton;
    private ViewPager viewPager;
    private Button sureButton;
    private FlowIndicator indicator;

    private Context context;
    /**
     * Set only by a tap in a page grid; a bean flagged as chosen while the pages are built does
     * not set it, so confirming without a tap dismisses without calling onFolderSelected.
     */
    private UnConfirmFolderListBean selectedFolder;
    /**
     * Compared with each bean id once while the pages are built; it stays at the long default of 0
     * unless setSelectedId is called.
     */
    private long selectedId;
    private FolderChooseListener listener;

    //"添加"项的ID
    private static int ADD_FOLDER_ID = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views, and bindListeners uses the
        // fields that initViews fills, so the three calls must run in this order.
        setContentView(R.layout.dialog_choose_folder_list);

        initViews();
        bindListeners();
        loadFolders();
    }

    public FolderChooseDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    private void initViews() {
        Window window = getWindow();
        // Full-width, content-high window centred on screen; tapping outside does not dismiss it.
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        this.setCanceledOnTouchOutside(false);

        closeButton = (ImageView) findViewById(R.id.dialog_choose_unfirm_icon_close);
        viewPager = (ViewPager) findViewById(R.id.dialog_choose_icon_viewPager);
        sureButton = (Button) findViewById(R.id.dialog_choose_unfirm_icon_sure);
        indicator = (FlowIndicator) findViewById(R.id.dialog_choose_unfirm_icon_indicator);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm always dismisses; the listener gets the folder only when one was tapped
                // and a listener is set.
                if (selectedFolder != null && listener != null) {
                    listener.onFolderSelected(FolderChooseDialog.this, selectedFolder);
                }
                dismiss();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the indicator dot in step with the page the user swiped to.
                indicator.setSeletion(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 加载文件夹列表
     */
    public void loadFolders() {
        Map<String, String> map = ReportRequestBuilder.create()
                .setAction(ApiCode.UnFirmLoadList.getNo())
                .buildParams();
        LogUtils.print("params", map);
        // onNext casts the untyped payload to BaseNewResult<UnConfirmFolderBean>; an error only
        // shows a toast and never calls showFolders, so the pager gets no adapter.
        SmartToolApplication.getLoginNetClient().fetchUnConfirmFolder(map).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<UnConfirmFolderBean>) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

            public void handleResult(BaseNewResult<UnConfirmFolderBean> result) {
                // A null at any level of the result still calls showFolders(null), so the "add"
                // item appears even when nothing usable comes back.
                if (result == null || result.getData() == null || result.getData().getResult() == null) {
                    showFolders(null);
                } else {
                    showFolders(result.getData().getResult().getList());
                }
            }
        });
    }

    private void showFolders(List<UnConfirmFolderListBean> folders) {
        // A null list becomes an empty one so the placeholder can still be appended.
        if (folders == null) {
            folders = new ArrayList<>();
        } else {
            // When selectedId is -1, the first real folder is flagged as chosen; the placeholder
            // is appended afterwards and never gets this flag.
            if (selectedId == -1 && !folders.isEmpty()) {
                //默认选中第一个
                folders.get(0).setChoose(true);
            }
        }
        // The placeholder has only its id set, and that id together with an empty logo and name is
        // how click handling and binding recognise it.
        UnConfirmFolderListBean addFolder = new UnConfirmFolderListBean();
        addFolder.setId(ADD_FOLDER_ID);
        folders.add(addFolder);
        // Six items per page: for example 7 folders plus the placeholder make 8 items, split into
        // one page of 6 and one page of 2.
        FolderPagerAdapter pagerAdapter = new FolderPagerAdapter(context, folders, 6);
        viewPager.setAdapter(pagerAdapter);
        // The indicator is shown only when the pager reports more than one child view, and its dot
        // count is taken from that child count.
        if (viewPager.getChildCount() > 1) {
            indicator.setCount(viewPager.getChildCount());
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    public void setListener(FolderChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before the folder list arrives, because FolderPagerAdapter's constructor
     * compares each bean id with it only once.
     */
    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Splits the flat list into fixed-size pages up front, then builds one RecyclerView grid per
     * page whenever the pager asks for it.
     */
    public class FolderPagerAdapter extends PagerAdapter {
        private Context context;
        private int pageSize = 6;
        private List<UnConfirmFolderListBean> pendingItems = new ArrayList<>();
        private List<List<UnConfirmFolderListBean>> pages = new ArrayList<>();

        public FolderPagerAdapter(Context context, List<UnConfirmFolderListBean> datas, int pageSize) {
            this.context = context;
            this.pageSize = pageSize > 0 ? pageSize : 6;
            if (datas != null) pendingItems.addAll(datas);
            // Drains pendingItems from the front so beans keep their order: 8 items with a page
            // size of 6 give one page of items 0 to 5 and one page of items 6 and 7, and a bean
            // whose id equals selectedId is flagged as chosen along the way.
            while (pendingItems.size() > 0) {
                List<UnConfirmFolderListBean> page = new ArrayList<>();
                while (page.size() < pageSize && pendingItems.size() > 0) {
                    UnConfirmFolderListBean bean = pendingItems.remove(0);
                    if (bean.getId() == selectedId) {
                        bean.setChoose(true);
                    }
                    page.add(bean);
                }
                pages.add(page);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = createPage(container, position);
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            container.addView(pageView);
            return pageView;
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
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        private View createPage(final ViewGroup parent, final int pos) {
            // Each page is a new RecyclerView with a 3-column grid, so a full page of 6 shows as
            // two rows.
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            // pageItems is the same list the page adapter shows, so the click position indexes it
            // directly.
            final List<UnConfirmFolderListBean> pageItems = pages.get(pos);
            FolderListAdapter adapter = new FolderListAdapter(pages.get(pos));
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                    UnConfirmFolderListBean folderListBean = pageItems.get(position);
                    // A real folder, or any bean with a logo or name, is selected; only the bare
                    // placeholder goes to onAddFolder.
                    if (folderListBean.getId() != ADD_FOLDER_ID
                            || !TextUtils.isEmpty(folderListBean.getLogo())
                            || !TextUtils.isEmpty(folderListBean.getFoldername())) {
                        //取消其他页面选中
                        for (int i = 0; i < pages.size(); i++) {
                            // Flags are cleared on every page, not just this one, so after the tap
                            // only one bean stays chosen.
                            List<UnConfirmFolderListBean> page = pages.get(i);
                            for (int j = 0; j < page.size(); j++) {
                                page.get(j).setChoose(false);
                            }
                        }
                        //选中当前
                        selectedFolder = pageItems.get(position);
                        // Confirm is enabled once a folder has been picked.
                        selectedFolder.setChoose(true);
                        sureButton.setEnabled(true);
                        //通知界面刷新显示
                        for (int j = 0; j < parent.getChildCount(); j++) {
                            // Only pages attached to the pager are children of parent, and each
                            // one is a RecyclerView built by createPage, so the cast holds; pages
                            // built later read the updated flags from the shared beans.
                            RecyclerView rv = (RecyclerView) parent.getChildAt(j);
                            rv.getAdapter().notifyDataSetChanged();
                        }
                    } else if (listener != null) {
                        // The placeholder only calls onAddFolder and leaves the current selection
                        // and the dialog as they are; with no listener the tap does nothing.
                        listener.onAddFolder(FolderChooseDialog.this);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            return recyclerView;
        }
    }


    /**
     * Binds one grid cell: the check mark and the circular background follow the choose flag, the
     * bare placeholder shows the "添加" label and the add icon, and other beans show their folder
     * name and the logo loaded by ImageLoader.
     */
    public class FolderListAdapter extends BaseQuickAdapter<UnConfirmFolderListBean, BaseViewHolder> {

        public FolderListAdapter(List<UnConfirmFolderListBean> data) {
            super(R.layout.item_folder_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UnConfirmFolderListBean item) {
            ImageView ivIcon = (ImageView) helper.getView(R.id.iv_plan_icon);
            ImageView ivCheck = (ImageView) helper.getView(R.id.iv_icon_check);
            // INVISIBLE rather than GONE keeps the space of the check mark, so cell layout is the
            // same whether or not the cell is chosen.
            ivCheck.setVisibility(item.isChoose() ? View.VISIBLE : View.INVISIBLE);
            ivIcon.setBackgroundResource(item.isChoose() ? R.drawable.shape_f4f5f7_fill_circle : R.color.transparent);
            if (item.getId() == ADD_FOLDER_ID
                    && TextUtils.isEmpty(item.getLogo())
                    && TextUtils.isEmpty(item.getFoldername())) {
                helper.setText(R.id.tv_folder_list, "添加");
                ivIcon.setImageResource(R.drawable.plan_icon_addicon);
            } else {
                helper.setText(R.id.tv_folder_list, item.getFoldername());
                ImageLoader.load(item.getLogo(), ivIcon);
            }
        }
    }

    /**
     * Both callbacks receive the dialog; onFolderSelected is followed by dismiss, while
     * onAddFolder leaves the dialog open for the caller to handle.
     */
    public interface FolderChooseListener {
        void onAddFolder(Dialog dialog);

        void onFolderSelected(Dialog dialog, UnConfirmFolderListBean unFolder);
    }
}
