package com.calvovo.library.net.models;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list reply: its rows, which page it is, the page size and the total row count.
 */
public class ResultList<T> implements Serializable {
    private int pageNumber;
    private int pageSize;
    private int total;
    private List<T> rows;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getRows() {
        return rows;
    }

    /** Whether rows remain after this page. */
    public boolean hasNaxt() {
        return (long) pageNumber * pageSize < total;
    }
}
