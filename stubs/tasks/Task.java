// Stand-in for Play services' Task: records its result and the listeners added to it.
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task {
    public volatile boolean complete;
    public volatile Object result;
    /** Success listeners (n6.e_2, the interface the document-scanner listener implements) with their executors. */
    public final List<Object[]> successListeners = new ArrayList<>();
    public final List<OnFailureListener> failureListeners = new ArrayList<>();

    public Task addOnSuccessListener(Executor executor, n6.e_2 listener) {
        synchronized (this) {
            successListeners.add(new Object[] {executor, listener});
        }
        return this;
    }

    public Task addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            failureListeners.add(listener);
        }
        return this;
    }

    synchronized void complete(Object result) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.result = result;
        this.complete = true;
    }
}
