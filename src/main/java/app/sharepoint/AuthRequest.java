package app.sharepoint;

/**
 * One signing request waiting for the user: the token that ties a device-credential result to it,
 * the key alias, the payload to sign and the channel result that gets the answer.
 */
public final class AuthRequest {
    public final Long token;
    public final String alias;
    public final byte[] payload;
    public final sa.o_2 result;

    public AuthRequest(Long token, String alias, byte[] payload, sa.o_2 result) {
        this.token = token;
        this.alias = alias;
        this.payload = payload;
        this.result = result;
    }
}
