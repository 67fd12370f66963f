package com.calvovo.library.net.download;

import com.calvovo.library.net.FileDownloader;
import com.calvovo.library.net.models.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Subscriber;

/**
 * Downloads url into fileName (a file, or a folder that gets it under the URL's last part): the
 * listener hears the start and each step of progress, the subscriber gets the final FileInfo and
 * completes.
 */
public class FileDownloadTask {

    public void download(String url, String fileName, FileDownloader.DownloadListener2 listener,
                         Subscriber<? super FileInfo> subscriber) throws IOException {
        if (listener != null) listener.onStart();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            File file = new File(fileName);
            if (file.isDirectory() || !file.getName().contains(".")) {
                // A folder (the ring lists pass one): the file goes into it under the URL's last part.
                file = new File(file, android.net.Uri.parse(url).getLastPathSegment());
            }
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            long current = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1 && !subscriber.isUnsubscribed()) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (listener != null) listener.onSuccess(new FileInfo(current, total < 0 ? current : total));
                }
            }
            subscriber.onNext(new FileInfo(current, total < 0 ? current : total));
            subscriber.onCompleted();
        } finally {
            connection.disconnect();
        }
    }
}
