/*
 * Turns one lazily created platform SpeechRecognizer into RecognizeCallback events. start creates
 * the recognizer on first use, fills a recognition intent and starts listening. stop ends
 * recording so a result can still follow, cancel aborts and reports onCancel itself, and release
 * destroys the recognizer so the next start builds a new one. The private listener forwards each
 * platform event. A session that finishes reports onFinalResult or onError, then onExit, and an
 * empty result is turned into ERROR_NO_MATCH.
 */
package com.calvovo.smarttool.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.calvovo.smarttool.speech.callback.RecognizeCallback;
import com.calvovo.smarttool.speech.model.RecognitionResult;

import java.util.ArrayList;
import java.util.Map;

/**
 * The app's speech-to-text input: one session at a time over the platform
 * {@link SpeechRecognizer} (free-form Mandarin, partial results on), reported to a
 * {@link RecognizeCallback}. Use it from the main thread.
 */
public class VoiceRecognizer {
    private final Context context;
    private final RecognizeCallback callback;
    /**
     * Null before the first start and after release; start recreates it when needed.
     */
    private SpeechRecognizer recognizer;

    public VoiceRecognizer(Context context, RecognizeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        start(null);
    }

    /**
     * Starts listening; a session still running is replaced. Each entry of params is passed to the
     * recognizer intent as an extra.
     */
    public void start(Map<String, Object> params) {
        // The recognizer and its listener are set up once and reused by later starts until
        // release.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(listener);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // These defaults are written before params, and putExtra overwrites, so a params entry
        // with the same key replaces them.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object v = e.getValue();
                // Boolean and Integer values keep their type, and any other non-null value is sent
                // as its string form: for example, a Long 3000 becomes "3000". Null values are
                // skipped.
                if (v instanceof Boolean) intent.putExtra(e.getKey(), (Boolean) v);
                else if (v instanceof Integer) intent.putExtra(e.getKey(), (Integer) v);
                else if (v != null) intent.putExtra(e.getKey(), String.valueOf(v));
            }
        }
        recognizer.startListening(intent);
    }

    /** Stops recording; the result of what was said still arrives. */
    public void stop() {
        // Does nothing when no recognizer exists yet.
        if (recognizer != null) recognizer.stopListening();
    }

    /** Drops the session without a result. */
    public void cancel() {
        // onCancel is called even when no recognizer exists, so the callback must not be null
        // here.
        if (recognizer != null) recognizer.cancel();
        callback.onCancel();
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * Maps each known SpeechRecognizer error code to a short Chinese message for display; any
     * other code gets the generic message.
     */
    static String describe(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: return "网络超时";
            case SpeechRecognizer.ERROR_NETWORK: return "网络错误";
            case SpeechRecognizer.ERROR_AUDIO: return "录音出错";
            case SpeechRecognizer.ERROR_SERVER: return "识别服务出错";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: return "没有听到说话";
            case SpeechRecognizer.ERROR_NO_MATCH: return "没有识别结果";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: return "识别引擎忙";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: return "没有录音权限";
            default: return "语音识别出错";
        }
    }

    private final RecognitionListener listener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            callback.onReady();
        }

        @Override
        public void onBeginningOfSpeech() {
            callback.onBegin();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // About -2 dB (silence) to 10 dB (loud speech) is shown as 0 to 100.
            int volume = (int) Math.max(0, Math.min(100, (rmsdB + 2) * 100 / 12));
            // Worked example: rmsdB 4 gives (4+2)*100/12 = 50, while -5 clamps to 0 and 12 clamps
            // to 100. The raw level is passed too, truncated to int.
            callback.onVolumeChanged(volume, (int) rmsdB);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            callback.onEnd();
        }

        @Override
        public void onError(int error) {
            // The second argument is always 0 and the last two are null; onExit follows, so a
            // failed session still ends.
            callback.onError(error, 0, describe(error), null, null);
            callback.onExit();
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results == null ? null
                    : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (texts == null || texts.isEmpty()) {
                // A missing or empty result list goes through onError as ERROR_NO_MATCH, so the
                // caller sees an error and onExit instead of an empty result.
                onError(SpeechRecognizer.ERROR_NO_MATCH);
                return;
            }
            String[] array = texts.toArray(new String[0]);
            // Confidence scores come from the same bundle and may be null when the engine supplies
            // none.
            callback.onFinalResult(array, new RecognitionResult(array,
                    results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES)));
            callback.onExit();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            ArrayList<String> texts = partialResults == null ? null
                    : partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Only the first partial hypothesis is forwarded, and empty partial results are
            // dropped.
            if (texts != null && !texts.isEmpty()) callback.onPartialResult(texts.get(0));
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            // The event type is forwarded as its decimal string, and params are ignored.
            callback.onMessage(String.valueOf(eventType));
        }
    };

    /**
     * build does not check the callback, so skipping setCallback leaves the recognizer with a null
     * callback.
     */
    public static class VoiceRecognizerBuilder {
        private final Context context;
        private RecognizeCallback callback;

        public VoiceRecognizerBuilder(Context context) {
            this.context = context;
        }

        public VoiceRecognizerBuilder setCallback(RecognizeCallback callback) {
            this.callback = callback;
            return this;
        }

        public VoiceRecognizer build() {
            return new VoiceRecognizer(context, callback);
        }
    }
}
