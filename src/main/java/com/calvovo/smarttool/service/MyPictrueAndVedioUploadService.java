/*
 * Selects the media still to upload with three static filters, and uploads a batch in
 * onHandleIntent. The filters' return types match the extras that onHandleIntent reads:
 * record_picture is a list of path strings, record_video and record_voice are serializable lists
 * of PicUpload, and the record itself is in record_bean. Each entry becomes an UploadFileBean with
 * a type code. The batch goes to UploadHelper.uploadFiles with the record id, and the upload
 * callback posts a failure or success key on EventBus.
 */
package com.calvovo.smarttool.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calvovo.smarttool.model.PicUpload;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.UploadFileBean;
import com.calvovo.smarttool.upload.OssUploader;
import com.calvovo.smarttool.upload.UploadHelper;
import com.calvovo.smarttool.utils.ExtraKeys;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a saved record's new media (pictures, video, voice) to the object store, linked to the
 * record's id, then posts "upload_SUCCESS" (or "upload_fail") on EventBus. New media are the items
 * the server has not given an id yet; their names hold local file paths.
 */
public class MyPictrueAndVedioUploadService extends IntentService {

    public MyPictrueAndVedioUploadService() {
        super("MyPictrueAndVedioUploadService");
    }

    public static ArrayList<PicUpload> getUploadVideos(List<PicUpload> videos) {
        ArrayList<PicUpload> result = new ArrayList<>();
        for (PicUpload video : videos) {
            // An item is kept only when its id is empty and its video name is not.
            // TextUtils.isEmpty counts null as empty, so an item with a null id and a name is
            // kept, while one with any id is skipped.
            if (TextUtils.isEmpty(video.getId()) && !TextUtils.isEmpty(video.getVideoname())) {
                result.add(video);
            }
        }
        return result;
    }

    public static ArrayList<String> getUploadPicturePaths(List<PicUpload> pictures) {
        ArrayList<String> result = new ArrayList<>();
        for (PicUpload picture : pictures) {
            if (TextUtils.isEmpty(picture.getId()) && !TextUtils.isEmpty(picture.getPicname())) {
                // Adds the name string itself rather than the bean, to fit the string-list extra.
                result.add(picture.getPicname());
            }
        }
        return result;
    }

    public static ArrayList<PicUpload> getUploadAudios(List<PicUpload> audios) {
        ArrayList<PicUpload> result = new ArrayList<>();
        for (PicUpload audio : audios) {
            // Applies the same rule as for videos, keyed on the audio name.
            if (TextUtils.isEmpty(audio.getId()) && !TextUtils.isEmpty(audio.getAudioname())) {
                result.add(audio);
            }
        }
        return result;
    }

    /**
     * A record saved with no new media: there is nothing to upload for it, so it is told as saved at
     * once, as the screen tells it after an upload (the journal reloads on a saved record).
     */
    public static void onRecordSaved(String recordId) {
        // Only the id is set, so subscribers to RecordBean receive no other fields.
        RecordBean saved = new RecordBean();
        saved.setId(recordId);
        EventBus.getDefault().post(saved);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        // record may be null; the upload then runs with an empty string as the id.
        RecordBean record = (RecordBean) intent.getSerializableExtra("record_bean");
        List<UploadFileBean> files = new ArrayList<>();
        List<String> pictures = intent.getStringArrayListExtra("record_picture");
        if (pictures != null) {
            for (String path : pictures) {
                // Type codes are "1" for each picture path, "3" for each video and "4" for each
                // voice clip. Only voice clips carry a duration; the others pass null.
                files.add(file(path, "1", null));
            }
        }
        // This is an unchecked cast: the extra must be a List of PicUpload, or iteration fails
        // with a ClassCastException.
        List<PicUpload> videos = (List<PicUpload>) intent.getSerializableExtra("record_video");
        if (videos != null) {
            for (PicUpload video : videos) {
                files.add(file(video.getVideoname(), "3", null));
            }
        }
        List<PicUpload> audios = (List<PicUpload>) intent.getSerializableExtra("record_voice");
        if (audios != null) {
            for (PicUpload audio : audios) {
                files.add(file(audio.getAudioname(), "4", audio.getAudioduration()));
            }
        }
        UploadHelper.uploadFiles(getApplicationContext(), files, record == null ? "" : record.getId())
                .setListener(new OssUploader.UploadCallback() {
                    @Override
                    public void onError() {
                        // Failure and success are posted as plain ExtraKeys values, with no detail
                        // about which file was involved.
                        EventBus.getDefault().post(ExtraKeys.UPLOAD_FAIL);
                    }

                    @Override
                    public void onProgress(long totalBytes, long curBytes) {
                    }

                    @Override
                    public void onComplete(String url) {
                        EventBus.getDefault().post(ExtraKeys.UPLOAD_SUCCESS);
                    }
                });
    }

    /**
     * Builds one upload entry from a path, a type code and an optional duration.
     */
    private static UploadFileBean file(String path, String type, String audioDuration) {
        UploadFileBean file = new UploadFileBean();
        file.setFilePath(path);
        file.setFileType(type);
        file.setAudioduration(audioDuration);
        return file;
    }
}
