package com.calvovo.smarttool.speech.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Session parameters for {@link com.calvovo.smarttool.speech.VoiceRecognizer#start(Map)}: each
 * entry goes to the recognizer intent as an extra of the same name.
 */
public class RecognizerParams {

    public Map<String, Object> build(Map<String, Object> config) {
        return new HashMap<>(config);
    }
}
