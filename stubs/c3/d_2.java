// Stand-in for a merged minified holder class (minified name): p holds its target.
package c3;

public class d_2 {
    public final int o;
    public Object p;

    public d_2(int kind, Object target) {
        this.o = kind;
        this.p = target;
    }
}
