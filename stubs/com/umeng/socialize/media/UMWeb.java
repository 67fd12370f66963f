// Plain stand-in for the Umeng share SDK's UMWeb (a share/sign-in service that is not rebuilt
// here): a web page to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
    }
}
