/*
 * Declares the contract between a screen of to-do folders and its presenter. Presenter lists the
 * requests the screen can make. View2 lists the callbacks the presenter answers with once a server
 * or local-database result arrives. Several callbacks receive the same bean or position the
 * request was given, so the view can match a reply to its row.
 */
package com.calvovo.smarttool.ui.mine.unconfirm.presenter;

import android.content.Context;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderAddBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface UnConfirmContract {
    interface Presenter {
        void loadUserConfig();
        void loadFolders();
        /**
         * folderPosition is not used to fetch anything; it is handed back unchanged, with the
         * list, to showTodosByType.
         */
        void loadTodosByType(long folderId, int folderPosition);
        void loadTodos(long folderId);
        /**
         * A null id asks for a new folder and is answered by onFolderAdded; any other id is
         * answered through onFolderUpdated.
         */
        void saveFolder(String id,String fordername,String logo);
        void deleteFolder(UnConfirmFolderListBean bean);
        void deleteFolderWithChildren(UnConfirmFolderListBean bean);

        void addUserConfig(String type,String config);
        void sortFolders(List<MultiItemEntity> dataList);
        void deleteTodo(MultiItemEntity item, Context context);
        void checkTodo(TodoData todoData, Date selectedDate, Context context);
        /**
         * The result's data map may carry an "id", which becomes the new folder id of every to-do
         * read for folderId.
         */
        void updateTodoFolder(long folderId, BaseNewResult<Map<String, String>> result);
    }

    interface View2 extends MvpView {
        void showFolders(BaseNewResult<UnConfirmFolderBean> result);
        void showTodos(List<TodoData> dataList);
        void showTodosByType(List<TodoData> todoDatas, int folderPosition);
        void onFolderAdded(BaseNewResult<UnConfirmFolderAddBean> result);
        void onFolderUpdated(BaseNewResult<UnConfirmFolderAddBean> result);
        void onFolderDeleted(BaseNewResult<Map<String, String>> result, UnConfirmFolderListBean folderBean);
        void onFolderDeletedWithChildren(BaseNewResult<Map<String, String>> result, UnConfirmFolderListBean folderBean);
        void onFoldersSorted(BaseNewResult result);
        void onTodoDeleted(DeleteResultNew result, TodoData todoData);
        void onTodoChecked(UserCheckResultNew result);
        void onUserConfigLoaded(BaseNewResult<HomeFinishConfig> listBaseNewResult);
    }
}
