// Plain stand-in for the Umeng share SDK's BaseMediaObject (a share/sign-in service that is not
// rebuilt here): what is shared. Nothing is sent anywhere, so the parts are accepted and dropped.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
