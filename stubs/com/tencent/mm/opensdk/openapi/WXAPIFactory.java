// Plain stand-in for WeChat's OpenSDK WXAPIFactory (a sign-in service that is not rebuilt here).
// The served OpenSDK only talks to the WeChat app, which this host does not have, so the API
// answers as on a device without WeChat: not installed, registration and requests refused. Only a
// test's own call answers: answerAuth makes WeChat installed, and a sign-in request (SendAuth.Req)
// is then answered as WeChat does, by starting the app's <package>.wxapi.WXEntryActivity with the
// answer, which handleIntent reads back as a SendAuth.Resp carrying the test's code.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static final String COMMAND = "_wxapi_command_type";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String CODE = "_wxapi_sendauth_resp_token";
    private static String authCode;

    /** Only a test calls this: WeChat counts as installed and answers a sign-in with code (null: not installed). */
    public static void answerAuth(String code) {
        authCode = code;
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean isWXAppInstalled() {
                return authCode != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled() || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent answer = new Intent()
                        .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra(COMMAND, ConstantsAPI.COMMAND_SENDAUTH)
                        .putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK)
                        .putExtra(CODE, authCode)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(COMMAND, 0) != ConstantsAPI.COMMAND_SENDAUTH) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.code = intent.getStringExtra(CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
