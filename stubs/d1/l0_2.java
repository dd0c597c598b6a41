// Stand-in for the media player's PlaybackException (minified name).
package d1;

public class l0_2 extends Exception {
}
