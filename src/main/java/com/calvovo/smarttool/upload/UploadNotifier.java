package com.calvovo.smarttool.upload;

/**
 * What an OssUploader reports about each file: progress in percent, success, failure and a
 * readable message for each of these.
 */
public interface UploadNotifier {

    void onProgress(int progress);

    void onSuccess();

    void onFailure(String errorMsg);

    void showMessage(String message);
}
