// Stand-in for Play services' TaskCompletionSource: releases whoever waits on the result.
package completion;

import java.util.concurrent.CountDownLatch;

public class CompletionSource {
    public final CountDownLatch done = new CountDownLatch(1);
    public Object result;

    public void setResult(Object result) {
        this.result = result;
        this.done.countDown();
    }
}
