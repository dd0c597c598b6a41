// Stand-in for the WebRTC library's AudioTrackSink (org.webrtc); receives a track's audio, compile-level only.
package org.webrtc;

public interface AudioTrackSink {
}
