// Stand-in for a media player source class (minified name) with a posted step.
package g2;

public class b0 {
    /** The posted step (library-internal); nothing to do in the stand-in. */
    public static void c(b0 target) {
    }
}
