/*
 * Pairs an audio name with an integer duration in a serializable bean. The fixed serialVersionUID
 * keeps stored instances readable across compatible class changes, and the duration stays 0 until
 * set.
 */
package com.calvovo.smarttool.model;

import java.io.Serializable;

public class VoiceBean implements Serializable {
    private static final long serialVersionUID = -6869916718445225559L;
    private String audioname;
    private int audioduration;

    public String getAudioname() {
        return audioname;
    }

    public void setAudioname(String audioname) {
        this.audioname = audioname;
    }

    public int getAudioduration() {
        return audioduration;
    }

    public void setAudioduration(int audioduration) {
        this.audioduration = audioduration;
    }

    @Override
    public String toString() {
        return "VoiceBean{" +
                "audioname='" + audioname + '\'' +
                ", audioduration=" + audioduration +
                '}';
    }
}
