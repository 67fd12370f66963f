package com.calvovo.smarttool.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GridEmpty implements MultiItemEntity {
    @Override
    public int getItemType() {
        // Type -23 differs from the 0 returned by the other list beans here.
        return -23;
    }
}
