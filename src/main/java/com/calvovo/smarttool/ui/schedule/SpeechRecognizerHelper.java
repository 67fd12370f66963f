/*
 * Drives a VoiceRecognizer through a start, stop and release cycle, giving each recognizer it
 * builds the caller's RecognizeCallback. start() builds a fresh parameter map on every call and
 * passes it to the engine. stop() and release() do nothing while no engine exists.
 */
package com.calvovo.smarttool.ui.schedule;

import android.content.Context;

import com.calvovo.smarttool.speech.callback.RecognizeCallback;
import com.calvovo.smarttool.speech.base.RecognizerParams;
import com.calvovo.smarttool.speech.VoiceRecognizer;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one VoiceRecognizer that is created in the constructor and rebuilt by start() whenever
 * release() has cleared it.
 */
public class SpeechRecognizerHelper {

    public static final int ENGINE_STATE_0 = 0;
    public static final int ENGINE_STATE_1 = 1;
    public static final int ENGINE_STATE_2 = 2;
    public static final int ENGINE_STATE_3 = 3;
    public static final int ENGINE_STATE_4 = 4;
    public static final int ENGINE_STATE_5 = 5;
    public static final int ENGINE_STATE_6 = 6;
    public static final int ENGINE_STATE_7 = 7;
    public static final int ENGINE_STATE_8 = 8;

    protected VoiceRecognizer engine;
    protected RecognizerParams config;
    private Context context;
    private RecognizeCallback listener;

    public SpeechRecognizerHelper(Context context, RecognizeCallback listener) {
        this.context = context;
        this.listener = listener;
        initEngine(listener);
    }

    private void initEngine(RecognizeCallback listener) {
        if (engine == null)
            engine = new VoiceRecognizer(context, listener);
    }

    /**
     * Parameters are built before the null check, then the engine is recreated from the context
     * and callback kept by the constructor, so start() works again after release() without a new
     * helper.
     */
    public void start() {
        Map<String, Object> params = buildParams();
        if (engine == null)
            engine = new VoiceRecognizer(context, listener);
        engine.start(params);

    }

    public void stop() {
        if (engine != null)
            engine.stop();
    }

    public void release() {
        if (engine != null) {
            // Cancels before releasing, then drops the reference; the null makes later stop() and
            // release() calls no-ops and tells start() to rebuild.
            engine.cancel();
            engine.release();
            engine = null;
        }
    }

    /**
     * Puts three fixed entries into a new HashMap and returns what RecognizerParams.build makes of
     * them; a subclass can override this to change what start() sends.
     */
    protected Map<String, Object> buildParams() {
        Map<String, Object> configMap = new HashMap<>();
        configMap.put("_nlu_online", true);
        configMap.put("decoder",0);
        configMap.put("vad.endpoint-timeout",0);
        return new RecognizerParams().build(configMap);
    }

}
