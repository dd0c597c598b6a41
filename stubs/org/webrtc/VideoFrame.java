// Stand-in for the WebRTC library's VideoFrame (org.webrtc); compile-level only.
package org.webrtc;

public class VideoFrame {
    /** A frame buffer in I420 layout. */
    public interface I420Buffer {
    }
}
