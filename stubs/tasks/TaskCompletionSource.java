// Stand-in for Play services' TaskCompletionSource (the producer side of a Task).
package tasks;

public class TaskCompletionSource {
    public final Task task = new Task();

    public void setResult(Object result) {
        task.complete(result);
    }

    /** trySetResult(result): completes the task unless it already is; true when this call did. */
    public boolean d(Object result) {
        synchronized (task) {
            if (task.complete) {
                return false;
            }
            task.complete(result);
            return true;
        }
    }
}
