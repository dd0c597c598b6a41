// Stand-in for the WebRTC library's RTCStatsReport (org.webrtc); compile-level only.
package org.webrtc;

public class RTCStatsReport {
}
