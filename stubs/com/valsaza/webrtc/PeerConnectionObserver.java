// Stand-in for the WebRTC Flutter plugin's PeerConnectionObserver (com.valsaza.webrtc); compile-level only.
package com.valsaza.webrtc;

import org.webrtc.RTCStatsReport;

import ta.q;

/**
 * Each stats method has an empty body, so no report reaches the result.
 */
public class PeerConnectionObserver {
    public static void deliverStats(PeerConnectionObserver observer, q result, RTCStatsReport report) {
    }

    public static void forwardStats(PeerConnectionObserver observer, q result, RTCStatsReport report) {
    }

    public static void relayStats(PeerConnectionObserver observer, q result, RTCStatsReport report) {
    }
}
