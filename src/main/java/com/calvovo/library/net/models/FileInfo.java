package com.calvovo.library.net.models;

/**
 * Progress of a download: bytes written so far and the whole size.
 */
public class FileInfo {
    private final long currentSize;
    private final long fileSize;

    public FileInfo(long currentSize, long fileSize) {
        this.currentSize = currentSize;
        this.fileSize = fileSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getFileSize() {
        return fileSize;
    }
}
