// Stand-in for kotlin.Unit (minified name): the single value a Kotlin callback returns.
package kb;

public final class h_2 {
    public static final h_2 a = new h_2();

    private h_2() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
