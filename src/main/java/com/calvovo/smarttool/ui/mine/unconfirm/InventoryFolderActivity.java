package com.calvovo.smarttool.ui.mine.unconfirm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderAddBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.mine.SuggestionActivity;
import com.calvovo.smarttool.ui.mine.unconfirm.presenter.UnConfirmContract;
import com.calvovo.smarttool.ui.mine.unconfirm.presenter.UnConfirmPresenter;
import com.calvovo.smarttool.ui.schedule.handwrite.AddManifestActivity;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.utils.RecyclerTapListener;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.AppraiseDialog;
import com.calvovo.smarttool.widght.DailysoupDialog;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.PlanDetailGuideDialog;
import com.calvovo.smarttool.widght.RepeatTaskModifyWarningDialog2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InventoryFolderActivity extends BaseMvpActivity implements UnConfirmContract.View2 {

    public RecyclerView recyclerView;
    private GridWeekFrameLayout gridWeekFrame;
    private UnConfirmDragImageView dragImage;
    private DragHelper dragHelper;
    private UnconfirmTodoAdapter2 adapter;
    private int currentPosition;
    private UnConfirmFolderListBean currentFolder;
    private LinearLayout footerView;
    private TodoData currentTodo;
    private AppraiseDialog evaluateDialog;
    private ImageView settingButton;
    private ImageView noticeClose;
    private LinearLayout noticeLinear;
    private LinearLayoutManager layoutManager;
    private PlanDetailGuideDialog guideDialog;
    /**
     * Kept from the last onTodoChecked so that showTodosByType can choose whether to overwrite the
     * expanded child rows.
     */
    private UserCheckResultNew checkResult;
    private Map<Integer , Boolean > expandStates = new HashMap<>();

    @Override
    public BasePresenter createPresenter() {
        // Delegates to newPresenter so the one presenter type is built in a single place;
        // elsewhere the field is cast back to UnConfirmPresenter.
        return newPresenter();
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("清单列表");
        // Starts with no data; the rows come from showFolders once loadFolders returns.
        adapter = new UnconfirmTodoAdapter2(null);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The footer is the "add folder" row. Because it sits after the data, positions equal to
        // getData().size() refer to the footer and not to an item.
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.bg_seach_schedule);
        settingButton.setImageResource(R.drawable.selector_btn_setting);
        //清单页提示关闭UI
        if(UserPrefs.getDefaultInstance().isQingdanNoticeClose()){
            noticeLinear.setVisibility(View.VISIBLE);
        }else{
            noticeLinear.setVisibility(View.GONE);
        }
        //加载文件夹信息
        ((UnConfirmPresenter) presenter).loadFolders();
    }

    @Override
    public void showFolders(BaseNewResult<UnConfirmFolderBean> result) {
        if(result != null && result.getData() != null && result.getData().getResult() != null){
            List<UnConfirmFolderListBean> data = result.getData().getResult().getList();
            List<MultiItemEntity > listFolder = new ArrayList<>();
            listFolder.addAll(data);
            adapter.setNewData(listFolder);
        }
    }

    /**
     * Appends the newly created folder after the last row, ahead of the footer, when every level
     * of the result is present.
     */
    @Override
    public void onFolderAdded(BaseNewResult<UnConfirmFolderAddBean> result) {
        if(result != null){
            ResultData<UnConfirmFolderAddBean> resultData = result.getData();
            if(resultData != null ){
                UnConfirmFolderAddBean addResult = resultData.getResult();
                if(addResult != null){
                    adapter.addData(addResult.getTaskFolder());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Replaces the folder at currentPosition, which the folder image click set before the edit
     * dialog was opened.
     */
    @Override
    public void onFolderUpdated(BaseNewResult<UnConfirmFolderAddBean> result) {
        if(result != null){
            ResultData<UnConfirmFolderAddBean> resultData = result.getData();
            if(resultData != null ){
                UnConfirmFolderAddBean addResult = resultData.getResult();
                if(addResult != null){
                    adapter.setData(currentPosition,addResult.getTaskFolder());
                    adapter.notifyItemChanged(currentPosition);
                }
            }
        }
    }

    @Override
    public void onFolderDeleted(BaseNewResult<Map<String,String>> result,UnConfirmFolderListBean deleteFolder) {
        //加载文件夹信息
        ((UnConfirmPresenter) presenter).loadFolders();
        if(deleteFolder != null) ((UnConfirmPresenter) presenter).markTodosInFolder(deleteFolder.getId(),result);
        ToastUtils.showShortToastIfContextSet("内容已移到待办清单");
    }

    @Override
    public void onFolderDeletedWithChildren(BaseNewResult<Map<String, String>> result, UnConfirmFolderListBean deleteFolder) {
        if(deleteFolder != null ){
            List<TodoData> todoData = deleteFolder.getSubItems();
            if(todoData != null && todoData.size() > 0 ){
                for (TodoData data : todoData){
                    data.setDelstate(0);
                    if( result != null && result.getData() != null && result.getData().getResult() != null){
                        Map<String,String> folderMap = result.getData().getResult();
                        if(folderMap != null && folderMap.containsKey("id")){
                            data.setTaskfolderid(TextUtils.isEmpty(folderMap.get("id")) ? 0: Integer.valueOf(folderMap.get("id")));
                            data.setTaskfoldername("待办清单");
                        }
                    }
                    data.update();
                }
                EventBus.getDefault().post("EVENT_REFRESH_UNCONFIRM_LIST");
            }else{//文件夹内没有内容，需要单独更新文件夹信息
                ((UnConfirmPresenter) presenter).updateTodoFolder(deleteFolder.getId(),result);
            }
        }
        //加载文件夹信息
        ((UnConfirmPresenter) presenter).loadFolders();
    }

    @Override
    public void onFoldersSorted(BaseNewResult result) {
    }

    @Override
    public void showTodos(List<TodoData> data) {
        expandStates.put(currentPosition,false);
        if (currentFolder.getSubItems() == null || currentFolder.getSubItems().size() <= 0) {
            if (currentFolder != null) {
                currentFolder.setmSubItems(data);
            }
            //刷新文件夹item
            adapter.notifyItemChanged(currentPosition);
            //添加子文件夹
            adapter.expand(currentPosition);
            if (currentFolder != null) {
                currentFolder.setExpanded(true);
            }
        }
    }

    @Override
    public void showTodosByType(List<TodoData> data, int pos) {
        UnConfirmFolderListBean folderBean = (UnConfirmFolderListBean) adapter.getItem(pos);
        if (folderBean != null) {
            folderBean.setmSubItems(data);
            folderBean.setTaskCount("" + data.size());
            int finishCount = 0;
            for (TodoData temp : data) {
                if (temp.getFinishstate() == 1) {
                    finishCount++;
                }
            }
            folderBean.setFinishPercent(finishCount == 0 ? "0%" : String.format("%.2f", (float) finishCount * 100 / (float) data.size()) + "%");
            
            if (!"p1".equals(currentTodo.getTodotype()) || checkResult.getType() != UserCheckResultNew.TYPE_COMMON) {
                //更新当前文件夹下的展开的待办项信息
                int subIndex = 0;
                if (data != null && data.size() > 0 && adapter.getData().size() > (data.size() + pos)) {
                    List<MultiItemEntity> datas = adapter.getData();
                    for (int i = pos + 1; i <= data.size() + pos; i++) {
                        datas.set(i, data.get(subIndex));
                        subIndex++;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTodoDeleted(DeleteResultNew deleteResult,TodoData deleteBean) {
        int deletePos = currentPosition;
        //删除成功后，刷新数据
        adapter.remove(deletePos);
        //是否有子级待办，刷新父级
        switch (deleteResult.getType()){
            case DeleteResultNew.TYPE_SON_DELETE_FINISH_PARENT:
                if(deleteBean != null) {
                    if (adapter.getData() != null) {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            MultiItemEntity item = adapter.getData().get(i);
                            if (item instanceof TodoData) {
                                if (((TodoData) item).getId() == deleteBean.getParenttodoid()) {
                                    ((TodoData) adapter.getItem(i)).setFinishstate(1);
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
        }
        //子待办删除，更新文件夹的记录数
        int subIndex = -1;
        if(deleteBean != null && adapter.getData() !=null && adapter.getData().size() > 0 ) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                MultiItemEntity tempItem = adapter.getData().get(i);
                if (tempItem instanceof UnConfirmFolderListBean) {
                    if (((UnConfirmFolderListBean) tempItem).getId() == deleteBean.getTaskfolderid()) {
                        subIndex = i;
                        break;
                    }
                }
            }
        }
        if(subIndex != -1){
            UnConfirmFolderListBean folderBean = (UnConfirmFolderListBean) adapter.getItem(subIndex);
            if(folderBean != null){
               ((UnConfirmPresenter) presenter).loadTodosByType(folderBean.getId(),subIndex);
            }
        }
        EventBus.getDefault().post("EVENT_REFRESH_UNCONFIRM_LIST");
    }

    /**
     * Called when the server has accepted a check or uncheck of currentTodo. The local finish
     * state is flipped to match, and only a change to finished triggers loadUserConfig, which may
     * show the rating or daily dialog. The result type then decides how the related parent or
     * children rows are updated. After that, the owning folder is always reloaded and the other
     * list screens are told to refresh.
     */
    @Override
    public void onTodoChecked(UserCheckResultNew result) {
        this.checkResult = result;
        if(currentTodo != null){
            currentTodo.setFinishstate(currentTodo.getFinishstate() == 1 ?0 : 1);
            if(currentTodo.getFinishstate() == 1){
                ((UnConfirmPresenter) presenter).loadUserConfig();
            }
        }
        switch (result.getType()) {
            case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
                EventBus.getDefault().post("refresh_schedule");
                break;
            // A child was unchecked, so its parent row, found by parenttodoid, is also marked
            // unfinished and collapsed if it was open.
            case UserCheckResultNew.TYPE_PARENT_UNFINISH:
                if(currentTodo != null && adapter.getData()!=null){
                    for(int i = 0 ; i < adapter.getData().size(); i++){
                        MultiItemEntity temp = adapter.getData().get(i);
                        if(temp instanceof  TodoData){
                            if(((TodoData)temp).getId() == currentTodo.getParenttodoid()){
                                TodoData tempTodo = ((TodoData)adapter.getItem(i));
                                tempTodo.setFinishstate(0);
                                if(tempTodo.isExpanded()){
                                    adapter.collapse(i);
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            case UserCheckResultNew.TYPE_PARENT_MYSELF_UNFINISH:
                if(currentTodo != null ){
                    List<TodoData> dataList = currentTodo.getmSubItems();
                    if(dataList != null && dataList.size() > 0 ){
                        for (TodoData dp : dataList){
                            dp.setFinishstate(0);
                        }
                    }
                    if(currentTodo.isExpanded()){
                        adapter.collapse(currentPosition);
                    }
                }
                break;
            case UserCheckResultNew.TYPE_PARENT_FINISH:
                if(currentTodo != null ){
                    if(currentTodo != null && adapter.getData()!=null){
                        if("p0".equals(currentTodo.getTodotype())){//完成父级待办的同时，所有子待办设置为完成状态
                            if(currentTodo != null ){
                                List<TodoData> dataList = currentTodo.getmSubItems();
                                if(dataList != null && dataList.size() > 0 ){
                                    for (TodoData dp : dataList){
                                        dp.setFinishstate(1);
                                    }
                                }
                                if(currentTodo.isExpanded()){
                                    adapter.collapse(currentPosition);
                                }
                            }
                            // This break leaves the whole switch, so the p0 branch skips the
                            // parent search in the else branch.
                            break;
                        }else{
                            for(int i = 0 ; i < adapter.getData().size(); i++){
                                MultiItemEntity temp = adapter.getData().get(i);
                                if(temp instanceof  TodoData){
                                    if(((TodoData)temp).getId() == currentTodo.getParenttodoid()){
                                        TodoData tempTodo = ((TodoData)adapter.getItem(i));
                                        tempTodo.setFinishstate(1);
                                        if(tempTodo.isExpanded()){
                                            adapter.collapse(i);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // Other result types change only the checked row, so a full redraw is enough.
            default:
                //刷新主数据字段
                adapter.notifyDataSetChanged();
                break;
        }
        refreshCurrentFolder();
        EventBus.getDefault().post("EVENT_REFRESH_UNCONFIRM_LIST");
    }

    /**
     * When the config says isevaluate is "0", the rating dialog is shown, and each of its three
     * buttons stores its own value "1", "2" or "3" through addUserConfig. Otherwise the daily
     * dialog is shown, but only if the config carries a daily template. The dialog is created once
     * and reused, and its listeners are set again on each call.
     */
    @Override
    public void onUserConfigLoaded(BaseNewResult<HomeFinishConfig> result) {
        if(result != null && result.getData() != null){
            HomeFinishConfig config = result.getData().getResult();
            if(config != null){
                if("0".equals(config.getIsevaluate())){
                    if(evaluateDialog == null){
                        evaluateDialog = new AppraiseDialog(context);
                    }
                    evaluateDialog.show();
                    evaluateDialog.setGoodListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            evaluateDialog.dismiss();
                            //记录评论状态
                            ((UnConfirmPresenter) presenter).addUserConfig("isevaluate","1");
                            //跳转到应用市场
                            try {
                                // Opens this package's page through the market scheme; with no app
                                // to handle it, startActivity throws and the catch shows a toast
                                // instead.
                                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showShortToast("请先安装个应用市场");
                            }
                        }
                    });
                    evaluateDialog.setBadListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //记录评论状态
                            ((UnConfirmPresenter) presenter).addUserConfig("isevaluate","2");
                            evaluateDialog.dismiss();
                            startActivitywithnoBundle(SuggestionActivity.class);
                        }
                    });
                    evaluateDialog.setSeeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //记录评论状态
                            ((UnConfirmPresenter) presenter).addUserConfig("isevaluate","3");
                            evaluateDialog.dismiss();
                        }
                    });
                }else if(config.getTemplateEverydayOne() != null ){
                    new DailysoupDialog(context,config.getTemplateEverydayOne()).show();
                }
            }
        }
    }

    @Override
    protected void setListenner() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清单列表右侧搜索按钮(搜索)
                startActivitywithnoBundle(UnConfirmSearchActivity.class);
            }
        });
        //设置拖拽功能
        recyclerView.addOnItemTouchListener(new RecyclerTapListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }
            // Starts a drag of the pressed row, with a short vibration as feedback.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // A position at or past the data size is the footer row, which can never be
                // dragged.
                if (vh.getAdapterPosition() >= adapter.getData().size()) {
                    return;
                }
                MultiItemEntity temp = adapter.getItem(vh.getAdapterPosition());
                if (temp instanceof UnConfirmFolderListBean) {
                    UnConfirmFolderListBean folderTemp = (UnConfirmFolderListBean) temp;
                    if ("0".equals(folderTemp.getCandel())) {
                        ToastUtils.showShortToastIfContextSet("默认文件夹不可以拖拽更改哦");
                        return;
                    }
                    if(folderTemp.isExpanded()) return;
                }else if(temp instanceof TodoData){
                    if(((TodoData)temp).isExpanded()) return;
                }
                TodoIconHelper.vibrateDevice(context, 80L);
                dragHelper.startDrag(vh, gridWeekFrame, dragImage, recyclerView, temp);
            }
        });
        //列表功能点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // Child views of a row; position is stored in currentPosition before the switch so
            // that the presenter callbacks can find the same row later.
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (position > InventoryFolderActivity.this.adapter.getData().size()) {
                    return;
                }
                currentPosition = position;
                switch (view.getId()) {
                    case R.id.im_folder_image://更改文件夹图片
                        // The folder image click hands the folder to the presenter, whose edit
                        // flow ends in onFolderUpdated at currentPosition.
                        UnConfirmFolderListBean folderBean1 = (UnConfirmFolderListBean) InventoryFolderActivity.this.adapter.getData().get(position);
                        ((UnConfirmPresenter) presenter).onFolderClick(folderBean1,context);
                        break;
                    case R.id.schedule_status://完成状态
                    case R.id.fl_status://完成状态
                        currentTodo = (TodoData) InventoryFolderActivity.this.adapter.getItem(position);
                        ((UnConfirmPresenter) presenter).checkTodo(currentTodo,new Date(),context);
                        break;
                    //展开重复待办
                    case R.id.ff_time:
                        TodoData folderBean = (TodoData) InventoryFolderActivity.this.adapter.getData().get(position);
                        if (folderBean.getSubItems() != null && folderBean.getSubItems().size() > 0) {
                            if (folderBean.isExpanded()) {
                                InventoryFolderActivity.this.adapter.collapse(position);
                                folderBean.setExpanded(false);
                            } else {
                                InventoryFolderActivity.this.adapter.expand(position);
                                folderBean.setExpanded(true);
                            }
                        }
                        break;
                    //控制文件夹的动态打开和关闭
                    case R.id.ll_icon:
                        // The folder bean is read from the tapped view's tag, not from the
                        // position.
                        currentFolder = (UnConfirmFolderListBean) view.getTag();
                        if(currentFolder != null){
                            if (currentFolder.getSubItems() != null && currentFolder.getSubItems().size() > 0) {//文件中有内容，可以直接打开
                                if (currentFolder.isExpanded()) {//文件夹已展开，要是关闭
                                    InventoryFolderActivity.this.adapter.collapse(currentPosition);
                                    currentFolder.setExpanded(false);
                                } else {//打开闭合的文件夹
                                    InventoryFolderActivity.this.adapter.expand(currentPosition);
                                    currentFolder.setExpanded(true);
                                }
                            } else {//文件夹内容不存在，要是先去加载数据
                               if (!(expandStates.containsKey(currentPosition) && expandStates.get(currentPosition)) ){//同一个文件夹 避免重复加载
                                   ((UnConfirmPresenter) presenter).loadTodos(currentFolder.getId());
                                   expandStates.put(currentPosition,true);
                               }
                            }
                        }
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //打开待办详情
                if (InventoryFolderActivity.this.adapter.getData() == null || InventoryFolderActivity.this.adapter.getData().size() <= position)
                    return;
                MultiItemEntity temp = InventoryFolderActivity.this.adapter.getItem(position);
                if (temp instanceof TodoData) {
                    currentTodo = (TodoData) temp;
                    if("p1".equals(currentTodo.getTodotype())){
                        List<TodoData> subTodos = TodoPlanRepository.getInstance().getSubTodos(currentTodo.getParenttodoid());//获取所有子待办
                        TodoData parentData = TodoPlanRepository.getInstance().getLocalTodo(currentTodo.getParenttodoid());
                        Collections.sort(subTodos, new Comparator<TodoData>() {
                            @Override
                            public int compare(TodoData bean1, TodoData bean2) {
                                return compareTodos(bean1, bean2);
                            }

                            public int compareTodos(TodoData c1, TodoData c2) {
                                return c1.getTodosort() - c2.getTodosort();
                            }
                        });
                        parentData.setSonlist(subTodos);
                        TodoIconHelper.openTodoDetailWithIntent(InventoryFolderActivity.this.context, new TodoUnitData(parentData), new Intent());
                    }else{
                        TodoIconHelper.openTodoDetailWithIntent(context,new TodoUnitData(currentTodo),new Intent());
                    }
                }
            }
        });

        //添加文件夹
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UnConfirmPresenter) presenter).showFolderEditDialog(null,context);//添加文件夹
            }
        });

        //设置动态拖拽接口
        dragHelper.setCallback(new DragHelper.DragCallback() {
            // Called when a drag ends. The dragged row is taken out at oldPosition and inserted at
            // newPosition, then the whole list is sent to sortFolders. Example: old 5 and new 2
            // removes row 5 and inserts it at 2, shifting the old rows 2 to 4 down by one. A drop
            // at the same place sends nothing.
            @Override
            public void onDragDrop(int oldPosition, int newPosition, MultiItemEntity data, int offset) {
                // 放下：文件夹移到最后一次交换的位置，新的顺序交给服务器
                if (newPosition != oldPosition) {
                    List<MultiItemEntity> datas = InventoryFolderActivity.this.adapter.getData();
                    datas.add(newPosition, datas.remove(oldPosition));
                    InventoryFolderActivity.this.adapter.notifyDataSetChanged();
                    ((UnConfirmPresenter) presenter).sortFolders(datas);
                }
            }

            @Override
            public void onDragDelete(int oldPosition, int newPosition, MultiItemEntity data) {
                currentPosition = oldPosition;
                if (data instanceof UnConfirmFolderListBean){
                    currentFolder = (UnConfirmFolderListBean) data;
                    showDeleteDialog((UnConfirmFolderListBean) data);
                }else{
                    ((UnConfirmPresenter) presenter).deleteTodo(data,context);
                }
            }

            // Decides whether the dragged row may trade places with the row under it. Only folders
            // can swap, only to positions 3 and above, and only inside the list, so rows 0 to 2
            // and the footer position never take a dragged folder.
            @Override
            public boolean onDragSwap(int oldPosition, int newPosition, MultiItemEntity data) {
                List<MultiItemEntity> datas = InventoryFolderActivity.this.adapter.getData();
                // 防止被拖动的view和最后一个item替换
                if (newPosition >= 3 && data instanceof UnConfirmFolderListBean && newPosition < datas.size() && oldPosition >= 0 && oldPosition <= datas.size() && newPosition >= 0 && newPosition <= datas.size()) {
                    LogUtils.Logger.log("Test","originPosition = " + oldPosition + " targetPosition = " + newPosition);
                    return true;
                }
                return false;
            }
        });


        //添加动态事件监听处理
        dragImage.setDragEventListener(new UnConfirmDragImageView.DragEventListener() {
            @Override
            public void onTap() {
            }

            @Override
            public void onVoiceInputStart() {
            }

            @Override
            public void onVoiceInputEnd() {
            }

            // Asks for the microphone only when RECORD_AUDIO is still not granted.
            @Override
            public void onRecordPermissionMissing() {
                //检查动态权限申请
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    PopupHelper.showMicrophonePermissionDialog(InventoryFolderActivity.this);
                }
            }
        });
        // Tapping the add button without a stored token sends the user to login instead of the add
        // screen.
        dragImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                    Intent intent = new Intent(context,LoginOneActivity.class);
                    context.startActivity(intent);
                    ToastUtils.showShortToast("若想使用更多功能,请您先登录");

                }else {
                    startActivitywithnoBundle(AddManifestActivity.class);
                }
            }
        });

        //文件夹管理
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivitywithnoBundle(FolderListManagerActivity.class);
            }
        });

        //关闭或者开启提示
        noticeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!UserPrefs.getDefaultInstance().isQingdanDialogIfKnow()){
                    if(guideDialog == null){
                        guideDialog = new PlanDetailGuideDialog(context);
                    }
                    guideDialog.show();
                    guideDialog.setTopImageResource(R.drawable.guide_home_list);
                    guideDialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UserPrefs.getDefaultInstance().setQingdanDialogIfKnow(true);
                            guideDialog.dismiss();
                        }
                    });
                }else {
                    UserPrefs.getDefaultInstance().setQingdanNoticeClose(false);
                    noticeLinear.setVisibility(View.GONE);
                }
            }
        });

        noticeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(guideDialog == null){
                    guideDialog = new PlanDetailGuideDialog(context);
                }
                guideDialog.show();
                guideDialog.setTopImageResource(R.drawable.guide_home_list);
                guideDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserPrefs.getDefaultInstance().setQingdanDialogIfKnow(true);
                        guideDialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Each of the four listed actions reloads the folder list, which also closes every open
     * folder; any other string is ignored.
     */
    @Subscribe
    public void eventBus(String action) {
        //刷新文件夹列表
        if ("event_key_uploadappcache_update_state".equals(action) ||
                "refresh_schedule".equals(action) ||
                "EVENT_REFRESH_UNCONFIRM_STATUS_LIST".equals(action) ||
                "EVENT_REFRESH_UNCONFIRM_FOLDER_LIST".equals(action)) {
            ((UnConfirmPresenter) presenter).loadFolders();
        }
    }

    @Subscribe
    public void refresh(EventActionBean bean) {
        if (bean.getAction_data() != null && bean.getAction_data().get("ADD") instanceof Boolean && (Boolean) bean.getAction_data().get("ADD") && bean.getAction_data().get("tododata_bean") instanceof TodoData) {
            ToastUtils.showShortToastIfContextSet("清单添加成功！");
        }

        if(bean != null && "refresh_schedule".equals(bean.getAction_key())){
            ((UnConfirmPresenter) presenter).loadFolders();
        }
    }

    private void refreshCurrentFolder() {
        if(currentTodo != null && adapter.getData() != null && adapter.getData().size() > 0){
            int currentIndex = -1;
            for(int i = 0 ; i < adapter.getData().size() ; i++){
                MultiItemEntity item = adapter.getData().get(i);
                if(item instanceof UnConfirmFolderListBean){
                    if(((UnConfirmFolderListBean)item).getId() == currentTodo.getTaskfolderid()){
                        currentIndex = i;
                        break;
                    }
                }
            }
            if(currentIndex != -1){
                UnConfirmFolderListBean currentFolder = (UnConfirmFolderListBean) adapter.getItem(currentIndex);
                if(currentFolder != null){
                    ((UnConfirmPresenter) presenter).loadTodosByType(currentFolder.getId(),currentIndex);
                }
            }
        }
    }

    //删除文件夹弹框
    public void showDeleteDialog(final UnConfirmFolderListBean bean) {
        // The two choices map to the two presenter deletes: onCurrent keeps the contents and ends
        // in onFolderDeleted, while onAfterwards ends in onFolderDeletedWithChildren. Cancel does
        // nothing.
        RepeatTaskModifyWarningDialog2.show(context, getString(R.string.recycle_list_del_folder),
                getString(R.string.recycle_list_del_all), new RepeatTaskModifyWarningDialog2.OnWarningChoiceListener() {
                    @Override
                    public void onCurrent() {
                        ((UnConfirmPresenter) presenter).deleteFolder(bean);
                    }

                    @Override
                    public void onAfterwards() {
                        ((UnConfirmPresenter) presenter).deleteFolderWithChildren(bean);
                    }

                    @Override
                    public void onCancel() {

                    }

                });
    }

    @Override
    protected int generateLayout() {
        return R.layout.fragment_unconfirm_folder;
    }

    public UnConfirmPresenter newPresenter() {
        return new UnConfirmPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in setUpViews so that no more events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void setUpViews() {
        recyclerView = (RecyclerView) findViewById(R.id.fragment_unconfirm_recyclerView);
        gridWeekFrame = (GridWeekFrameLayout) findViewById(R.id.fragment_unconfirm_GridWeekFrameLayout);
        settingButton = (ImageView) findViewById(R.id.right_button_setting);
        dragImage = (UnConfirmDragImageView) findViewById(R.id.add_schedule);
        noticeClose = (ImageView) findViewById(R.id.notice_close);
        noticeLinear= (LinearLayout) findViewById(R.id.notice_linear);
        // The footer is inflated with no parent because the adapter adds it as its own row in
        // setUpDatas.
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.footerview_unconfirm_folder_add, null);
        dragHelper = new DragHelper();
        EventBus.getDefault().register(this);
    }
}
