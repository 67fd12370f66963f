package com.calvovo.smarttool.speech.callback;

import com.calvovo.smarttool.speech.model.RecognitionResult;

/**
 * Events of one {@link com.calvovo.smarttool.speech.VoiceRecognizer} session, on the main thread,
 * in this order: onReady, onBegin, onVolumeChanged (repeatedly), onPartialResult, onEnd, then
 * either onFinalResult or onError, and last onExit. cancel() reports onCancel instead.
 * Error codes are those of android.speech.SpeechRecognizer (9 = no record permission).
 */
public abstract class RecognizeCallback {

    public void onReady() {
    }

    public void onBegin() {
    }

    /**
     * @param volume 0 to 100
     * @param rmsDb  the raw level in dB
     */
    public void onVolumeChanged(int volume, int rmsDb) {
    }

    public void onPartialResult(String partial) {
    }

    public void onEnd() {
    }

    /**
     * @param results the candidate texts, best first; never empty
     */
    public void onFinalResult(String[] results, RecognitionResult result) {
    }

    public void onError(int error, int subError, String errorDesc, String detail, RecognitionResult result) {
    }

    public void onCancel() {
    }

    public void onExit() {
    }

    public void onMessage(String message) {
    }
}
