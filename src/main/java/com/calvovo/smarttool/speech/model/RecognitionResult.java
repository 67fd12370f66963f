package com.calvovo.smarttool.speech.model;

/**
 * What one recognition session returned: the candidate texts, best first, with the recognizer's
 * confidence for each (empty when the recognizer gives none).
 */
public class RecognitionResult {
    public final String[] results;
    public final float[] confidences;

    public RecognitionResult(String[] results, float[] confidences) {
        this.results = results;
        this.confidences = confidences == null ? new float[0] : confidences;
    }
}
