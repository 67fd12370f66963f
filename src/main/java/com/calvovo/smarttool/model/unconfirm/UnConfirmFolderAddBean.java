/*
 * Wraps the single folder returned by a folder operation under the taskFolder field, null until
 * set.
 */
package com.calvovo.smarttool.model.unconfirm;

/**
 * 文件夹操作返回信息
 */
public class UnConfirmFolderAddBean {
    private UnConfirmFolderListBean taskFolder;

    public UnConfirmFolderListBean getTaskFolder() {
        return taskFolder;
    }

    public void setTaskFolder(UnConfirmFolderListBean taskFolder) {
        this.taskFolder = taskFolder;
    }
}
