// Stand-in for a Flutter plugin binding (minified name): holds the activity in `p`.
package n7;

public class i_2 {
    public Object p;

    public i_2(Object p) {
        this.p = p;
    }

    /** The held activity. */
    public Object f() {
        return this.p;
    }

    /** Library-internal step run from a posted task; nothing to do in the stand-in. */
    public void m() {
    }
}
