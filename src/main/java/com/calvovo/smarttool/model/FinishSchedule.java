/*
 * An empty list entry that always reports item type 3 to multi-type adapters.
 */
package com.calvovo.smarttool.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 日程的完成的
 */

public class FinishSchedule implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 3;
    }

}
