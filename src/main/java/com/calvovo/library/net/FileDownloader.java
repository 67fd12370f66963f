/*
 * Runs a file download as an Rx Observable. On subscription, FileDownloadTask does the transfer
 * and reports through both the listener and the subscriber. A shared transformer moves the work to
 * the application scheduler and delivers results on the main thread, with buffered backpressure.
 * Instances come from a lazily created singleton.
 */
package com.calvovo.library.net;

import com.calvovo.library.base.BaseApplication;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.download.FileDownloadTask;
import com.calvovo.library.net.models.FileInfo;

import java.io.IOException;

import rx.Subscriber;
import rx.Subscription;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 文件下载
 */
public class FileDownloader {

    private static FileDownloader instance;

    final Observable.Transformer schedulerTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object o) {
            return ((Observable) o)
                    .subscribeOn(BaseApplication.getScheduler())
                    .unsubscribeOn(BaseApplication.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };


    /**
     * 下载文件
     *
     * @param url      文件路径
     * @param fileName 保存文件名称（包括路径和文件名）
     */
    public Subscription download(final String url, final String fileName, final DownloadListener2 listener, ApiSubscriber<FileInfo> apiSubscriber) {
        // Each call creates and subscribes a new observable. The returned Subscription cancels
        // delivery to apiSubscriber.
        return Observable.create(new Observable.OnSubscribe<FileInfo>() {

            @Override
            public void call(Subscriber<? super FileInfo> subscriber) {
                // Skips the download if the subscriber unsubscribed before the work began.
                if (!subscriber.isUnsubscribed()) {
                    try {
                        new FileDownloadTask().download(url, fileName, listener, subscriber);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed transfer reaches apiSubscriber as onError on the main thread.
                        subscriber.onError(e);
                    }
                }
            }
        }).compose(schedulerTransformer).onBackpressureBuffer().subscribe(apiSubscriber);
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                // Checked again inside the lock, so a thread that waited does not build a second
                // instance.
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
