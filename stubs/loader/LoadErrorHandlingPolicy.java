// Stand-in for the media player's default LoadErrorHandlingPolicy.
package loader;

public class LoadErrorHandlingPolicy {
    /** The media player's default minimum number of retries for a loadable. */
    public int getMinimumLoadableRetryCount(int dataType) {
        return 3;
    }
}
