/*
 * HTTP-style status codes kept as strings, so callers compare them with equals against textual
 * codes rather than as integers.
 */
package com.calvovo.smarttool.api2;

public interface ResponseCode {
    String CODE_OK = "200";

    /**
     * 服务器错误
     */
    String CODE_SERVER_ERROR = "500";

    String CODE_ERROR_532 = "532";

    String CODE_ERROR_533 = "533";

    /**
     * 未授权
     */
    String CODE_UNAUTHORIZED = "401";

    String CODE_METHOD_NOT_ALLOWED = "405";

    String CODE_ERROR_533_B = "533";

    String CODE_ERROR_532_B = "532";

    String CODE_CONFLICT = "409";
}
