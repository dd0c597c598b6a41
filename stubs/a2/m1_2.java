// Stand-in for a merged minified class (media player internals); `p` holds its target.
package a2;

public class m1_2 {
    public final int o;
    public final Object p;

    public m1_2(int kind, Object target) {
        this.o = kind;
        this.p = target;
    }
}
