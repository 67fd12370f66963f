package com.calvovo.smarttool.model;

import java.io.Serializable;

/**
 * Reply of the older operations: a response code ("200" on success), its description and the
 * result.
 */
public class BaseResult<T> implements Serializable {
    private String responseCode;
    private String responseDesc;
    private T result;

    public boolean isSuccessful() {
        return "200".equals(responseCode);
    }

    public String getResponseDesc() {
        return responseDesc;
    }

    public T getResult() {
        return result;
    }
}
