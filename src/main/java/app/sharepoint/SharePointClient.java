/*
 * Talks to one fixed document-library site over HTTPS using the cookies of the app's web session,
 * and archives or checks files there. Every request goes through openConnection, which allows only
 * three hosts, requires a non-blank session cookie and turns redirects off. sendRequest,
 * hashRemoteFile and fetchValueList then read the status and a size-capped body, and send 401, 403
 * and 3xx through httpFailure as session-required errors. URLs are built by buildSiteUrl or
 * buildAliasedUrl, which keep paths under the site's API prefix. archiveFiles drives the main
 * flow: it lists folders and files through the paged listFolderItems, makes sure an "arhiva"
 * subfolder exists, and moves each file that is still unchanged into it without overwriting;
 * submitTask queues background work on a single-thread executor.
 */
package app.sharepoint;

import android.webkit.CookieManager;

import com.galnonia.mobile.MainActivity;

import app.checks.Preconditions;
import app.core.Failure;
import app.core.LazyValue;
import app.errors.Failures;
import app.strings.Joiner;
import app.tasks.CallbackTask;

import format.ByteFormatter;

import unnamed.Concat;
import unnamed.SwitchLambda;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SharePointClient {
    /**
     * Matches record paths with one of four kinds and a positive number that has no leading zero;
     * group 1 is the kind and group 2 the number. For example "/record/ro/42/generate-record"
     * matches, while "/record/ro/042/generate-record" and "/record/ro/0/generate-record" do not.
     */
    public static final Regex recordPathPattern = new Regex("^/record/(fc|ro|zos|zoop)/([1-9][0-9]*)/generate-record$");

    public final MainActivity activity;
    /**
     * A single worker thread, so tasks given to submitTask run one at a time in the order they
     * were submitted.
     */
    public final ExecutorService executor;
    /**
     * Holds the cookie store lazily; cookieManager() casts its value, so the factory must yield a
     * CookieManager.
     */
    public final LazyValue cookieManagerProvider;

    public SharePointClient(MainActivity activity) {
        this.activity = activity;
        this.executor = Executors.newSingleThreadExecutor();
        SwitchLambda cookieManagerFactory = new SwitchLambda(10);
        this.cookieManagerProvider = new LazyValue(cookieManagerFactory);
    }

    public static String fileByPathEndpoint(String path) {
        // Single quotes in the path are doubled so the value stays inside the quoted literal; for
        // example "O'Brien.pdf" becomes "O''Brien.pdf".
        return Joiner.concat("/_api/web/GetFileByServerRelativePath(decodedUrl='", StringsKt.replace(path, "'", "''", false), "')");
    }

    // Bit 2 selects GET instead of POST, bit 4 leaves out the request digest.
    public static JSONObject sendRequestWithDefaults(SharePointClient client, URL url, String requestDigest, int flags)
            throws IOException, URISyntaxException, JSONException, AuthException {
        // Example: flags 14 sets bits 2 and 4, which gives a GET without a digest; flags 8 sets
        // neither bit, which gives a POST with the digest. Other bits are ignored here, and
        // If-Match is never sent.
        return client.sendRequest(url, (flags & 2) != 0 ? "GET" : "POST", (flags & 4) != 0 ? null : requestDigest, null);
    }

    /**
     * Maps a failing status to an exception. 401 and 403 get the expired-session message and 3xx
     * gets the re-login message, and both use WEB_SESSION_AUTH_REQUIRED. Any other code, such as
     * 500, keeps the caller's errorCode with a message built from the number.
     */
    public static AuthException httpFailure(int code, String errorCode) {
        String message = (code != 401 && code != 403) ? (300 > code || code >= 400) ? Concat.withInt(code, "Usluga je vratila gresku ", ".") : "Potrebna je ponovna prijava u sigurnoj web-sesiji." : "Prijava u sigurnoj web-sesiji je istekla.";
        String resultCode = (code == 401 || code == 403 || (300 <= code && code < 400)) ? "WEB_SESSION_AUTH_REQUIRED" : errorCode;
        return new AuthException(resultCode, message);
    }

    /**
     * A URI counts as a login page when its lower-cased path is /login or /saml-login or lies
     * below one of them, when the path contains /auth/ or /saml/ anywhere, or when the lower-cased
     * query contains "login=". For example "/Login/start" and "/app?LOGIN=1" both return true; a
     * null path or query is treated as empty.
     */
    public static boolean isLoginUri(URI uri) {
        String path = uri.getPath();
        if (path == null) {
            path = "";
        }
        // Locale.ROOT keeps lower-casing independent of the device language.
        Locale locale = Locale.ROOT;
        String lowerPath = path.toLowerCase(locale);
        if (lowerPath.equals("/login") || StringsKt.startsWith(lowerPath, "/login/", false) || lowerPath.equals("/saml-login") || StringsKt.startsWith(lowerPath, "/saml-login/", false) || StringsKt.contains(lowerPath, "/auth/", false) || StringsKt.contains(lowerPath, "/saml/", false)) {
            return true;
        }
        String query = uri.getQuery();
        if (query == null) {
            query = "";
        }
        String lowerQuery = query.toLowerCase(locale);
        return StringsKt.contains(lowerQuery, "login=", false);
    }

    /**
     * Uses the same quote doubling as fileByPathEndpoint, for callers that build their own quoted
     * literal.
     */
    public static String escapeQuotes(String text) {
        return StringsKt.replace(text, "'", "''", false);
    }

    /**
     * Reads the whole stream in 4 KiB chunks and fails with WEB_SESSION_RESPONSE_TOO_LARGE as soon
     * as the running total passes limit; a body of exactly limit bytes is accepted. The stream is
     * closed on both the success and the error path.
     */
    public static byte[] readLimited(InputStream inputStream, int limit) throws IOException, AuthException {
        byte[] byteArray;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int total = 0;
            while (true) {
                int read = inputStream.read(buffer);
                if (read < 0) {
                    break;
                }
                total += read;
                // The check comes before the write, so no more than limit bytes are ever buffered.
                if (total > limit) {
                    throw new AuthException("WEB_SESSION_RESPONSE_TOO_LARGE", "Odgovor web-sesije je neocekivano velik.");
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArray = byteArrayOutputStream.toByteArray();
        } catch (Throwable e) {
            // closeFinally closes the stream and keeps the original error as the one that is
            // thrown.
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(inputStream, e);
            }
        }
        inputStream.close();
        return byteArray;
    }

    // Checks the "%PDF-" header and looks for "%%EOF" in the last 4 KiB of the file.
    public static void verifyPdf(File file, String errorCode) throws IOException, AuthException {
        // Every rejection goes through Failures.fail with the caller's errorCode, and a file
        // shorter than five bytes fails at the header check.
        byte[] header = new byte[5];
        FileInputStream fileInputStream = new FileInputStream(file);
        int headerRead;
        try {
            headerRead = fileInputStream.read(header);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(fileInputStream, e);
            }
        }
        fileInputStream.close();
        if (headerRead == 5) {
            byte[] bytes = "%PDF-".getBytes(Charsets.US_ASCII);
            if (Arrays.equals(header, bytes)) {
                // A file smaller than 4 KiB is scanned whole. For a 10000-byte file, the loop
                // below skips 5904 bytes and then reads the last 4096.
                int tailLength = (int) Math.min(file.length(), 4096L);
                if (tailLength > 0) {
                    byte[] tail = new byte[tailLength];
                    FileInputStream tailStream = new FileInputStream(file);
                    try {
                        long skipped;
                        // skip may move fewer bytes than asked, so it repeats until nothing
                        // remains and stops if a call makes no progress.
                        for (long remaining = file.length() - tailLength; remaining > 0L; remaining -= skipped) {
                            skipped = tailStream.skip(remaining);
                            if (skipped <= 0L) {
                                break;
                            }
                        }
                        int read;
                        // read may return fewer bytes than requested, so the loop keeps filling
                        // the buffer until it is full or the stream ends.
                        for (int offset = 0; offset < tailLength; offset += read) {
                            read = tailStream.read(tail, offset, tailLength - offset);
                            if (read < 0) {
                                break;
                            }
                        }
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(tailStream, e);
                        }
                    }
                    tailStream.close();
                    // ISO-8859-1 maps each byte to exactly one char, so the marker search works on
                    // the raw bytes whatever the binary content is.
                    if (StringsKt.contains(new String(tail, Charsets.ISO_8859_1), "%%EOF", false)) {
                        return;
                    }
                    Failures.fail(errorCode, "PDF nema valjanu zavrsnu oznaku.");
                    return;
                }
                Failures.fail(errorCode, "Sadrzaj nije valjan PDF dokument.");
                return;
            }
        }
        Failures.fail(errorCode, "Sadrzaj nije valjan PDF dokument.");
    }

    /**
     * Streams the file through SHA-256 in 8 KiB blocks, then joins the 32 digest bytes, each
     * formatted by ByteFormatter, with no separator; a limit of -1 means nothing is truncated.
     */
    public static String sha256Hex(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read < 0) {
                    break;
                }
                sha256.update(buffer, 0, read);
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(fileInputStream, e);
            }
        }
        fileInputStream.close();
        byte[] digest = sha256.digest();
        return ArraysKt.joinToString(digest, "", "", "", -1, "...", new ByteFormatter(2));
    }

    // Builds an API URL that passes the quoted value as the @destination or @path alias.
    public static URL buildAliasedUrl(String endpoint, String alias, String value) throws UnsupportedEncodingException,
            MalformedURLException, URISyntaxException, AuthException {
        // Only these two aliases are accepted; any other alias fails the requirement before a URL
        // is built.
        if (!alias.equals("destination") && !alias.equals("path")) {
            Preconditions.failRequirement("Failed requirement.");
            return null;
        }
        // Example: the value "a b's" becomes "'a b''s'" and is encoded as "%27a+b%27%27s%27". The
        // next line turns that into "%27a%20b%27%27s%27", because URLEncoder uses form encoding,
        // where a space is "+".
        String encoded = URLEncoder.encode("'" + StringsKt.replace(value, "'", "''", false) + "'", "UTF-8");
        String encodedValue = StringsKt.replace(encoded, "+", "%20", false);
        // The endpoint goes through buildSiteUrl, so the "/_api/" prefix rule applies here too;
        // the alias parameter is appended after the URI is rendered as ASCII.
        return new URL(buildSiteUrl(endpoint, null).toURI().toASCIIString() + "?@" + alias + "=" + encodedValue);
    }

    /**
     * Puts the site path in front of an API path on the fixed host over https, so "/_api/web"
     * becomes "/sites/team_site/_api/web". The multi-argument URI constructor quotes illegal
     * characters in the path and query. Any path that does not start with "/_api/" is reported as
     * SHAREPOINT_URL_BLOCKED.
     */
    public static URL buildSiteUrl(String apiPath, String query) throws MalformedURLException, URISyntaxException, AuthException {
        if (StringsKt.startsWith(apiPath, "/_api/", false)) {
            return new URI("https", null, "tenant.sharepoint.example", -1, "/sites/team_site".concat(apiPath),
                    query, null).toURL();
        }
        Failures.fail("SHAREPOINT_URL_BLOCKED", "SharePoint API putanja nije dopustena.");
        return null;
    }

    /**
     * Passes only for an https URI whose host equals expectedHost ignoring case, with no user
     * info, no fragment, and either the default port or 443; anything else reports
     * WEB_SESSION_AUTH_REQUIRED. The scheme comparison is case-sensitive.
     */
    public static void requireAllowedHost(URI uri, String expectedHost) throws AuthException {
        String host = uri.getHost();
        String expected = null;
        String lowerHost;
        if (host != null) {
            lowerHost = host.toLowerCase(Locale.ROOT);
        } else {
            lowerHost = null;
        }
        if (StringsKt.equals(uri.getScheme(), "https", false)) {
            if (expectedHost != null) {
                expected = expectedHost.toLowerCase(Locale.ROOT);
            }
            if (Intrinsics.areEqual(lowerHost, expected) && uri.getUserInfo() == null && (uri.getPort() == -1 || uri.getPort() == 443)
                    && uri.getFragment() == null) {
                return;
            }
        }
        Failures.fail("WEB_SESSION_AUTH_REQUIRED", "IS ZNR prijava nije dovrsena u sigurnoj sesiji aplikacije.");
    }

    /**
     * Example: "  /sites/team_site/Shared Documents/A\B/ " is trimmed and its backslash becomes a
     * slash; it then passes the prefix, segment and length checks and comes back as
     * "/sites/team_site/Shared Documents/A/B". A null or blank folder fails the prefix check.
     */
    public static String normalizeFolder(String folder) throws AuthException {
        String normalized;
        if (folder != null) {
            normalized = StringsKt.trim(folder).toString().replace('\\', '/');
        } else {
            normalized = "";
        }
        // Rejecting "//" rules out empty segments inside the path, and the loop below rejects "."
        // and ".." segments, so the folder cannot climb out of the library prefix.
        if (StringsKt.startsWith(normalized, "/sites/team_site/Shared Documents/", false) && !StringsKt.contains(normalized, "//", false)) {
            List segments = StringsKt.split(normalized, new char[]{'/'}, false, 0);
            for (String segment : (List<String>) segments) {
                if (!Intrinsics.areEqual(segment, ".") && !Intrinsics.areEqual(segment, "..")) {
                    continue;
                }
                Failures.fail("SHAREPOINT_FOLDER_BLOCKED", "SharePoint mapa nije dopustena.");
                return null;
            }
            // The 1024-character limit is measured before trailing slashes are removed.
            if (normalized.length() <= 1024) {
                return StringsKt.trimEnd(normalized, '/');
            }
        }
        Failures.fail("SHAREPOINT_FOLDER_BLOCKED", "SharePoint mapa nije dopustena.");
        return null;
    }

    // Lists the files or subfolders of a folder, following paged nextLink responses on the same site.
    public final ArrayList listFolderItems(String folder, String collection) throws IOException, URISyntaxException, JSONException, AuthException {
        // File listings need the identity, timestamps and ETag that archiveFiles later uses to
        // detect changes; folder listings only need the name and path.
        String select = collection.equals("Files") ? "Name,ServerRelativeUrl,UniqueId,TimeCreated,TimeLastModified,ETag"
                : "Name,ServerRelativeUrl";
        URL url = buildSiteUrl(Concat.join(Joiner.concat("/_api/web/GetFolderByServerRelativePath(decodedUrl='", escapeQuotes(folder), "')"), "/", collection),
                "$select=" + select + "&$top=500");
        // Every page URL is remembered, and a repeated URL or more than 100 pages aborts the
        // listing, so a looping or endless chain of nextLinks cannot run forever. At 500 items per
        // page, that caps one listing at about 50000 entries.
        Set visited = new LinkedHashSet<>();
        ArrayList items = new ArrayList<>();
        while (url != null) {
            String address = url.toString();
            if (!visited.add(address) || visited.size() > 100) {
                Failures.fail("SHAREPOINT_ARCHIVE_FAILED", "Popis datoteka nije potpun. Arhiviranje je zaustavljeno.");
                return null;
            }
            // Flags 14 make this a GET without a request digest, and sendRequest returns null only
            // when that GET answers 404.
            JSONObject page = sendRequestWithDefaults(this, url, null, 14);
            if (page == null) {
                Failures.fail("SHAREPOINT_ARCHIVE_FAILED", "Mapa nije dostupna.");
                return null;
            }
            JSONArray array = page.optJSONArray("value");
            if (array == null) {
                Failures.fail("SHAREPOINT_ARCHIVE_FAILED", "Popis datoteka nije valjan.");
                return null;
            }
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.getJSONObject(i);
                items.add(item);
            }
            // The next-page link is accepted under either JSON property name; optString returns an
            // empty string when the property is absent, which counts as blank.
            String nextLink = page.optString("odata.nextLink");
            if (StringsKt.isBlank(nextLink)) {
                nextLink = page.optString("@odata.nextLink");
            }
            if (StringsKt.isBlank(nextLink)) {
                url = null;
                continue;
            }
            // A relative nextLink is resolved against the current page. The result must stay on
            // the same https host and port and under the site's API path.
            URI nextUri = url.toURI().resolve(nextLink);
            if (Intrinsics.areEqual(nextUri.getScheme(), "https") && Intrinsics.areEqual(nextUri.getHost(), "tenant.sharepoint.example")
                    && nextUri.getUserInfo() == null && (nextUri.getPort() == -1 || nextUri.getPort() == 443)) {
                String path = nextUri.getPath();
                if (StringsKt.startsWith(path, "/sites/team_site/_api/", false)) {
                    url = nextUri.toURL();
                    continue;
                }
            }
            Failures.fail("SHAREPOINT_ARCHIVE_FAILED", "Nedopu\u0161tena adresa popisa.");
            return null;
        }
        return items;
    }

    // Moves the given files into the "arhiva" subfolder, creating it when missing and never overwriting.
    public final void archiveFiles(String folder, String requestDigest, List files) throws IOException, URISyntaxException, JSONException, AuthException {
        // An empty list returns before any request is made.
        if (!files.isEmpty()) {
            ArrayList folders = listFolderItems(folder, "Folders");
            int folderCount = folders.size();
            int folderIndex = 0;
            Object match;
            // Finds the first child folder whose Name is exactly "arhiva" (the match is
            // case-sensitive), or null if there is none.
            do {
                if (folderIndex >= folderCount) {
                    match = null;
                    break;
                }
                match = folders.get(folderIndex);
                folderIndex++;
            } while (!StringsKt.equals(((JSONObject) match).optString("Name"), "arhiva", false));
            JSONObject archiveFolder = (JSONObject) match;
            String archivePath;
            if (archiveFolder != null) {
                archivePath = archiveFolder.optString("ServerRelativeUrl");
            } else {
                archivePath = null;
            }
            // optString returns "" rather than null when ServerRelativeUrl is missing, so only a
            // missing folder leads to creation.
            if (archivePath == null) {
                try {
                    // Flags 8 make this a POST that carries the request digest, and
                    // overwrite=false leaves an existing folder intact.
                    sendRequestWithDefaults(this, buildAliasedUrl("/_api/web/Folders/AddUsingPath(decodedUrl=@path,overwrite=false)", "path", folder + "/arhiva"),
                            requestDigest, 8);
                } catch (Exception e) {
                    // Creation may fail because the folder appeared meanwhile; only rethrow if it is still missing.
                    ArrayList retried = listFolderItems(folder, "Folders");
                    // The original creation error is rethrown unless a folder named exactly
                    // "arhiva" now exists.
                    if (retried.isEmpty()) {
                        throw e;
                    }
                    int retriedCount = retried.size();
                    int retriedIndex = 0;
                    Object existing;
                    do {
                        if (retriedIndex >= retriedCount) {
                            throw e;
                        }
                        existing = retried.get(retriedIndex);
                        retriedIndex++;
                    } while (!StringsKt.equals(((JSONObject) existing).optString("Name"), "arhiva", false));
                }
                // Lists the folders again after creation to read the path that the server actually
                // assigned.
                ArrayList refreshed = listFolderItems(folder, "Folders");
                int refreshedCount = refreshed.size();
                int refreshedIndex = 0;
                Object created;
                do {
                    if (refreshedIndex >= refreshedCount) {
                        created = null;
                        break;
                    }
                    created = refreshed.get(refreshedIndex);
                    refreshedIndex++;
                } while (!StringsKt.equals(((JSONObject) created).optString("Name"), "arhiva", false));
                JSONObject createdFolder = (JSONObject) created;
                if (createdFolder != null) {
                    archivePath = createdFolder.optString("ServerRelativeUrl");
                } else {
                    archivePath = null;
                }
            }
            // The archive path must equal folder plus "/arhiva", ignoring case, so files only ever
            // move into the direct child. Otherwise the whole call fails before any file is moved.
            if (archivePath != null && archivePath.equalsIgnoreCase(folder.concat("/arhiva"))) {
                ArrayList archived = listFolderItems(archivePath, "Files");
                ArrayList archivedNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(archived, 10));
                int archivedCount = archived.size();
                int archivedIndex = 0;
                while (archivedIndex < archivedCount) {
                    Object item = archived.get(archivedIndex);
                    archivedIndex++;
                    String name = ((JSONObject) item).optString("Name");
                    archivedNames.add(name.toLowerCase(Locale.ROOT));
                }
                // Holds the lower-cased names already in the archive. Names are added as files are
                // moved, so later files in the same call avoid them too.
                Set takenNames = new LinkedHashSet<>(archivedNames);
                for (JSONObject file : (List<JSONObject>) files) {
                    String uniqueId = file.optString("UniqueId");
                    String extension = "";
                    // Braces are stripped from the UniqueId, leaving 36 hex digits and dashes. An
                    // id that does not match stops the whole run, and files moved earlier in the
                    // run stay where they are.
                    String id = StringsKt.replace(StringsKt.replace(uniqueId, "{", "", false), "}", "", false);
                    Pattern pattern = Pattern.compile("[0-9a-fA-F-]{36}");
                    if (pattern.matcher(id).matches()) {
                        String serverRelativeUrl = file.optString("ServerRelativeUrl");
                        // Fetches the file's current metadata; its UniqueId, TimeLastModified and
                        // ETag must equal the values from the listing.
                        JSONObject current = sendRequestWithDefaults(this, buildSiteUrl(fileByPathEndpoint(serverRelativeUrl), "$select=UniqueId,TimeLastModified,ETag"), null, 14);
                        // Skip files that are gone or were changed since they were listed.
                        if (current == null || (!Intrinsics.areEqual(current.optString("UniqueId"), file.optString("UniqueId"))
                                || !Intrinsics.areEqual(current.optString("TimeLastModified"),
                                file.optString("TimeLastModified"))
                                || !Intrinsics.areEqual(current.optString("ETag"), file.optString("ETag")))) {
                            continue;
                        }
                        String fileName = file.optString("Name");
                        Locale locale = Locale.ROOT;
                        String lowerName = fileName.toLowerCase(locale);
                        // On a name clash the id is inserted before the extension and the base is
                        // cut to 160 characters, so "report.pdf" becomes "report (<id>).pdf". A
                        // leading-dot name such as ".notes" has its dot at index 0, keeps no
                        // separate extension and becomes ".notes (<id>)".
                        if (takenNames.contains(lowerName)) {
                            int dot = StringsKt.lastIndexOf(fileName, '.', StringsKt.getLastIndex(fileName), false);
                            String baseName = dot > 0 ? fileName.substring(0, dot) : fileName;
                            if (dot > 0) {
                                extension = fileName.substring(dot);
                            }
                            fileName = StringsKt.take(baseName, 160) + " (" + id + ")" + extension;
                        }
                        String targetName = fileName.toLowerCase(locale);
                        // If even the suffixed name is taken, the run stops instead of
                        // overwriting.
                        if (!takenNames.contains(targetName)) {
                            String destination = Concat.join(archivePath, "/", fileName);
                            // The source file is addressed by its id, and the destination path is
                            // passed as the quoted @destination alias.
                            URL moveUrl = buildAliasedUrl("/_api/web/GetFileById('" + id
                                    + "')/MoveToUsingPath(decodedUrl=@destination,moveOperations=0)", "destination",
                                    destination);
                            // The listed ETag is sent as If-Match, so a server that honours
                            // If-Match rejects the move if the file changed after the check. A
                            // blank ETag sends no If-Match header.
                            String etag = file.optString("ETag");
                            if (StringsKt.isBlank(etag)) {
                                etag = null;
                            }
                            sendRequest(moveUrl, "POST", requestDigest, etag);
                            // A move counts as confirmed only when a GET at the destination
                            // returns the same UniqueId; a 404 there yields null and counts as
                            // unconfirmed.
                            JSONObject moved = sendRequestWithDefaults(this, buildSiteUrl(fileByPathEndpoint(destination), "$select=UniqueId"), null, 14);
                            if (Intrinsics.areEqual(moved != null ? moved.optString("UniqueId") : null,
                                    file.optString("UniqueId"))) {
                                takenNames.add(fileName.toLowerCase(locale));
                                continue;
                            }
                            Failures.fail("SHAREPOINT_ARCHIVE_FAILED", "Premje\u0161tanje nije potvr\u0111eno.");
                            return;
                        }
                        Failures.fail("SHAREPOINT_ARCHIVE_FAILED", "Naziv u arhivi je zauzet. Ni\u0161ta nije prepisano.");
                        return;
                    }
                    Failures.fail("SHAREPOINT_ARCHIVE_FAILED", "Datoteka nema valjan identitet.");
                    return;
                }
                return;
            }
            Failures.fail("SHAREPOINT_ARCHIVE_FAILED", "Mapa arhiva nije dostupna.");
        }
    }

    // Returns null for a GET that answers 404.
    public final JSONObject sendRequest(URL url, String method, String requestDigest, String ifMatch) throws IOException, URISyntaxException,
            JSONException, AuthException {
        HttpURLConnection connection = openConnection(url, method);
        JSONObject result;
        try {
            // odata=nometadata asks for plain JSON without the metadata fields.
            connection.setRequestProperty("Accept", "application/json;odata=nometadata");
            if (requestDigest != null) {
                connection.setRequestProperty("X-RequestDigest", requestDigest);
            }
            if (ifMatch != null) {
                connection.setRequestProperty("If-Match", ifMatch);
            }
            boolean isPost = Intrinsics.areEqual(method, "POST");
            result = null;
            String errorMessage = null;
            // A POST carries an empty body: the length is fixed at 0, and the output stream is
            // opened and closed at once so the request can be sent.
            if (isPost) {
                connection.setRequestProperty("Content-Type", "application/json;odata=nometadata");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(0);
                CloseableKt.closeFinally(connection.getOutputStream(), null);
            }
            int responseCode = connection.getResponseCode();
            // Only a GET that answers 404 skips this block and leaves the result null; a 404 for
            // any other method is handled as an error below.
            if (responseCode != 404 || !Intrinsics.areEqual(method, "GET")) {
                if (200 > responseCode || responseCode >= 300) {
                    // openConnection turns redirects off, so a 3xx answer reaches this check and
                    // is mapped the same way as 401 and 403.
                    if (responseCode == 401 || responseCode == 403 || 300 <= responseCode && responseCode < 400) {
                        throw httpFailure(responseCode, "SHAREPOINT_ARCHIVE_FAILED");
                    }
                    // The operation label for the message comes from the URL path: move, folder
                    // creation, file list or folder list, with a file check for anything else.
                    String path = url.getPath();
                    String operation;
                    if (StringsKt.contains(path, "MoveToUsingPath", false)) {
                        operation = "Premje\u0161tanje u arhivu";
                    } else if (StringsKt.contains(path, "AddUsingPath", false)) {
                        operation = "Izrada mape arhiva";
                    } else if (StringsKt.endsWith(path, "/Files", false)) {
                        operation = "\u010citanje popisa datoteka";
                    } else {
                        operation = StringsKt.endsWith(path, "/Folders", false) ? "\u010citanje popisa mapa"
                                : "Provjera datoteke";
                    }
                    Object errorBody;
                    try {
                        InputStream errorStream = connection.getErrorStream();
                        if (errorStream != null) {
                            // The error body is capped at 1 MiB; a failed read is kept as a
                            // Failure and then treated as an empty body.
                            errorBody = new String(readLimited(errorStream, 1048576), Charsets.UTF_8);
                        } else {
                            errorBody = null;
                        }
                    } catch (Throwable e) {
                        errorBody = new Failure(e);
                    }
                    String body = (String) (errorBody instanceof Failure ? null : errorBody);
                    Object fallback = "";
                    if (body == null) {
                        body = "";
                    }
                    String detail;
                    // An error that mentions maxUrlLength, in any letter case, gets a fixed
                    // "address too long" detail instead of the parsed message.
                    if (!StringsKt.contains(body, "maxUrlLength", true)) {
                        Object parsed;
                        try {
                            // Looks for the message under "error" and then under "odata.error";
                            // the message may be a plain string or an object with a "value" field.
                            // If the JSON cannot be parsed, the detail is left empty.
                            JSONObject error = new JSONObject(body).optJSONObject("error");
                            if (error == null) {
                                error = new JSONObject(body).optJSONObject("odata.error");
                            }
                            Object message;
                            if (error != null) {
                                message = error.opt("message");
                            } else {
                                message = null;
                            }
                            if (message instanceof JSONObject) {
                                errorMessage = ((JSONObject) message).optString("value");
                            } else if (message instanceof String) {
                                errorMessage = (String) message;
                            }
                            String text = errorMessage == null ? "" : errorMessage;
                            // Runs of control characters become single spaces and the text is cut
                            // to 240 characters, so the detail stays on one line and stays short.
                            Pattern pattern = Pattern.compile("[\\p{Cntrl}]+");
                            String cleaned = pattern.matcher(text).replaceAll(" ");
                            parsed = StringsKt.take(cleaned, 240);
                        } catch (Throwable e) {
                            parsed = new Failure(e);
                        }
                        detail = (String) (!(parsed instanceof Failure) ? parsed : fallback);
                    } else {
                        detail = "Adresa zahtjeva je preduga.";
                    }
                    // Example: a failed folder listing with status 500 and an unparsable body
                    // yields the folder-list label, then "(HTTP 500).", then an empty detail; trim
                    // removes the trailing space.
                    throw new AuthException("SHAREPOINT_ARCHIVE_FAILED",
                            StringsKt.trim(operation + " nije dovr\u0161eno (HTTP " + responseCode + "). " + detail).toString());
                }
                // A 204 or a Content-Length of 0 gives an empty object. An unknown length (-1)
                // still reads the body, capped at 4 MiB, and a blank body also becomes an empty
                // object.
                if (responseCode != 204 && connection.getContentLengthLong() != 0L) {
                    InputStream inputStream = connection.getInputStream();
                    byte[] bytes = readLimited(inputStream, 4194304);
                    String text = new String(bytes, Charsets.UTF_8);
                    result = StringsKt.isBlank(text) ? new JSONObject() : new JSONObject(text);
                } else {
                    result = new JSONObject();
                }
            }
        } finally {
            // Disconnect runs on every path, including thrown errors and the early null result.
            connection.disconnect();
        }
        return result;
    }

    // Downloads the file and returns its SHA-256 hex digest, or null when it is missing or its size differs.
    public final String hashRemoteFile(long expectedSize, String serverRelativePath) throws IOException, URISyntaxException, NoSuchAlgorithmException, AuthException {
        // The $value suffix fetches the raw file content instead of its metadata.
        String endpoint = "/_api/web/GetFileByServerRelativePath(decodedurl='" + StringsKt.replace(serverRelativePath, "'", "''", false) + "')/$value";
        String hash = null;
        HttpURLConnection connection = openConnection(buildSiteUrl(endpoint, null), "GET");
        try {
            connection.setRequestProperty("Accept", "application/pdf");
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Auth-type statuses throw; any other status outside 2xx, including 404, returns null
            // to mean that no matching file exists.
            if (200 > responseCode || responseCode >= 300) {
                if (responseCode == 401 || responseCode == 403 || 300 <= responseCode && responseCode < 400) {
                    throw httpFailure(responseCode, "SHAREPOINT_EXISTING_CHECK_FAILED");
                }
                return null;
            }
            long contentLength = connection.getContentLengthLong();
            long total = 0L;
            // A declared length that differs from expectedSize is rejected before reading; -1
            // (length unknown) falls through to counting the bytes.
            if (contentLength >= 0L && contentLength != expectedSize) {
                return null;
            }
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
            boolean exceeded = false;
            try {
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = stream.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    total += read;
                    // Reading stops once the total passes 25 MiB (26214400 bytes) or passes
                    // expectedSize. For example, with expectedSize 1000, a 1200-byte body sent
                    // without Content-Length ends with exceeded set and a null result.
                    if (total > 26214400L || total > expectedSize) {
                        exceeded = true;
                        break;
                    }
                    sha256.update(buffer, 0, read);
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(stream, e);
                }
            }
            stream.close();
            // Only an exact byte count produces a digest, so a short body also returns null.
            if (!exceeded && total == expectedSize) {
                byte[] digest = sha256.digest();
                hash = ArraysKt.joinToString(digest, "", "", "", -1, "...", new ByteFormatter(2));
            }
        } finally {
            connection.disconnect();
        }
        return hash;
    }

    /**
     * The provider creates the store on first use, and every cookie read and write in this class
     * goes through this method.
     */
    public final CookieManager cookieManager() {
        return (CookieManager) this.cookieManagerProvider.getValue();
    }

    // Opens an HTTPS connection to an allowed host, carrying the web session's cookies.
    public final HttpURLConnection openConnection(URL url, String method) throws IOException, URISyntaxException, AuthException {
        // The checks run in this order: https scheme, no user info, default or 443 port, then the
        // lower-cased host in the three-entry allow list. Any failure reports
        // WEB_SESSION_URL_BLOCKED.
        URI uri = url.toURI();
        if (StringsKt.equals(uri.getScheme(), "https", false) && uri.getUserInfo() == null
                && (uri.getPort() == -1 || uri.getPort() == 443)) {
            String host = uri.getHost();
            String lowerHost;
            if (host != null) {
                lowerHost = host.toLowerCase(Locale.ROOT);
            } else {
                lowerHost = null;
            }
            if (SetsKt.setOf(new String[]{"tenant.sharepoint.example", "isznr.gov.hr", "isznrtest.gov.hr"}).contains(lowerHost)) {
                // Cookies are looked up for the exact URL. A missing or blank cookie means there
                // is no session and reports WEB_SESSION_AUTH_REQUIRED before any connection is
                // opened.
                String cookie = cookieManager().getCookie(url.toString());
                if (cookie != null && !StringsKt.isBlank(cookie)) {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod(method);
                    // With redirects off, a bounce to a login page comes back as a 3xx status,
                    // which callers map to a session error.
                    connection.setInstanceFollowRedirects(false);
                    // Allows 20 s to connect and 60 s between reads.
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(60000);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Cookie", cookie);
                    connection.setRequestProperty("User-Agent",
                            "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 Chrome/120 Mobile Safari/537.36 FieldApp/1");
                    // This extra header is added only for the document-library host, not for the
                    // other two allowed hosts.
                    if (Intrinsics.areEqual(lowerHost, "tenant.sharepoint.example")) {
                        connection.setRequestProperty("X-FORMS_BASED_AUTH_ACCEPTED", "f");
                    }
                    return connection;
                }
                Failures.fail("WEB_SESSION_AUTH_REQUIRED", "Prijava u sigurnoj web-sesiji je istekla.");
                return null;
            }
            Failures.fail("WEB_SESSION_URL_BLOCKED", "Odrediste nije dopusteno.");
            return null;
        }
        Failures.fail("WEB_SESSION_URL_BLOCKED", "Odrediste nije dopusteno.");
        return null;
    }

    // Copies non-blank Set-Cookie headers of the response into the cookie store.
    public final void storeCookies(HttpURLConnection connection, URI uri) {
        // Only entries whose key is exactly "Set-Cookie" are taken; the status line's entry has a
        // null key and is skipped.
        Iterable entries = connection.getHeaderFields().entrySet();
        ArrayList cookieHeaders = new ArrayList<>();
        for (Object entry : entries) {
            if (StringsKt.equals((String) ((Map.Entry) entry).getKey(), "Set-Cookie", false)) {
                cookieHeaders.add(entry);
            }
        }
        ArrayList values = new ArrayList<>();
        int headerCount = cookieHeaders.size();
        int headerIndex = 0;
        while (headerIndex < headerCount) {
            Object entry = cookieHeaders.get(headerIndex);
            headerIndex++;
            List value = (List) ((Map.Entry) entry).getValue();
            // A null list of values is treated as empty.
            if (value == null) {
                value = CollectionsKt.emptyList();
            }
            CollectionsKt.addAll(values, value);
        }
        ArrayList cookies = new ArrayList<>();
        int valueCount = values.size();
        int valueIndex = 0;
        while (valueIndex < valueCount) {
            Object value = values.get(valueIndex);
            valueIndex++;
            String cookie = (String) value;
            // Blank header values are dropped before storing.
            if (!StringsKt.isBlank(cookie)) {
                cookies.add(value);
            }
        }
        int cookieCount = cookies.size();
        int cookieIndex = 0;
        while (cookieIndex < cookieCount) {
            Object value = cookies.get(cookieIndex);
            cookieIndex++;
            String cookie = (String) value;
            // Each cookie is stored against the given uri, which need not be the connection's own
            // URL.
            cookieManager().setCookie(uri.toString(), cookie);
        }
        // flush writes the store to persistent storage, so the session survives an app restart.
        cookieManager().flush();
    }

    /**
     * Fetches one GET page from the site API and returns the objects in its "value" array. A 404
     * means the folder does not exist; other failures go through httpFailure, so 401, 403 and 3xx
     * become WEB_SESSION_AUTH_REQUIRED.
     */
    public final List fetchValueList(String apiPath, String query) throws IOException, URISyntaxException, JSONException, AuthException {
        HttpURLConnection connection = openConnection(buildSiteUrl(apiPath, query), "GET");
        String body;
        try {
            connection.setRequestProperty("Accept", "application/json;odata=nometadata");
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (200 > responseCode || responseCode >= 300) {
                if (responseCode == 404) {
                    throw new AuthException("SHAREPOINT_FOLDER_NOT_FOUND", "SharePoint mapa za ovu lokaciju nije pronadena.");
                }
                throw httpFailure(responseCode, "SHAREPOINT_FOLDER_LIST_FAILED");
            }
            String contentType = connection.getContentType();
            // The content type is compared in lower case, and a missing header counts as empty and
            // therefore as non-JSON.
            String lowerContentType = (contentType == null ? "" : contentType).toLowerCase(Locale.ROOT);
            // A non-JSON answer means SharePoint served its login page.
            if (!StringsKt.contains(lowerContentType, "json", false)) {
                throw new AuthException("WEB_SESSION_AUTH_REQUIRED",
                        "SharePoint je vratio stranicu za prijavu. Dovrsite prijavu i pokusajte ponovno.");
            }
            InputStream inputStream = connection.getInputStream();
            // The body is capped at 4 MiB and read completely before the connection is closed;
            // parsing happens afterwards.
            byte[] bytes = readLimited(inputStream, 4194304);
            body = new String(bytes, Charsets.UTF_8);
        } finally {
            connection.disconnect();
        }
        // A missing "value" array yields an empty list, and entries that are not objects are
        // skipped rather than causing a failure.
        JSONArray array = new JSONObject(body).optJSONArray("value");
        if (array == null) {
            return CollectionsKt.emptyList();
        }
        IntRange indices = RangesKt.until(0, array.length());
        ArrayList list = new ArrayList<>();
        Iterator iterator = indices.iterator();
        while (true) {
            IntIterator indexIterator = (IntIterator) iterator;
            if (!indexIterator.hasNext()) {
                return list;
            }
            JSONObject object = array.optJSONObject(indexIterator.nextInt());
            if (object != null) {
                list.add(object);
            }
        }
    }

    /**
     * Wraps the callback and request in a CallbackTask and queues it on the single worker thread;
     * the method returns at once without waiting.
     */
    public final void submitTask(sa.o_2 request, Function0 callback) {
        CallbackTask callbackTask = new CallbackTask(callback, this, request, 25);
        this.executor.execute(callbackTask);
    }
}
