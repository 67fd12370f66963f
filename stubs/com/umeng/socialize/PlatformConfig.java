// Plain stand-in for the Umeng share SDK's PlatformConfig (a share/sign-in service that is not
// rebuilt here): platform keys are accepted; no platform is reached with them.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setQQZone(String appId, String appKey) {
    }
}
