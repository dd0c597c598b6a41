// Stand-in for a task host the WebRTC plugin passes to EglCleanupRunnable (short-named package); compile-level only.
package dispatch;

public class TaskHost {
}
