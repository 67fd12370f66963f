// Plain stand-in for WeChat's OpenSDK ConstantsAPI (a sign-in service that is not rebuilt here).
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
}
