// Stand-in for the WebRTC plugin's audio-track interface (minified name): a track id and its sinks.
package td;

import org.webrtc.AudioTrackSink;

public interface a_2 {
    String id();

    /** addSink(sink). */
    void q(AudioTrackSink sink);

    /** removeSink(sink). */
    void f(AudioTrackSink sink);
}
