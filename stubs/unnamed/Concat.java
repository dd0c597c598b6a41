// Stand-in for the compiler's string-building outlines (synthetic helpers shared by string templates).
package unnamed;

public final class Concat {
    private Concat() {
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    /** prefix + number + suffix. */
    public static String withInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
