package rtc;

/**
 * Answers a call without a value, on whichever thread runs it. Kind 0 reports success (the audio
 * module's stopRecording); kind 6 reports the one generic failure of a web-session task, used for
 * any exception that is not an AuthException.
 */
public final class ResultRunnable implements Runnable {
    public final sa.o_2 result;
    public final int kind;

    public ResultRunnable(sa.o_2 result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                this.result.success(null);
                return;
            default:
                this.result.error("WEB_SESSION_FAILED", "Zahtjev web-sesije nije uspio. Poku\u0161ajte ponovno.", null);
                return;
        }
    }
}
