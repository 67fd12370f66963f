/*
 * Logs the phone's call state (idle, off-hook or ringing) whenever the receiver fires, and does
 * nothing else.
 */
package com.calvovo.smarttool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.calvovo.library.util.LogUtils;

public class PhoneReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // The state comes from TelephonyManager at the time of handling, not from the intent's
        // extras.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 获取通话状态
        int state = telephonyManager.getCallState();

        // A state outside the three cases matches no branch and logs nothing.
        switch (state) {
            // 空闲状态
            case TelephonyManager.CALL_STATE_IDLE:
                LogUtils.Logger.i("phone","挂断");
                break;
            // 通话状态(接通状态)
            case TelephonyManager.CALL_STATE_OFFHOOK:
                LogUtils.Logger.i("phone","接听");
                break;
            // 电话响铃
            case TelephonyManager.CALL_STATE_RINGING:
                LogUtils.Logger.i("phone","响铃");
                break;
        }
    }
}
