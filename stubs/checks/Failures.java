// Stand-in for Kotlin's error(message) precondition helper (kotlin.PreconditionsKt, inline in Kotlin).
package checks;

public final class Failures {
    private Failures() {
    }

    /** Always throws IllegalStateException with the message, like Kotlin's error(). */
    public static Void error(Object message) {
        throw new IllegalStateException(String.valueOf(message));
    }
}
