// Stand-in for the WebRTC library's AudioTrack (org.webrtc): its id and the sinks that get its audio.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class AudioTrack {
    private final String id;
    public final List<AudioTrackSink> sinks = new ArrayList<>();

    public AudioTrack(String id) {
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
