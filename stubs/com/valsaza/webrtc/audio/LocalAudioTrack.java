// Stand-in for the WebRTC plugin's LocalAudioTrack: a local track's id and the sinks that get its audio.
package com.valsaza.webrtc.audio;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.AudioTrackSink;

public class LocalAudioTrack {
    private final String id;
    public final List<AudioTrackSink> sinks = new ArrayList<>();

    public LocalAudioTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public void addSink(AudioTrackSink sink) {
        synchronized (sinks) {
            sinks.add(sink);
        }
    }

    public void removeSink(AudioTrackSink sink) {
        synchronized (sinks) {
            sinks.remove(sink);
        }
    }
}
