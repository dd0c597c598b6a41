// Stand-in for a merged minified player-event lambda (minified name); kind picks the listener method.
package l1;

public class d_2 implements g1.j {
    public final int kind;

    public d_2(int kind) {
        this.kind = kind;
    }

    /** Calls the listener's method for this kind (library-internal); the stand-in's listeners have none. */
    @Override
    public void a(Object listener) {
    }
}
