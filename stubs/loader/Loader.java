// Stand-in for the media player's Loader (its fixed load error actions).
package loader;

public final class Loader {
    public static final LoadErrorAction DONT_RETRY_FATAL = new LoadErrorAction(3, -9223372036854775807L, false);

    private Loader() {
    }
}
