/*
 * Wraps one of two StreamEncoderWrapper operations as a Callable and returns that operation's
 * value from call. Kind 0 runs initEncodeTask with encoder settings and an encoder callback. Any
 * other kind runs encodeTask with a video frame and its encode info.
 */
package com.valsaza.webrtc;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

public final class StreamEncoderEncodeCallable implements Callable {
    public final int kind;
    public final SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper wrapper;
    /**
     * Settings for kind 0, a VideoFrame otherwise; call casts it by kind, so a mismatch throws
     * ClassCastException.
     */
    public final Object input;
    /**
     * The VideoEncoder.Callback for kind 0, the EncodeInfo otherwise, cast the same way as the
     * input.
     */
    public final Object extra;

    public StreamEncoderEncodeCallable(SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper wrapper, Object input, Object extra, int kind) {
        this.kind = kind;
        this.wrapper = wrapper;
        this.input = input;
        this.extra = extra;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        switch (this.kind) {
            case 0:
                return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.initEncodeTask(this.wrapper,
                        (VideoEncoder.Settings) this.input, (VideoEncoder.Callback) this.extra);
            default:
                return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.encodeTask(this.wrapper,
                        (VideoFrame) this.input, (VideoEncoder.EncodeInfo) this.extra);
        }
    }
}
