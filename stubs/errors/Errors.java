// Stand-in for the outlined "throw AuthException(code, message)" helper the compiler shares between call sites.
package errors;

import app.sharepoint.AuthException;

public final class Errors {
    private Errors() {
    }

    /** Always throws AuthException with the code and message. */
    public static void report(String code, String message) throws AuthException {
        throw new AuthException(code, message);
    }
}
