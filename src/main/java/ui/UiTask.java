package ui;

import app.sharepoint.AuthException;

/**
 * Answers a web-session call with the outcome of its task. It answers on whichever thread runs it;
 * CallbackTask kind 25 hands it to the activity's UI thread. Kind 4 answers the task's value, kind
 * 5 the AuthException's code and message.
 */
public final class UiTask implements Runnable {
    public final int kind;
    public final sa.o_2 result;
    public final Object value;

    public UiTask(int kind, sa.o_2 result, Object value) {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 4:
                this.result.success(this.value);
                return;
            default:
                // Kind 5: value is the AuthException the task threw.
                AuthException authError = (AuthException) this.value;
                this.result.error(authError.code, authError.getMessage(), null);
                return;
        }
    }
}
