// Stand-in for the outlined "throw AuthException(code, message)" helper the compiler shares between call sites.
package app.errors;

import app.sharepoint.AuthException;

public final class Failures {
    private Failures() {
    }

    /** Always throws AuthException with the code and message. */
    public static void fail(String code, String message) throws AuthException {
        throw new AuthException(code, message);
    }
}
