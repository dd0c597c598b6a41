// Stand-in for the WebRTC Flutter plugin's SurfaceTextureRenderer (com.valsaza.webrtc); compile-level only.
package com.valsaza.webrtc;

public class SurfaceTextureRenderer {
    public static void runRenderTask() {
    }
}
