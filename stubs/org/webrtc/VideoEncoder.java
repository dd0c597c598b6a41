// Stand-in for the WebRTC library's VideoEncoder (org.webrtc); compile-level only.
package org.webrtc;

public interface VideoEncoder {
    /** Encoder settings handed to initEncode. */
    class Settings {
    }

    /** Per-frame encode parameters. */
    class EncodeInfo {
    }

    /** Receives encoded frames. */
    interface Callback {
    }
}
