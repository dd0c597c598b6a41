// Stand-in for the media player's DrmSession.DrmSessionException (minified name).
package p1;

public class i_2 extends java.io.IOException {
}
