/*
 * Receives a report from WebRTC stats collection and passes it on together with the observer and
 * result object stored at construction. Kind 0 goes to deliverStats, kind 1 to forwardStats, and
 * any other kind to relayStats, all static methods on PeerConnectionObserver.
 */
package com.valsaza.webrtc;

import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

import ta.q;

public final class RTCStatsDeliveryCallback implements RTCStatsCollectorCallback {
    public final int kind;
    public final PeerConnectionObserver observer;
    public final q result;

    public RTCStatsDeliveryCallback(PeerConnectionObserver peerConnectionObserver, q result, int kind) {
        this.kind = kind;
        this.observer = peerConnectionObserver;
        this.result = result;
    }

    @Override // org.webrtc.RTCStatsCollectorCallback
    public final void onStatsDelivered(RTCStatsReport report) {
        // The kind is fixed when the callback is built, so one instance always routes each
        // delivered report to the same method.
        switch (this.kind) {
            case 0:
                PeerConnectionObserver.deliverStats(this.observer, this.result, report);
                return;
            case 1:
                PeerConnectionObserver.forwardStats(this.observer, this.result, report);
                return;
            default:
                PeerConnectionObserver.relayStats(this.observer, this.result, report);
                return;
        }
    }
}
