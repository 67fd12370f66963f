/*
 * Builds a blow detector as a SensorHelper. start launches one background thread that records mono
 * 16-bit microphone audio at 8000 Hz, measures each buffer's loudness and sends message 0 to the
 * handler when it is above the threshold. stop and release only clear the running flag; the thread
 * sees this on its next pass, then stops and releases the recorder.
 */
package com.calvovo.smarttool.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

public class SensorHelperFactory {

    /**
     * A detector of blowing into the microphone: while started, it sends the handler an empty
     * message for each loud stretch of sound (needs RECORD_AUDIO).
     */
    public static SensorHelper create(Handler handler) {
        BlowDetector detector = new BlowDetector();
        detector.handler = handler;
        return detector;
    }

    static class BlowDetector extends SensorHelper {
        private static final int SAMPLE_RATE = 8000;
        /**
         * Loudness, in dB of the mean square amplitude, above which a buffer counts as blowing.
         */
        private static final double BLOW_DB = 70;
        private static final long PAUSE_MS = 100;

        private volatile boolean running;

        @Override
        public void start() {
            // running is checked and set under the lock, so two quick start calls launch only one
            // thread.
            synchronized (lock) {
                if (running) {
                    return;
                }
                running = true;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listen();
                }
            }).start();
        }

        private void listen() {
            int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord record;
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                record.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing running lets a later start try again.
                running = false;
                return;
            }
            // Math.max keeps the array length at least 1.
            short[] buffer = new short[Math.max(size, 1)];
            while (running) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    double sum = 0;
                    for (int i = 0; i < read; i++) {
                        // Each squared 16-bit sample is at most 2^30, so it fits in an int before
                        // it is added to the double sum.
                        sum += buffer[i] * buffer[i];
                    }
                    // Mean square in dB. A steady amplitude of 3163 gives 10*log10(about 1.0e7) ≈
                    // 70.0, which is the threshold. read > 0 keeps the division from being by
                    // zero.
                    if (10 * Math.log10(sum / read) > BLOW_DB && handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
                try {
                    // The pause limits messages to at most about ten per second.
                    Thread.sleep(PAUSE_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // Reached when running turns false or the sleep is interrupted, so the recorder is
            // always released on this thread.
            record.stop();
            record.release();
        }

        @Override
        public void stop() {
            running = false;
        }

        @Override
        public void release() {
            running = false;
            // Dropping the handler also stops messages if the loop is still running.
            handler = null;
        }
    }
}
