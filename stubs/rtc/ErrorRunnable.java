// Stand-in for the WebRTC plugin's posted error answer (kind 2: a failed audio-module call).
package rtc;

public final class ErrorRunnable implements Runnable {
    public final int kind;
    public final sa.o_2 result;
    public final Throwable error;

    public ErrorRunnable(int kind, sa.o_2 result, Throwable error) {
        this.kind = kind;
        this.result = result;
        this.error = error;
    }

    @Override
    public void run() {
        this.result.error(this.error.getClass().getSimpleName(), this.error.getMessage(), null);
    }
}
