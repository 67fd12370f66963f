/*
 * Uploads local files to an OSS bucket, either as an ordered batch or as a single to-do picture,
 * and asks OSS to post a JSON callback describing each stored object. create builds the client and
 * the uploader, and upload starts the batch at currentIndex. Each SDK completion posts a message
 * to a main-looper Handler, which advances currentIndex and starts the next file, or reports the
 * outcome to the UploadCallback. The fields fileName, visitCode and linkType are shared and are
 * overwritten by every upload call, so each request copies them into its callback variables when
 * it is built.
 */
package com.calvovo.smarttool.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.calvovo.smarttool.model.UploadFileBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.utils.MediaFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class OssUploader {
    /**
     * Sent when a file finished or was skipped: arg1 == 1 means "advance and continue", while arg1
     * == 2 only advances the index.
     */
    public static final int MSG_UPLOAD_NEXT = 1;
    /**
     * Sent when a batch stops on an error: the handler resets the index to 0 and calls the
     * listener's onError.
     */
    public static final int MSG_UPLOAD_DONE = 2;
    /**
     * Progress message: arg1 carries bytes sent so far and arg2 the total, both narrowed to int.
     */
    public static final int MSG_PROGRESS = 3;

    private static final String STS_SERVER_URL = "https://uploads.example/api/oss?token=";
    private static final String CALLBACK_URL = "https://uploads.example/ossPicture/callback";

    private String bucket;

    private OSS ossClient;

    private List<UploadFileBean> fileList;

    /**
     * Position in fileList of the file being uploaded; it doubles as the "sort" value sent in the
     * callback.
     */
    private int currentIndex = 0;
    private UploadCallback listener;

    private String linkId;
    private String uuid;

    private UploadNotifier callback;
    private String fileName = "";
    private String linkType;
    private String visitCode;

    private Handler handler;
    private String callbackUrl;

    @SuppressLint("HandlerLeak")
    public OssUploader(OSS ossClient, String bucket, UploadNotifier callback) {
        this.ossClient = ossClient;
        this.bucket = bucket;
        this.callback = callback;

        // All batch state changes run here on the main thread, whatever thread the SDK callbacks
        // post from.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_UPLOAD_NEXT:
                        // The index is incremented before arg1 is checked, so a message with arg1
                        // == 2 still moves past the current file without starting another.
                        currentIndex++;
                        switch (msg.arg1) {
                            case 1:
                                // 全部文件上传完成
                                if (fileList != null && currentIndex == fileList.size()) {
                                    if (listener != null) {
                                        listener.onComplete("");
                                    }
                                    return;
                                }
                                uploadFile(fileList.get(currentIndex), UserPrefs.getDefaultInstance().getToken(), currentIndex);
                                break;
                            case 2:
                                break;
                        }
                        break;
                    case MSG_UPLOAD_DONE:
                        // Resetting here lets the next upload() call start from the first file.
                        currentIndex = 0;
                        if (listener != null) {
                            listener.onError();
                        }
                        break;
                    case MSG_PROGRESS:
                        int currentSize = msg.arg1;
                        int totalSize = msg.arg2;
                        if (listener != null) {
                            listener.onProgress(totalSize, currentSize);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Empty or null lists are only logged, and no callback fires. The upload starts at
     * currentIndex, which only MSG_UPLOAD_DONE and reset() set back to 0. After a completed batch,
     * reset() must therefore be called before upload() runs again.
     */
    public void upload(List<UploadFileBean> fileList, String linkId, String uuid) {
        if (fileList == null || fileList.size() == 0) {
            Log.i("OssService", "上传文件集为空");
            return;
        }
        this.fileList = fileList;
        this.linkId = linkId;
        this.uuid = uuid;
        UploadFileBean fileBean = fileList.get(currentIndex);
        uploadFile(fileBean, UserPrefs.getDefaultInstance().getToken(), currentIndex);
    }

    /**
     * The STS provider URL gets the current user's token appended. A fixed endpoint is used unless
     * AppConfig.serverOverride is set. Requests time out after 25 s, retry up to 3 times and allow
     * 10 concurrent requests. The uploader always targets the "livelihood" bucket and has the
     * callback URL preset.
     */
    public static OssUploader create(Context context, UploadNotifier callback) {
        String stsServer = STS_SERVER_URL;

        // The no-argument provider is chosen only when the STS URL is the empty string.
        CredentialProvider credentialProvider = "".equals(stsServer) ? new CredentialProvider()
                : new CredentialProvider(stsServer + UserPrefs.getDefaultInstance().getToken());
        com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
        conf.setConnectionTimeout(25 * 1000); // 连接超时
        conf.setSocketTimeout(25 * 1000); // socket超时
        conf.setMaxConcurrentRequest(10); // 最大并发请求数
        conf.setMaxErrorRetry(3); // 失败后最大重试次数
        String endpoint = com.calvovo.smarttool.AppConfig.serverOverride != null
                ? com.calvovo.smarttool.AppConfig.serverOverride : "https://oss-cn-shenzhen.aliyuncs.com";
        OSS oss = new OSSClient(context, endpoint, credentialProvider, conf);

        OssUploader ossUploader = new OssUploader(oss, "livelihood", callback);
        ossUploader.setCallbackUrl(CALLBACK_URL);
        return ossUploader;
    }

    /**
     * Uploads one batch entry. Success posts MSG_UPLOAD_NEXT so the handler starts the next entry.
     * Failure posts MSG_UPLOAD_DONE.
     */
    public void uploadFile(UploadFileBean fileBean, String token, int index) {
        // An entry with no path is skipped as if it had succeeded, so the batch continues. A path
        // that does not exist on disk instead ends the whole batch with an error.
        if (TextUtils.isEmpty(fileBean.getFilePath())) {
            Message msg = Message.obtain();
            msg.what = MSG_UPLOAD_NEXT;
            msg.arg1 = 1;
            handler.sendMessage(msg);
            return;
        } else {
            File file = new File(fileBean.getFilePath());
            if (!file.exists()) {
                Log.w("AsyncPutImage", "FileNotExist");
                Log.w("LocalFile", fileBean.getFilePath());
                Message msg = Message.obtain();
                msg.what = MSG_UPLOAD_DONE;
                handler.sendMessage(msg);
                return;
            }
        }
        String pathPrefix = null;
        // fileType picks the folder, the generated name and the visit code. Types 1, 2, 5, 6, 7
        // and 8 get image names, 3 gets a video name and 4 gets an audio name. For example, type
        // "3" yields the visit code "video" under livelihood/uservideo.
        if ("1".equals(fileBean.getFileType()) || "2".equals(fileBean.getFileType())) {
            pathPrefix = "livelihood/userpic";
            fileName = MediaFileUtils.newImageName();
            visitCode = "photo";
        } else if ("3".equals(fileBean.getFileType())) {
            pathPrefix = "livelihood/uservideo";
            fileName = MediaFileUtils.newVideoName();
            visitCode = "video";
        } else if ("4".equals(fileBean.getFileType())) {
            pathPrefix = "livelihood/useraudio";
            fileName = MediaFileUtils.newAudioName();
            visitCode = "voice";
        } else if ("5".equals(fileBean.getFileType())) {
            pathPrefix = "livelihood/userhead";
            fileName = MediaFileUtils.newImageName();
            visitCode = "hdphoto";
        } else if ("6".equals(fileBean.getFileType())) {
            pathPrefix = "livelihood/useradvice";
            fileName = MediaFileUtils.newImageName();
            visitCode = "useradvice";
        } else if ("7".equals(fileBean.getFileType())) {
            pathPrefix = "livelihood/birthimage";
            fileName = MediaFileUtils.newImageName();
            visitCode = "userbirth";
        } else if ("8".equals(fileBean.getFileType())) {
            pathPrefix = "livelihood/anniversary";
            fileName = MediaFileUtils.newImageName();
            visitCode = "anniversary";
        }

        // Only type "2" sends linktype "2"; every other type sends "1".
        if ("1".equals(fileBean.getFileType())) {
            linkType = "1";
        } else if ("2".equals(fileBean.getFileType())) {
            linkType = "2";
        } else {
            linkType = "1";
        }

        // The object key is prefix/mobile/fileName. The old mobile number is used when it is
        // non-empty, otherwise the current one, e.g. livelihood/userpic/<mobile>/<imageName>.
        PutObjectRequest put = new PutObjectRequest(bucket,
                pathPrefix + "/" + (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getOldMobile()) ? UserPrefs.getDefaultInstance().getMobile() : UserPrefs.getDefaultInstance().getOldMobile()) + "/" + fileName,
                fileBean.getFilePath());

        // 设置上传回调参数
        if (callbackUrl != null) {
            // OSS fills ${object} with the object key and each ${x:...} with the matching entry in
            // the callback vars, then POSTs the JSON body to callbackUrl.
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackUrl);
                    put("callbackBodyType", "application/json");
                    put("callbackBody", "{\"filename\":${object}," +
                            "\"picname\":${x:picname}," +
                            "\"visitcode\":${x:visitcode}," +
                            "\"videoname\":${x:videoname}," +
                            "\"linktype\":${x:linktype}," +
                            "\"unioncode\":${x:unioncode}," +
                            "\"token\":${x:token}," +
                            "\"linkid\":${x:linkid}," +
                            "\"sort\":${x:sort}," +
                            "\"uuid\":${x:uuid}," +
                            "\"audioduration\":${x:audioduration}," +
                            "\"audioname\":${x:audioname}}");
                }
            });
            // The values are read from the fields now, while the request is built, so a later
            // upload that rewrites fileName or visitCode does not change this request.
            put.setCallbackVars(new HashMap<String, String>() {
                {
                    put("x:picname", fileName);
                    put("x:visitcode", visitCode);
                    put("x:videoname", fileName);
                    put("x:linktype", linkType);
                    put("x:token", token);
                    put("x:unioncode", TextUtils.isEmpty(fileBean.getUnioncode()) ? "" : fileBean.getUnioncode());
                    put("x:linkid", linkId);
                    // sort is the file's position in the batch, e.g. "0" for the first file.
                    put("x:sort", "" + index);
                    put("x:uuid", uuid);
                    put("x:audioduration", TextUtils.isEmpty(fileBean.getAudioduration()) ? "" : fileBean.getAudioduration());
                    put("x:audioname", fileName);
                }
            });
        }


        // 上传进度回调
        put.setProgressCallback(new com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Integer percentage, e.g. 512 of 2048 bytes gives 100 * 512 / 2048 = 25.
                int progress = (int) (100 * currentSize / totalSize);
                if (callback != null) {
                    callback.onProgress(progress);
                    callback.showMessage("上传进度: " + String.valueOf(progress) + "%");

                    // The byte counts reach the listener only through this message, which is sent
                    // only when a notifier was supplied.
                    Message msg = Message.obtain();
                    msg.what = MSG_PROGRESS;
                    msg.arg1 = (int) currentSize;
                    msg.arg2 = (int) totalSize;
                    handler.sendMessage(msg);
                }
            }
        });

        ossClient.asyncPutObject(put, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());

                if (callback != null) {
                    callback.onSuccess();
                    callback.showMessage("Bucket: " + bucket
                            + "\nObject: " + request.getObjectKey()
                            + "\nETag: " + result.getETag()
                            + "\nRequestId: " + result.getRequestId()
                            + "\nCallback: " + result.getServerCallbackReturnBody());
                }

                // Hands control back to the handler, which advances currentIndex and uploads the
                // next file or finishes.
                Message msg = Message.obtain();
                msg.what = MSG_UPLOAD_NEXT;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String errorMsg = "";
                // Either exception may be null. When both are present, the service exception's
                // text is the one reported.
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等
                    clientExcepion.printStackTrace();
                    errorMsg = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    errorMsg = serviceException.toString();
                }

                if (callback != null) {
                    callback.onFailure(errorMsg);
                    callback.showMessage(errorMsg);
                }

                // Any failure ends the batch; no later files in the list are attempted.
                Message msg = Message.obtain();
                msg.what = MSG_UPLOAD_DONE;
                handler.sendMessage(msg);
            }
        });
    }

    public void uploadTodoPic(String filePath, String linkId, String todoId, String token, UploadCallback listener) {
        if (TextUtils.isEmpty(filePath)) {
            listener.onError();
            return;
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                Log.w("AsyncPutImage", "FileNotExist");
                Log.w("LocalFile", filePath);
                listener.onError();
                return;
            }
        }
        String pathPrefix = "livelihood/todopic";

        fileName = MediaFileUtils.newImageName();
        // The generated name is copied into a local because the shared fileName field may be
        // overwritten by another upload before this request completes.
        final String todoFileName = fileName;
        visitCode = "todopic";
        linkType = "1";

        PutObjectRequest put = new PutObjectRequest(bucket,
                pathPrefix + "/" + linkId + "/" + todoId + "/" + fileName,
                filePath);

        // 设置上传回调参数
        if (callbackUrl != null) {
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackUrl);
                    put("callbackBodyType", "application/json");
                    put("callbackBody", "{\"filename\":${object}," +
                            "\"picname\":${x:picname}," +
                            "\"visitcode\":${x:visitcode}," +
                            "\"videoname\":${x:videoname}," +
                            "\"linktype\":${x:linktype}," +
                            "\"unioncode\":${x:unioncode}," +
                            "\"token\":${x:token}," +
                            "\"linkid\":${x:linkid}," +
                            "\"todoid\":${x:todoid}," +
                            "\"audioduration\":${x:audioduration}," +
                            "\"audioname\":${x:audioname}}");
                }
            });
            put.setCallbackVars(new HashMap<String, String>() {
                {
                    put("x:picname", fileName);
                    put("x:visitcode", visitCode);
                    put("x:videoname", fileName);
                    put("x:linktype", linkType);
                    put("x:token", token);
                    put("x:unioncode", "");
                    put("x:linkid", "");
                    put("x:todoid", "" + todoId);
                    put("x:audioduration", "");
                    put("x:audioname", fileName);
                }
            });
        }


        // 上传进度回调
        put.setProgressCallback(new com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                int progress = (int) (100 * currentSize / totalSize);
                if (callback != null) {
                    callback.onProgress(progress);
                    callback.showMessage("上传进度: " + String.valueOf(progress) + "%");
                    // Progress reaches the listener directly here, without the handler, and only
                    // when a notifier is also present.
                    if (listener != null) {
                        listener.onProgress(totalSize, currentSize);
                    }
                }
            }
        });

        ossClient.asyncPutObject(put, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());

                if (callback != null) {
                    callback.onSuccess();
                    callback.showMessage("Bucket: " + bucket
                            + "\nObject: " + request.getObjectKey()
                            + "\nETag: " + result.getETag()
                            + "\nRequestId: " + result.getRequestId()
                            + "\nCallback: " + result.getServerCallbackReturnBody());
                }

                if (listener != null) {
                    // The listener receives the object key it can use to refer to the stored
                    // picture.
                    listener.onComplete(pathPrefix + "/" + linkId + "/" + todoId + "/" + todoFileName);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String errorMsg = "";
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等
                    clientExcepion.printStackTrace();
                    errorMsg = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    errorMsg = serviceException.toString();
                }

                if (callback != null) {
                    callback.onFailure(errorMsg);
                    callback.showMessage(errorMsg);
                }

                // Failure is reported straight to the listener. No handler message is sent, so
                // batch state is untouched.
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Must be called before starting a new batch on an instance whose previous batch completed,
     * because completion leaves currentIndex equal to the old list size.
     */
    public void reset() {
        currentIndex = 0;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setClient(OSS client) {
        this.ossClient = client;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }


    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    /**
     * Receives batch or to-do picture results. onComplete gets "" after a batch and the object key
     * after a to-do picture.
     */
    public interface UploadCallback {

        void onError();

        void onProgress(long totalBytes, long curBytes);

        void onComplete(String url);
    }

}
