package com.calvovo.smarttool;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calvovo.smarttool";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ali";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "1.4.7";
  public static final String serverUrl = "http://203.0.113.10:8088";
  public static final String backupServerUrl = "http://203.0.113.10:8188";
}
