// Stand-in for kotlin.ranges.IntProgressionIterator (minified name): q is the has-next flag.
package ec;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class b_2 implements Iterator<Integer> {
    public final int o;
    public boolean q;
    public int r;

    public b_2(int first, int last) {
        this.o = last;
        this.q = first <= last;
        this.r = this.q ? first : last;
    }

    @Override
    public boolean hasNext() {
        return q;
    }

    /** nextInt(): the current value; the flag drops after the last one. */
    public int a() {
        int value = r;
        if (value == o) {
            if (!q) {
                throw new NoSuchElementException();
            }
            q = false;
        } else {
            r++;
        }
        return value;
    }

    @Override
    public Integer next() {
        return a();
    }
}
