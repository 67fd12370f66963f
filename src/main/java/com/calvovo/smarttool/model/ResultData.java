package com.calvovo.smarttool.model;

import java.io.Serializable;

/**
 * The data part of a BaseNewResult.
 */
public class ResultData<T> implements Serializable {
    private T result;

    public T getResult() {
        return result;
    }
}
