package com.calvovo.smarttool.host;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for Robolectric: RxJava 1 probes for Android by loading android.os.Build$VERSION through
 * the system class loader, outside Robolectric's sandbox, where its static initializer cannot run.
 * Inside the sandbox the answer is the emulated SDK level, as on a device.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
