/*
 * Checked exception that carries a short code string alongside its message.
 */
package app.sharepoint;

public final class AuthException extends Exception {
    public final String code;

    public AuthException(String code, String message) {
        super(message);
        this.code = code;
    }
}
