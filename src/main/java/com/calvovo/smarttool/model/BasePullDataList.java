package com.calvovo.smarttool.model;

import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;

import java.util.List;

/**
 * One page of records pulled from the server, with the folders the to-dos among them belong to.
 */
public class BasePullDataList<T> {
    private List<T> records;
    private List<UnConfirmFolderListBean> folderInfo;

    public List<T> getRecords() {
        return records;
    }

    public List<UnConfirmFolderListBean> getFolderInfo() {
        return folderInfo;
    }
}
