// Stand-in for the media player's audio-session state holder (minified name): f the session id, c the event handler (a g1.d0_2).
package g1;

public class c_2 {
    public Object c;
    public Object f;
}
