package com.calvovo.smarttool.model;

import java.util.List;

/**
 * A type of goods with its items, for packing lists.
 */
public class GoodBeanList {
    private String typename;
    private List<GoodsBean> taglist;

    public String getTypename() {
        return typename;
    }
    public List<GoodsBean> getTaglist() {
        return taglist;
    }
}
