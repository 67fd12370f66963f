package com.calvovo.library.net.models;

/**
 * A cached response: its header lines and its body; type 0 for an online, 1 for an offline entry.
 */
public class CacheModel {
    private final byte[] headers;
    private final byte[] responseData;
    private int type;

    public CacheModel(byte[] headers, byte[] responseData) {
        this.headers = headers;
        this.responseData = responseData;
    }

    public byte[] getHeaders() {
        return headers;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
