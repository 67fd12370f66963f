/*
 * Shows task folders in a three-column grid, split into a system section and a custom section, and
 * passes folder taps, drag-deletes and server results through UnConfirmPresenter. setUpDatas
 * builds the grid and asks the presenter for folders. showFolders turns the reply into header
 * rows, folder cells and a trailing "ADD" placeholder. clickedPosition is shared between the tap
 * and drag handlers and the update callback, so an updated folder is written back at whichever
 * position was touched last. Add and update results post a refresh event on EventBus, while delete
 * results reload the whole folder list.
 */
package com.calvovo.smarttool.ui.mine.unconfirm;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BaseAddBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderAddBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.ui.mine.unconfirm.presenter.UnConfirmContract;
import com.calvovo.smarttool.ui.mine.unconfirm.presenter.UnConfirmPresenter;
import com.calvovo.smarttool.utils.RecyclerTapListener;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FolderListManagerActivity extends BaseMvpActivity
        implements UnConfirmContract.View2 {
    private RecyclerView recyclerView;
    private GridWeekFrameLayout gridWeekLayout;
    private UnConfirmFolderAdapter adapter;
    /**
     * Adapter index of the last tapped or drag-deleted item. onFolderUpdated writes the returned
     * folder back at this index, so the index must still point at the edited folder when that
     * result arrives.
     */
    private int clickedPosition;
    /**
     * Created in setUpDatas and given its callback in setListenner, so setListenner depends on
     * setUpDatas having run first.
     */
    private DragHelper itemHelper;
    /**
     * The folder last passed to confirmDeleteFolder by a drag-delete.
     */
    private UnConfirmFolderListBean selectedFolder;
    private GridLayoutManager layoutManager;
    /**
     * The most recent result from onFolderDeletedWithChildren.
     */
    private BaseNewResult<Map<String, String>> pendingResult;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_list_folder_manager;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("清单文件夹管理");
        itemHelper = new DragHelper();
        // Three columns per row. The span lookup below widens header rows to all three columns.
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data and stays empty until showFolders calls setNewData.
        adapter = new UnConfirmFolderAdapter(null, this);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Section headers take the whole row
                return adapter.getData().get(position) instanceof BaseAddBean ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setAdapter(adapter);
        ((UnConfirmPresenter) presenter).loadFolders();
    }

    @Override
    protected void setListenner() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                clickedPosition = position;
                switch (view.getId()) {
                    case R.id.ll_item:
                        // The "ADD" placeholder is itself a UnConfirmFolderListBean whose
                        // foldername is "ADD", so it passes this cast and is told apart only by
                        // that name.
                        UnConfirmFolderListBean bean = (UnConfirmFolderListBean) adapter.getItem(position);
                        // The last "ADD" item creates a new folder
                        if ("ADD".equals(bean.getFoldername())) {
                            ((UnConfirmPresenter) presenter).showFolderEditDialog(null, context);
                        } else {
                            ((UnConfirmPresenter) presenter).onFolderClick(bean, context);
                        }
                        break;
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerTapListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
              
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
               
            }
        });
        itemHelper.setCallback(new DragHelper.DragCallback() {
            @Override
            public void onDragDrop(int firstPosition, int position, MultiItemEntity entity, int alignXCenter) {
            }

            @Override
            public void onDragDelete(int fromIndex, int toIndex, MultiItemEntity moveItem) {
                // A dropped folder is remembered in selectedFolder and sent for deletion. Any
                // other entity type goes to deleteTodo instead.
                clickedPosition = fromIndex;
                if (moveItem instanceof UnConfirmFolderListBean) {
                    selectedFolder = (UnConfirmFolderListBean) moveItem;
                    ((UnConfirmPresenter) presenter).confirmDeleteFolder((UnConfirmFolderListBean) moveItem, context, null);
                } else {
                    ((UnConfirmPresenter) presenter).deleteTodo(moveItem, context);
                }
            }

            @Override
            public boolean onDragSwap(int firstPosition, int position, MultiItemEntity entity) {
                return false;
            }
        });
    }

    @Override
    protected void setUpViews() {
        gridWeekLayout = (GridWeekFrameLayout) findViewById(R.id.fragment_unconfirm_GridWeekFrameLayout);
        recyclerView = (RecyclerView) findViewById(R.id.fragment_unconfirm_recyclerView);
    }

  @Override
  public void onFoldersSorted(BaseNewResult result) {

  }

  @Override
    public void showFolders(BaseNewResult<UnConfirmFolderBean> results) {
        // Each level of the reply is null-checked, and a missing level leaves the grid as it was.
        if (results != null && results.getData() != null && results.getData().getResult() != null) {
            List<UnConfirmFolderListBean> list = results.getData().getResult().getList();
            if(list!=null){
                List<UnConfirmFolderListBean> onlyList = new ArrayList<>();
                List<UnConfirmFolderListBean> customList = new ArrayList<>();
                for (UnConfirmFolderListBean folder: list) {
                    // Only candel "0" marks a system folder, and any other value, including null,
                    // goes to the custom section. For example, values "0", "1" and null give one
                    // system folder and two custom folders.
                    if("0".equals(folder.getCandel())){
                        onlyList.add(folder);
                    }else{
                        customList.add(folder);
                    }
                }
                // The final order is: header type "1", the system folders, header type "2", the
                // custom folders, then ADD. With 2 system and 3 custom folders that is 8 items,
                // and ADD sits at index 7.
                List<MultiItemEntity> dataList = new ArrayList<>();
                BaseAddBean onlyBaseAdd = new BaseAddBean();
                onlyBaseAdd.setSectionName("系统文件夹");
                onlyBaseAdd.setType("1");
                dataList.add(onlyBaseAdd);
                dataList.addAll(onlyList);
                BaseAddBean customBaseAdd = new BaseAddBean();
                customBaseAdd.setSectionName("自定义文件夹");
                customBaseAdd.setType("2");
                dataList.add(customBaseAdd);
                dataList.addAll(customList);
                UnConfirmFolderListBean folderListBean = new UnConfirmFolderListBean();
                folderListBean.setFoldername("ADD");
                dataList.add(folderListBean);
                // setNewData replaces the whole list, so a clickedPosition saved before a reload
                // may now name a different item.
                adapter.setNewData(dataList);
            }

        }
    }

    @Override
    public void onTodoDeleted(DeleteResultNew result, TodoData todoData) {

    }

  @Override
  public void showTodos(List<TodoData> todoDatas) {
    for (TodoData todoData : todoDatas) {
      todoData.setDelstate(0);
      todoData.update();
    }
    EventBus.getDefault().post("EVENT_REFRESH_UNCONFIRM_STATUS_LIST");
  }

  @Override
    public void onFolderAdded(BaseNewResult<UnConfirmFolderAddBean> results) {
        // The refresh event is posted whenever results is non-null, even when no folder was
        // inserted.
        if (results != null) {
            ResultData<UnConfirmFolderAddBean> data = results.getData();
            if(data!=null){
                UnConfirmFolderAddBean addBean = data.getResult();
                // With 8 items, the new folder goes in at index 7 and ADD moves to index 8, so ADD
                // always stays last.
                if (addBean != null) {
                    // Insert before the trailing "ADD" item
                    adapter.addData(adapter.getData().size() - 1, addBean.getTaskFolder());
             
                }
            }
            EventBus.getDefault().post("EVENT_REFRESH_UNCONFIRM_STATUS_LIST");
        }
    }

    @Override
    public void showTodosByType(List<TodoData> todoDatas, int folderPosition) {


    }

    @Override
    public void onTodoChecked(UserCheckResultNew result) {

    }

    @Override
    public void onFolderUpdated(BaseNewResult<UnConfirmFolderAddBean> results) {
        if (results != null) {
            ResultData<UnConfirmFolderAddBean> data = results.getData();
            if(data!=null){
                UnConfirmFolderAddBean addBean = data.getResult();
                if (addBean != null) {
                    // The returned folder replaces the item at clickedPosition, and only that cell
                    // is redrawn.
                    adapter.setData(clickedPosition, addBean.getTaskFolder());
                    adapter.notifyItemChanged(clickedPosition);
                 
                }
            }
            EventBus.getDefault().post("EVENT_REFRESH_UNCONFIRM_STATUS_LIST");
        }
    }

    @Override
    public void onFolderDeleted(BaseNewResult<Map<String, String>> results, UnConfirmFolderListBean folder) {
      ((UnConfirmPresenter) presenter).loadFolders();
      if(folder != null) ((UnConfirmPresenter) presenter).markTodosInFolder(folder.getId(), results);
        ToastUtils.showShortToastIfContextSet("内容已移到待办清单");
    }

    @Override
    public void onFolderDeletedWithChildren(BaseNewResult<Map<String, String>> results, UnConfirmFolderListBean folder) {
        ((UnConfirmPresenter) presenter).loadFolders();
      pendingResult = results;
      if(folder != null) ((UnConfirmPresenter) presenter).updateTodoFolder(folder.getId(), results);

    }

    @Override
    public void onUserConfigLoaded(BaseNewResult<HomeFinishConfig> result) {

    }

    /**
     * createPresenter delegates here, so a subclass can override this to supply a different
     * UnConfirmPresenter.
     */
    protected UnConfirmPresenter newPresenter() {
        return new UnConfirmPresenter(this);
    }
}
