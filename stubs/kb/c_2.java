// Stand-in for kotlin.Pair (minified name): two values; lb.s_2 turns them into map entries.
package kb;

public final class c_2 {
    public final Object o;
    public final Object p;

    public c_2(Object first, Object second) {
        this.o = first;
        this.p = second;
    }

    /** The kotlin-stdlib Pair with the same two values. */
    public final kotlin.Pair toPair() {
        return new kotlin.Pair(o, p);
    }

    @Override
    public String toString() {
        return toPair().toString();
    }
}
