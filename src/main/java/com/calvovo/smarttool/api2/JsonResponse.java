/*
 * Holds one server reply with desc, state, content and error fields, built either by parsing a
 * JSON string or directly from values. parseJson keeps the raw text and fills the fields, and
 * isSuccess reports the parsed state flag. The STATE_ constants are integer codes for screen
 * states that the class itself never reads.
 */
package com.calvovo.smarttool.api2;

import com.calvovo.library.util.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析实体
 */
public class JsonResponse {

    /**
     * 数据为空时呈现的状态
     */
    public static final int STATE_EMPTY = 0;
    /**
     * 正在加载数据
     */
    public static final int STATE_LOADING = 1;
    /**
     * 加载错误时呈现的状态（多用于服务器问题）
     */
    public static final int STATE_ERROR = 2;
    /**
     * 没有网络的状态
     */
    public static final int STATE_NETWORK_ERROR = 3;
    /**
     * 数据不为空时呈现的状态（用户展示真实界面，此处命名为正常）
     */
    public static final int STATE_CONTENT = 4;

    /**
     * 获取网络超时数据
     */
    public static final int STATE_TIMEOUT = 5;


    private static final String TAG = NetworkHelper.class.getSimpleName();

    private String desc;
    /**
     * Defaults to false, so an object made with the no-argument constructor reports failure until
     * state is set.
     */
    private boolean state = false;
    private String content;
    private String json;
    private String error;

    public JsonResponse() {
    }

    public JsonResponse(String json) {
        parseJson(json);
    }

    public JsonResponse(String desc, boolean state, String content) {
        this.desc = desc;
        this.state = state;
        this.content = content;
    }

    public boolean isSuccess() {
        return isState();
    }

    public void parseJson(String json) {
        this.json = json;
        try {
            // Missing keys read as empty strings, and state reads as false unless the reply holds
            // true or the string "true", so isSuccess is false by default.
            JSONObject object = new JSONObject(json);
            desc = object.optString("desc");
            state = object.optBoolean("state");
            content = object.optString("content");
            error = object.optString("error");
        } catch (JSONException e) {
            // On malformed text only desc is overwritten; the other fields keep their earlier
            // values, and json still holds the raw input.
            desc = "json解析错误";
            StringWriter ex = new StringWriter();
            e.printStackTrace(new PrintWriter(ex));
            LogUtils.Logger.error(TAG, ex.toString());
        }
    }

    public String getJson(){
        return json;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "Response{" +
                "desc='" + desc + '\'' +
                ", state=" + state +
                ", content='" + content + '\'' +
                ", error='" + error + '\'' +
                ", json='" + json + '\'' +
                '}';
    }
}
