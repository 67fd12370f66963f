package com.calvovo.library.net.models;

import java.io.Serializable;

/**
 * List reply: a response code ("200" on success), its description, the result the server puts in
 * the first slot, and the page of rows.
 */
public class BaseResultList<K, T> implements Serializable {
    private String responseCode;
    private String responseDesc;
    private K result;
    private ResultList<T> resultList;

    public boolean isSuccessful() {
        return "200".equals(responseCode);
    }

    public String getResponseDesc() {
        return responseDesc;
    }

    public K getResult() {
        return result;
    }

    public ResultList<T> getResultList() {
        return resultList;
    }

    public ResultList<T> getPage() {
        return resultList;
    }
}
