// Plain stand-in for WeChat's OpenSDK BaseReq (a sign-in service that is not rebuilt here).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
