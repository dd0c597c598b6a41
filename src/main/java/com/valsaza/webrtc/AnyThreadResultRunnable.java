/*
 * Runs one of four jobs, chosen by the integer kind fixed at construction. Kinds 0, 1 and 2 cast
 * the target to AnyThreadResult and hand it to finishResult, completeResult or deliverResult on
 * MethodCallHandlerImpl. Any other kind treats the target as a CountDownLatch and counts it down.
 */
package com.valsaza.webrtc;

import com.valsaza.webrtc.utils.AnyThreadResult;

import java.util.concurrent.CountDownLatch;

public final class AnyThreadResultRunnable implements Runnable {
    public final int kind;
    /**
     * Its runtime type must match the kind, since run casts it without checking and a mismatch
     * throws ClassCastException.
     */
    public final Object target;

    public AnyThreadResultRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MethodCallHandlerImpl.finishResult((AnyThreadResult) this.target);
                return;
            case 1:
                MethodCallHandlerImpl.completeResult((AnyThreadResult) this.target);
                return;
            case 2:
                MethodCallHandlerImpl.deliverResult((AnyThreadResult) this.target);
                return;
            default:
                ((CountDownLatch) this.target).countDown();
                return;
        }
    }
}
