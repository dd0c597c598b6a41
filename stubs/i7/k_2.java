// Stand-in for a merged minified class; here its static throw helpers.
package i7;

public class k_2 {
    /** The lambda form: kind picks its body, target is what it captured. */
    public int kind;
    public Object target;

    public k_2() {
    }

    public k_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Throws a RuntimeException with the three message parts and the cause. */
    public static void l(String prefix, String subject, String suffix, Throwable cause) {
        throw new RuntimeException(prefix + subject + suffix, cause);
    }

    /** Throws an IllegalArgumentException with the message. */
    public static void n(String message) {
        throw new IllegalArgumentException(message);
    }
}
