// Stand-in for the WebRTC plugin's audio-device listener lambda (minified name); kind picks its body.
package com.valsaza.webrtc.audio;

public final class b_2 {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }
}
