// Stand-in for the WebRTC library's EglBase10Impl (org.webrtc); compile-level only.
package org.webrtc;

public class EglBase10Impl {
    /** The shared EGL 1.0 connection. */
    public static class EglConnection {
        /** The connection's release task; nothing to release here. */
        public static void a() {
        }
    }
}
