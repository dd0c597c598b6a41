// Stand-in for the media player's Loader.LoadErrorAction (retry, or not, after a load error).
package loader;

public class LoadErrorAction {
    /** 0 retry, 1 retry resetting the error count, 2 don't retry, 3 don't retry (fatal). */
    public final int type;
    public final long retryDelayMs;
    /** Passed by callers; not read. */
    public final boolean flag;

    public LoadErrorAction(int type, long retryDelayMs, boolean flag) {
        this.type = type;
        this.retryDelayMs = retryDelayMs;
        this.flag = flag;
    }

    public boolean isRetry() {
        return type == 0 || type == 1;
    }
}
