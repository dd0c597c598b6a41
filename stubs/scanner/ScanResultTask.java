// Stand-in for ML Kit's background step that turns the scanner activity's result into a scanning result.
package scanner;

import android.content.Intent;

import tasks.TaskCompletionSource;

public final class ScanResultTask implements Runnable {
    public final ScanResultProcessor processor;
    public final int resultCode;
    public final Intent data;
    public final TaskCompletionSource completionSource;

    public ScanResultTask(ScanResultProcessor processor, int resultCode, Intent data, TaskCompletionSource completionSource) {
        this.processor = processor;
        this.resultCode = resultCode;
        this.data = data;
        this.completionSource = completionSource;
    }

    @Override
    public void run() {
        // Without the scanner service there is no scanning result; null is read as cancelled.
        completionSource.setResult(null);
    }
}
