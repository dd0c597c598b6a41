// Stand-in for the media player's Loader.Loadable (one load a Loader runs).
package loader;

public interface Loadable {
}
