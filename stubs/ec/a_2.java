// Stand-in for kotlin.ranges.IntRange (minified name): first o, last p, step 1.
package ec;

import java.util.Iterator;

public class a_2 implements Iterable<Integer> {
    public final int o;
    public final int p;

    public a_2(int first, int last) {
        this.o = first;
        this.p = last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new b_2(o, p);
    }
}
