// Stand-in for the WebRTC plugin's audio-track interface (id and sinks of a local audio track).
package tracks;

import org.webrtc.AudioTrackSink;

public interface AudioTrackSource {
    String id();

    void addSink(AudioTrackSink sink);

    void removeSink(AudioTrackSink sink);
}
