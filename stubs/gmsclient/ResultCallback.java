// Stand-in for a Play services API's callback binder that completes the caller's task with the reply.
package gmsclient;

import android.os.Binder;

import tasks.TaskCompletionSource;

public class ResultCallback extends Binder {
    public final int kind;
    public final TaskCompletionSource source;

    public ResultCallback(int kind, TaskCompletionSource source) {
        this.kind = kind;
        this.source = source;
    }
}
