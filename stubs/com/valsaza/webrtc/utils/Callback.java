// Stand-in for the WebRTC Flutter plugin's Callback (com.valsaza.webrtc.utils); compile-level only.
package com.valsaza.webrtc.utils;

public interface Callback {
}
