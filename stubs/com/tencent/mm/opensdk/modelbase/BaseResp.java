// Plain stand-in for WeChat's OpenSDK BaseResp (a sign-in service that is not rebuilt here): the
// answer WeChat gives to a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
