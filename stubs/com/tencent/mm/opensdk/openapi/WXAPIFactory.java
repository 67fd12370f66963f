// Plain stand-in for WeChat's OpenSDK WXAPIFactory (a sign-in service that is not rebuilt here).
// The served OpenSDK only talks to the WeChat app, which this host does not have, so the API
// answers as on a device without WeChat: not installed, registration and requests refused, and no
// sign-in ever answers by itself (a test posts its own SendAuth.Resp).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
