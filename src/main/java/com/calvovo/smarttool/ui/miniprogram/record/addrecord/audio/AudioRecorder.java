/*
 * Records microphone audio as AMR narrowband into a new uniquely named file under one directory,
 * through a single shared instance. start builds and starts a fresh MediaRecorder, then sets
 * outputPath and the recording flag. getVolumeLevel reads loudness while recording. stop resets
 * the recorder, and discard also deletes the file that start named.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord.audio;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 录音辅助类
 *
 */
public class AudioRecorder
{
    private MediaRecorder recorder;
    private String outputPath;
    private String directory;
    private boolean recording;

    private static AudioRecorder instance;

    private AudioRecorder(String directory)
    {
        this.directory = directory;
    }

    public interface OnStartedListener{
        void onStarted();
    }
    public  OnStartedListener listener;
    public void setListener(OnStartedListener listener){
        this.listener = listener;
    }
    /**
     * 创建录音机实例
     * @param directory 录音文件的存储目录
     */
    public static AudioRecorder getInstance(String directory)
    {
        // The second null check inside the lock stops two threads from both creating an instance.
        // The directory from the first call is kept, so later calls get the same recorder whatever
        // directory they pass.
        if (instance == null)
        {
            synchronized (AudioRecorder.class)
            {
                if (instance == null)
                {
                    instance = new AudioRecorder(directory);
                }
            }
        }
        return instance;
    }

    /**
     * 开始录音
     */
    public void start()
    {
        try
        {
            // Cleared first so getVolumeLevel does not sample while a new recorder is being set
            // up; it becomes true only after start succeeds.
            recording = false;
            File dirFile = new File(directory);
            if (!dirFile.exists())
            {
                dirFile.mkdirs();
            }
            String fileName = newFileName();
            File file = new File(dirFile, fileName);//创建录音文件，单位后缀.amr
            outputPath = file.getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setOutputFile(file.getAbsolutePath());//配置录音文件
            // Source, then format, then encoder, then prepare and start: MediaRecorder throws
            // IllegalStateException when these calls come out of this order.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置录音的音量来源
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            Log.i("----devuser","prepare");
            recorder.start();
            Log.i("----devuser","start");
            recording = true;
            if(listener != null) listener.onStarted();
        }
        catch (IllegalStateException e)
        {
            // On failure the error is only printed: recording stays false and the listener is not
            // told, though outputPath already names the intended file.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取录音文件名
     */
    private String newFileName()
    {
        return UUID.randomUUID().toString() + ".amr";
    }

    /**
     * 读取音量
     */
    public int getVolumeLevel(int base)
    {
        if (recording)
        {
            try
            {
                // getMaxAmplitude gives the peak since its last call. A peak of 10000 gives ratio
                // 100, log10 of 2, so 60; any peak up to 100 gives 0.
                double ratio = (double)recorder.getMaxAmplitude() / 100;
                double db = 0;// 分贝
                if (ratio > 1)
                {
                    db = 30 * Math.log10(ratio);
                }
                return (int)db;
            }
            catch (Exception e)
            {

            }
        }
        // Reached when not recording, or when reading the amplitude throws.
        return 1;
    }

    /**
     * 停止录音
     */
    public void stop()
    {
        if (recorder != null)
        {
            recorder.reset();
            recorder = null;
        }
    }

    /**
     * 取消录音
     */
    public void discard()
    {
        stop();
        if (outputPath != null)
        {
            new File(outputPath).delete();
            outputPath = null;
        }
    }

    /**
     * 获取录音文件路径
     */
    public String getOutputPath()
    {
        return outputPath;
    }
}
