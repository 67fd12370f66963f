package com.calvovo.smarttool.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Patterns;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Where the app keeps its media files, and how they are named.
 */
public class MediaFileUtils {

    /**
     * The image that a web page asks to save (JSGoSaveImage).
     */
    public static final String DEFAULT_IMAGE_PATH = getSmartToolDir() + File.separator + "img" + File.separator + "save_image.png";

    /**
     * The app's folder on external storage, made when missing.
     */
    public static String getSmartToolDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "SmartTool");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getDownloadDirPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getSmartToolDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String newImageName() {
        return UUID.randomUUID().toString() + ".jpg";
    }

    public static String newVideoName() {
        return UUID.randomUUID().toString() + ".mp4";
    }

    public static String newAudioName() {
        return UUID.randomUUID().toString() + ".amr";
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Decodes base64 image data (a "data:image/...;base64," prefix is allowed) into the file at
     * path, then hands the path to subscriber.onNext, or the failure to onError.
     */
    public static void saveBase64ToFile(String base64, String path, ApiSubscriber subscriber) {
        try {
            String data = base64.substring(base64.indexOf(',') + 1);
            File file = new File(path);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(Base64.decode(data, Base64.DEFAULT));
            out.close();
            subscriber.onNext(path);
        } catch (Exception e) {
            subscriber.onError(new NetErrors.ApiException(NetErrors.UNKNOWN, e.getMessage()));
        }
    }
}
