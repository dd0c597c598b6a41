// Stand-in for a merged minified event lambda of the media player (minified name): reports the value for its holder.
package g1;

public class b_2 implements Runnable {
    public final int kind;
    public final Object holder;
    public final Object value;

    public b_2(Object holder, Object value, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.value = value;
    }

    /** Tells the holder's listeners (library-internal); the stand-in has none. */
    @Override
    public void run() {
    }
}
