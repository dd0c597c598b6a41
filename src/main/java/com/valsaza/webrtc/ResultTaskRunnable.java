/*
 * Defers work on a MethodCallHandlerImpl and an AnyThreadResult. Kind 0 runs handleResultTask; any
 * other kind runs processResultTask, both taking the handler and result captured at construction.
 */
package com.valsaza.webrtc;

import com.valsaza.webrtc.utils.AnyThreadResult;

public final class ResultTaskRunnable implements Runnable {
    public final int kind;
    public final MethodCallHandlerImpl handler;
    public final AnyThreadResult result;

    public ResultTaskRunnable(MethodCallHandlerImpl handler, AnyThreadResult result, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MethodCallHandlerImpl.handleResultTask(this.handler, this.result);
                return;
            // Every value other than 0 reaches processResultTask.
            default:
                MethodCallHandlerImpl.processResultTask(this.handler, this.result);
                return;
        }
    }
}
