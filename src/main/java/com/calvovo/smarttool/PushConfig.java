package com.calvovo.smarttool;

public final class PushConfig {
    /**
     * Each permission name is prefixed with the application package com.calvovo.smarttool.
     */
    public static final class PushPermissions {
        // Permissions for push.
        public static final String miPushReceivePermission = "com.calvovo.smarttool.permission.MIPUSH_RECEIVE";
        public static final String c2dMessagePermission = "com.calvovo.smarttool.permission.C2D_MESSAGE";
        public static final String jpushMessagePermission = "com.calvovo.smarttool.permission.JPUSH_MESSAGE";
    }
}
