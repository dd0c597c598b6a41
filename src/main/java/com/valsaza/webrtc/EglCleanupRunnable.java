/*
 * Runs one of several static tasks, chosen by kind, so a single Runnable type can be posted for
 * each of them. Kinds 0, 2 and 3 call the surface-texture render task and the two EGL connection
 * helpers.
 */
package com.valsaza.webrtc;

import dispatch.TaskHost;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import org.webrtc.EglBase10Impl;
import org.webrtc.EglBase14Impl;

public final class EglCleanupRunnable implements Runnable {
    public final int kind;

    public EglCleanupRunnable(int kind) {
        this.kind = kind;
    }

    /**
     * The host argument is not stored; kind 4 falls to the default branch of run, which returns at
     * once.
     */
    public EglCleanupRunnable(TaskHost host) {
        this.kind = 4;
    }

    private final void noOp() {}

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SurfaceTextureRenderer.runRenderTask();
                return;
            case 1: {
                // Only reads the receiver's static field.
                int unused = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            }
            case 2:
                EglBase10Impl.EglConnection.a();
                return;
            case 3:
                EglBase14Impl.EglConnection.b();
                return;
            // Any kind outside 0 to 3 does nothing.
            default:
                return;
        }
    }
}
