// Stand-in for the media player's ListenerSet.Event (minified name).
package g1;

public interface j {
    void a(Object listener);
}
