// Stand-in for the WebRTC plugin's LocalAudioTrack: a local track's id and the sinks that get its audio.
package com.valsaza.webrtc.audio;

import org.webrtc.AudioTrack;

public class LocalAudioTrack extends AudioTrack {
    public LocalAudioTrack(String id) {
        super(id);
    }
}
