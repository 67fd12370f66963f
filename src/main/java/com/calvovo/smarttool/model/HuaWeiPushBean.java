package com.calvovo.smarttool.model;

/**
 * A push message as the Huawei channel delivers it.
 */
public class HuaWeiPushBean {
    private PushBean n_extras;

    public PushBean getN_extras() {
        return n_extras;
    }
}
