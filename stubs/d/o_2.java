// Stand-in for a minified AppCompat class (minified name) with a posted step.
package d;

public class o_2 {
    /** The posted step (library-internal); nothing to do in the stand-in. */
    public static void b(o_2 target) {
    }
}
