/*
 * Wraps one card under the bankinfo key so it can be serialized as a single object.
 */
package com.calvovo.smarttool.model;

import java.io.Serializable;

public class CreditCardWrapperData implements Serializable {
    private CreditCardData bankinfo;

    public CreditCardData getBankinfo() {
        return bankinfo;
    }

    public void setBankinfo(CreditCardData bankinfo) {
        this.bankinfo = bankinfo;
    }
}
