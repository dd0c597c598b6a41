// Stand-in for the WebRTC plugin's audio-switch callback lambda (minified name); kind picks its body.
package com.valsaza.webrtc.audio;

public final class c_2 {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }
}
