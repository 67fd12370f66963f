// Plain stand-in for WeChat's OpenSDK IWXAPIEventHandler (a sign-in service that is not rebuilt
// here): what IWXAPI.handleIntent reports a request or an answer from WeChat to.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
