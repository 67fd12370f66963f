/*
 * Collects a request's action, paging values and body, and turns them into the parameter map from
 * RequestParams.buildParams. Each setter returns the builder, so calls chain in any order, and
 * only buildParams reads the state. The body is an explicit string, either raw or converted from
 * an object to JSON. If no body is set, the JSON of the putParam values is used.
 */
package com.calvovo.smarttool.api2;

import android.text.TextUtils;

import com.calvovo.library.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportRequestBuilder {

    private HashMap<String, String> params = new HashMap<>();
    private HashMap<String, String> extraParams = new HashMap<>();
    private String action;
    private String body;
    /**
     * Stored as strings and null until set.
     */
    private String pageIndex;
    private String pageSize;

    private ReportRequestBuilder() {
    }

    public static ReportRequestBuilder create() {
        return new ReportRequestBuilder();
    }

    public ReportRequestBuilder putParam(String name, Object value) {
        // Null values are skipped, so putParam(name, null) keeps any earlier value for name. Other
        // values are stored via toString(), so 20 becomes "20".
        if (value != null) {
            params.put(name, value.toString());
        }
        return this;
    }

    public ReportRequestBuilder setBody(Object value) {
        // A non-empty body set here wins over all putParam values in buildParams.
        body = JsonUtils.getInstance().getConverter().toJson(value);
        return this;
    }

    public ReportRequestBuilder setRawBody(String rawBody) {
        body = rawBody;
        return this;
    }

    public ReportRequestBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public ReportRequestBuilder setPageSize(int pageSize) {
        this.pageSize = String.valueOf(pageSize);
        return this;
    }

    public ReportRequestBuilder setPageIndex(int pageIndex) {
        this.pageIndex = String.valueOf(pageIndex);
        return this;
    }

    public Map<String, String> buildParams() {
        String bodyString = null;
        // An empty or null body falls back to params; with neither set, bodyString stays null.
        if (!TextUtils.isEmpty(body)) {
            bodyString = body;
        } else {
            if (!params.isEmpty()) {
                bodyString = JsonUtils.getInstance().getConverter().toJson(params);
            }
        }
        return RequestParams.buildParams(action, bodyString, pageSize, pageIndex);
    }
}
