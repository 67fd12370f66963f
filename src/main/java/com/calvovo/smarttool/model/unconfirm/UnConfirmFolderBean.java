/*
 * Wraps a folder list under the field name list; the getter returns the stored reference, null
 * until set.
 */
package com.calvovo.smarttool.model.unconfirm;

import java.util.List;

public class UnConfirmFolderBean {
    private List<UnConfirmFolderListBean>list;

    public void setList(List<UnConfirmFolderListBean> list) {
        this.list = list;
    }

    public List<UnConfirmFolderListBean> getList() {
        return list;
    }
}
