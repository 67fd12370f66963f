/*
 * Holds a bank's id, name and logo string and carries them through a Parcel: writeToParcel writes
 * the three strings in the order id, bankname, logo, and CREATOR rebuilds a new instance by
 * reading them back in that same order.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank the server knows, with its logo.
 */
public class BankBean implements Parcelable {
    private String id;
    private String bankname;
    private String logo;

    public String getId() {
        return id;
    }
    public String getBankname() {
        return bankname;
    }
    public String getLogo() {
        return logo;
    }

    /** Handed to and from the bank list screen in intents. */
    public static final Creator<BankBean> CREATOR = new Creator<BankBean>() {
        @Override
        public BankBean createFromParcel(Parcel in) {
            BankBean bean = new BankBean();
            // These reads must stay in the write order of writeToParcel, since swapping two of
            // them would silently swap the field values.
            bean.id = in.readString();
            bean.bankname = in.readString();
            bean.logo = in.readString();
            return bean;
        }

        @Override
        public BankBean[] newArray(int size) {
            return new BankBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bankname);
        dest.writeString(logo);
    }
}
