// Stand-in for the compiler's string-building outlines (synthetic helper shared by string templates).
package app.strings;

public final class Joiner {
    private Joiner() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
