/*
 * Pairs a first-install value and a last-update value, both strings set together by the
 * constructor. There is no no-argument constructor, and either value can be replaced later through
 * its setter.
 */
package com.calvovo.smarttool.model;

public class InstallTime {

    private String firstInstall;
    private String lastUpdate;

    public InstallTime(String firstInstall, String lastUpdate) {
        this.firstInstall = firstInstall;
        this.lastUpdate = lastUpdate;
    }

    public String getFirstInstall() {
        return firstInstall;
    }

    public void setFirstInstall(String firstInstall) {
        this.firstInstall = firstInstall;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
