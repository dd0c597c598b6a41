// Stand-in for MapLibre's posted merge-error lambda: kind 2 reports the error to the merge callback.
package common;

import callbacks.MergeCallback;

public final class ErrorTask implements Runnable {
    public final int kind;
    public final MergeCallback callback;
    public final String error;

    public ErrorTask(int kind, MergeCallback callback, String error) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        this.callback.onError(this.error);
    }
}
