package share;

import android.os.Handler;

import app.tasks.CallbackTask;

import screenshare.ScreenShareHandler;

/**
 * Carries the outcome of one screen-share start to the main thread. A null message means the
 * share is running; any other message is the error text. Whichever way it is reached (the channel
 * answering at once, the timeout failing the start, or the service reporting), it posts
 * CallbackTask kind 24, which answers `result` at most once through `settled.finished`.
 */
public final class ShareResultCallback {
    // The channel builds it with kind 2, the only kind there is.
    public final int kind;
    public final Handler handler;
    public final ScreenShareHandler settled;
    public final sa.o_2 result;

    public ShareResultCallback(Handler handler, ScreenShareHandler settled, sa.o_2 result, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.settled = settled;
        this.result = result;
    }

    /**
     * Called by ClassroomScreenShareService once it is in the foreground (null) or could not get
     * there (the message).
     */
    public final void onResult(String errorMessage) {
        this.handler.post(new CallbackTask(this.settled, this.result, errorMessage, 24));
    }

    /** Used by the channel: null when sharing already runs, a message when the start failed. */
    public final void complete(String errorMessage) {
        onResult(errorMessage);
    }

    /** Used by the start timeout after it has stopped the service. */
    public final void fail(String errorMessage) {
        onResult(errorMessage);
    }
}
