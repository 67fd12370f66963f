/*
 * Maps whatever a request fails with to an ApiException that carries one of the codes below and a
 * message meant for display. ApiSubscriber sends every error through handle.
 */
package com.calvovo.library.net.error;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Turns whatever a request fails with into an ApiException: a code and a message that can be
 * shown to the user.
 */
public class NetErrors {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;
    public static final int TIMEOUT_ERROR = 1004;

    public static ApiException handle(Throwable e) {
        // An ApiException, such as one raised by app code, passes through unchanged and keeps its
        // own code.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            // The message includes the HTTP status; a 500, for example, ends in (500).
            return new ApiException(HTTP_ERROR, "网络错误(" + ((HttpException) e).code() + ")");
        }
        // SocketTimeoutException is an IOException, so this check has to come before the
        // IOException branch or every timeout would read as a connection failure.
        if (e instanceof SocketTimeoutException) {
            return new ApiException(TIMEOUT_ERROR, "网络连接超时，请稍后重试");
        }
        if (e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, "网络连接失败，请检查网络");
        }
        if (e instanceof JsonParseException) {
            return new ApiException(PARSE_ERROR, "数据解析错误");
        }
        return new ApiException(UNKNOWN, "未知错误");
    }

    /**
     * The message is also kept in a public field, and getMessage returns that field, so changing
     * it after construction changes what is shown.
     */
    public static class ApiException extends Exception {
        public int code;
        public String message;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
