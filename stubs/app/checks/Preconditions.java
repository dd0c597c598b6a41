// Stand-in for Kotlin's check()/require() failure helpers (kotlin.PreconditionsKt, inline in Kotlin).
package app.checks;

public final class Preconditions {
    private Preconditions() {
    }

    /** A failed check(): throws IllegalStateException with the message. */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /** A failed require(): throws IllegalArgumentException with the message. */
    public static void failRequirement(String message) {
        throw new IllegalArgumentException(message);
    }
}
