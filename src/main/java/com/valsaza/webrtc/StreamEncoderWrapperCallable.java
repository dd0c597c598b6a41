/*
 * Wraps one of six no-argument StreamEncoderWrapper operations as a Callable, chosen by kind, and
 * returns that operation's value from call. Kinds 0 to 4 select runEncoderTask, runEncoderQuery,
 * runEncoderLookup, runEncoderCheck and runEncoderProbe in that order. Any other kind selects
 * runEncoderFetch.
 */
package com.valsaza.webrtc;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class StreamEncoderWrapperCallable implements Callable {
    public final int kind;
    public final SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper wrapper;

    public StreamEncoderWrapperCallable(SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper wrapper, int kind) {
        this.kind = kind;
        this.wrapper = wrapper;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        switch (this.kind) {
            case 0:
                return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.runEncoderTask(this.wrapper);
            case 1:
                return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.runEncoderQuery(this.wrapper);
            case 2:
                return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.runEncoderLookup(this.wrapper);
            case 3:
                return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.runEncoderCheck(this.wrapper);
            case 4:
                return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.runEncoderProbe(this.wrapper);
            // Any kind outside 0 to 4, including negatives, reaches runEncoderFetch.
            default:
                return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.runEncoderFetch(this.wrapper);
        }
    }
}
