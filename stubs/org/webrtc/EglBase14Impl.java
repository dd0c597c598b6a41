// Stand-in for the WebRTC library's EglBase14Impl (org.webrtc); compile-level only.
package org.webrtc;

public class EglBase14Impl {
    /** The shared EGL 1.4 connection. */
    public static class EglConnection {
        /** The connection's release task; nothing to release here. */
        public static void b() {
        }
    }
}
