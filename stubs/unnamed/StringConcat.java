// Stand-in for the compiler's string-building outlines (synthetic helpers shared by string templates).
package unnamed;

public final class StringConcat {
    private StringConcat() {
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    /** Appends the last two parts to a started builder and returns the whole text. */
    public static String finish(StringBuilder builder, String part, String suffix) {
        builder.append(part);
        builder.append(suffix);
        return builder.toString();
    }
}
