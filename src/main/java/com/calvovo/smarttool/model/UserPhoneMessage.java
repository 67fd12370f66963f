/*
 * Groups two lists, apps and sms, into one object; setters store the caller's list reference and
 * getters return it, so later changes to that list show through here.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class UserPhoneMessage {
    private List<AppInfo> apps;
    private List<ShortMessage> sms;

    public List<AppInfo> getApps() {
        return apps;
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    public List<ShortMessage> getSms() {
        return sms;
    }

    public void setSms(List<ShortMessage> sms) {
        this.sms = sms;
    }

    @Override
    public String toString() {
        return "UserPhoneMessage{" +
                "apps=" + apps +
                ", sms=" + sms +
                '}';
    }
}
