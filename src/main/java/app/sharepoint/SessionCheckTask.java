/*
 * Runs one of two session checks as a Kotlin Function0 that returns a Boolean. Mode 0 enables
 * cookies on the client's cookie manager, flushes it and returns true. Any other mode requests the
 * current user from the site's REST endpoint. It returns true only for a 2xx JSON body with Id,
 * LoginName or Email. An AuthException coded WEB_SESSION_AUTH_REQUIRED gives false; other failures
 * are rethrown unchanged.
 */
package app.sharepoint;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONObject;

public final class SessionCheckTask implements Function0 {
    public final int mode;
    public final SharePointClient client;

    public SessionCheckTask(SharePointClient sharePointClient, int mode) {
        this.mode = mode;
        this.client = sharePointClient;
    }

    @Override
    public Object invoke() {
        try {
            switch (this.mode) {
                case 0: {
                    this.client.cookieManager().setAcceptCookie(true);
                    this.client.cookieManager().flush();
                    return true;
                }

                default: {
                    try {
                        String currentUserPath = "/_api/web/currentuser";
                        HttpURLConnection connection = this.client.openConnection(SharePointClient.buildSiteUrl(currentUserPath, null), "GET");
                        try {
                            connection.setRequestProperty("Accept", "application/json;odata=nometadata");
                            connection.connect();
                            int responseCode = connection.getResponseCode();
                            boolean hasUser = false;
                            // A non-2xx answer, for example 403, returns false without reading the
                            // body.
                            if (200 <= responseCode && responseCode < 300) {
                                String contentType = connection.getContentType();

                                // A missing Content-Type counts as non-JSON; lowercasing with
                                // Locale.ROOT keeps the match independent of device language.
                                String lowerContentType = (contentType == null ? "" : contentType).toLowerCase(Locale.ROOT);
                                if (StringsKt.contains(lowerContentType, "json", false)) {
                                    InputStream inputStream = connection.getInputStream();
                                    String body = new String(SharePointClient.readLimited(inputStream, 1048576), Charsets.UTF_8);

                                    // A body that is not a JSON object throws JSONException, which
                                    // escapes through sneakyThrow rather than giving false.
                                    JSONObject user = new JSONObject(body);
                                    hasUser = user.has("Id") || user.has("LoginName") || user.has("Email");
                                }
                            }
                            // The connection is disconnected on both the normal and the error
                            // path.
                            connection.disconnect();

                            return Boolean.valueOf(hasUser);

                        } catch (Throwable th) {
                            connection.disconnect();
                            throw th;
                        }
                    } catch (AuthException e) {
                        // Only this code maps to false; any other AuthException propagates to the
                        // caller.
                        if (Intrinsics.areEqual(e.code, "WEB_SESSION_AUTH_REQUIRED")) {
                            return false;
                        }
                        throw e;
                    }
                }
            }
        } catch (Throwable t) {
            // invoke cannot declare checked exceptions, so they are rethrown here without
            // wrapping.
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
