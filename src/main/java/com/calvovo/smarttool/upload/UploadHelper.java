/*
 * Static shortcuts that build a fresh OssUploader with no notifier and immediately start an
 * upload, returning it so the caller can attach a listener or reset it.
 */
package com.calvovo.smarttool.upload;

import android.content.Context;

import com.calvovo.smarttool.model.UploadFileBean;
import com.calvovo.smarttool.prefs.UserPrefs;

import java.util.List;
import java.util.UUID;

public class UploadHelper {

    public static OssUploader uploadFiles(Context context, List<UploadFileBean> files, String linkId) {
        OssUploader uploader = OssUploader.create(context, null);
        // Each batch gets a new random UUID, which is sent as "uuid" in every file's callback.
        uploader.upload(files, linkId, UUID.randomUUID().toString());
        return uploader;
    }

    public static OssUploader uploadTodoFile(Context context, String filePath, String linkId, String todoId, OssUploader.UploadCallback listener) {
        OssUploader uploader = OssUploader.create(context, null);
        uploader.uploadTodoPic(filePath, linkId, todoId, UserPrefs.getDefaultInstance().getToken(), listener);
        return uploader;
    }
}
