// Stand-in for the WebRTC plugin's FrameCapturer (a video sink that saves one frame); compile-level only.
package com.valsaza.webrtc.record;

public class FrameCapturer {
    /** The capturer's posted step (library-internal); the stand-in captures nothing. */
    public static void a(FrameCapturer capturer) {
    }
}
