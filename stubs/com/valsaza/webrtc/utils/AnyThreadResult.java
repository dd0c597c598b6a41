// Stand-in for the WebRTC Flutter plugin's AnyThreadResult (com.valsaza.webrtc.utils); compile-level only.
package com.valsaza.webrtc.utils;

public class AnyThreadResult {
}
