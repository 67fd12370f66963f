package com.calvovo.library.net;

import com.calvovo.library.base.BaseApplication;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.download.FileDownloadTask;
import com.calvovo.library.net.models.FileInfo;

import java.io.IOException;

import rx.j_2;
import rx.k_2;

/**
 * 文件下载
 */
public class FileDownloader {

    private static FileDownloader instance;

    final rx.d_2.d schedulerTransformer = new rx.d_2.d() {
        @Override
        public Object a(Object o) {
            return ((rx.d_2) o)
                    .d(BaseApplication.getScheduler())
                    .g(BaseApplication.getScheduler())
                    .a(rx.a.b.a_2.a());
        }
    };


    /**
     * 下载文件
     *
     * @param url      文件路径
     * @param fileName 保存文件名称（包括路径和文件名）
     */
    public k_2 download(final String url, final String fileName, final DownloadListener2 listener, ApiSubscriber<FileInfo> apiSubscriber) {
        return rx.d_2.a(new rx.d_2.a_2<FileInfo>() {

            @Override
            public void a(j_2<? super FileInfo> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    try {
                        new FileDownloadTask().download(url, fileName, listener, subscriber);
                    } catch (IOException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }
        }).a(schedulerTransformer).r().b(apiSubscriber);
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }

    public interface DownloadListener2 {
        void onStart();
        void onSuccess(FileInfo fileInfo);
    }
}
