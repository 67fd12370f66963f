/*
 * Wraps a server reply as a message, a code string and a typed ResultData payload, with helpers
 * that test the code and whether a payload is present.
 */
package com.calvovo.smarttool.model;

import java.io.Serializable;

public class BaseNewResult<P> implements Serializable {

    /**
     * Fixed, so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -9090407437789600633L;

    /**
     * 消息
     */
    private String msg;
    /**
     * 返回码
     */
    private String code;
    /**
     * 返回内容
     */
    private ResultData<P> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ResultData<P> getData() {
        return data;
    }

    public void setData(ResultData<P> data) {
        this.data = data;
    }

    public BaseNewResult() {
    }

    @Override
    public String toString() {
        return "BaseNewResult{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * 判断操作是否成功
     */
    public boolean isSuccessful() {
        // Calls equals on the literal, so a null code yields false instead of throwing; only the
        // exact string "200" counts, not " 200".
        return "200".equals(getCode());
    }

    /**
     * 判断结果不为空
     */
    public boolean isResultNoEmpty() {
        // Checks data first, so a missing payload returns false before getResult is ever called.
        return data != null && data.getResult() != null;
    }
}
