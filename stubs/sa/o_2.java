// Stand-in for the Flutter engine's reply to one method call (minified name): records the answer the handler gives and lets the engine's side wait for it.
package sa;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class o_2 implements ta.q {
    /** null until answered, then "success", "error" or "notImplemented". */
    public volatile String outcome;
    /** The value of a success. */
    public volatile Object result;
    public volatile String errorCode;
    public volatile String errorMessage;
    public volatile Object errorDetails;

    private final CountDownLatch answered = new CountDownLatch(1);

    @Override
    public void success(Object result) {
        answer("success", result, null, null, null);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        answer("error", null, errorCode, errorMessage, errorDetails);
    }

    @Override
    public void notImplemented() {
        answer("notImplemented", null, null, null, null);
    }

    // Like the engine, a call is answered once; a second answer is a bug in the handler.
    private synchronized void answer(String outcome, Object result, String code, String message, Object details) {
        if (this.outcome != null) {
            throw new IllegalStateException("Reply already submitted");
        }
        this.result = result;
        this.errorCode = code;
        this.errorMessage = message;
        this.errorDetails = details;
        this.outcome = outcome;
        answered.countDown();
    }

    public final boolean isAnswered() {
        return outcome != null;
    }

    /** Waits up to timeoutMillis for the answer; true when it came. Don't call on a thread the answer has to come through. */
    public final boolean await(long timeoutMillis) throws InterruptedException {
        return answered.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Waits up to timeoutMillis for the answer, running `pump` between short waits. On the main
     * thread under Robolectric, pass one that runs the main looper's queued tasks (for example
     * `() -> shadowOf(getMainLooper()).idle()`), since answers posted there need it to arrive.
     */
    public final boolean await(long timeoutMillis, Runnable pump) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            pump.run();
            if (isAnswered()) return true;
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) return false;
            answered.await(Math.min(left, 10L), TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public String toString() {
        String state = outcome;
        if (state == null) return "pending";
        if (state.equals("success")) return "success: " + result;
        if (state.equals("error")) return "error " + errorCode + ": " + errorMessage
                + (errorDetails != null ? " (" + errorDetails + ")" : "");
        return state;
    }
}
