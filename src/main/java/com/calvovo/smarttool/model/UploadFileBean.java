/*
 * Carries one local file waiting to be uploaded: its path, its kind, a unioncode value and, for
 * audio, the recording length. All four values are kept as strings, including the numeric type
 * code and the duration, and toString prints each of them in quotes, showing 'null' for unset
 * ones.
 */
package com.calvovo.smarttool.model;

public class UploadFileBean {
    private String filePath;//文件路径
    private String fileType;//0图片或1视频或2音频
    private String unioncode;//不能为空
    private String audioduration;//录音时长:s

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getUnioncode() {
        return unioncode;
    }

    public void setUnioncode(String unioncode) {
        this.unioncode = unioncode;
    }

    public String getAudioduration() {
        return audioduration;
    }

    public void setAudioduration(String audioduration) {
        this.audioduration = audioduration;
    }

    @Override
    public String toString() {
        return "UploadFileBean{" +
                "filePath='" + filePath + '\'' +
                ", fileType='" + fileType + '\'' +
                ", unioncode='" + unioncode + '\'' +
                ", audioduration='" + audioduration + '\'' +
                '}';
    }
}
