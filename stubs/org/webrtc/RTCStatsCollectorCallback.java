// Stand-in for the WebRTC library's RTCStatsCollectorCallback (org.webrtc); compile-level only.
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
