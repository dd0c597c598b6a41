// Stand-in for Guava's Ascii (minified name): ASCII-only case change.
package g6;

public final class oe {
    private oe() {
    }

    /** toUpperCase(string): only a-z change. */
    public static String d(String string) {
        StringBuilder builder = new StringBuilder(string.length());
        for (int index = 0; index < string.length(); index++) {
            char c = string.charAt(index);
            builder.append(c >= 'a' && c <= 'z' ? (char) (c - 32) : c);
        }
        return builder.toString();
    }
}
