// Stand-in for WebRTC's VideoFileRenderer; d is its render-thread step for one frame.
package org.webrtc;

public class VideoFileRenderer {
    public int frameCount;

    /** Writes one frame to the file; the stand-in only counts it. */
    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        renderer.frameCount++;
    }
}
