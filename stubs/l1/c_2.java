// Stand-in for a merged minified analytics-event lambda (minified name); kind picks the listener method.
package l1;

public class c_2 implements g1.j {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    /** Calls the listener's method for this kind (library-internal); the stand-in's listeners have none. */
    @Override
    public void a(Object listener) {
    }
}
