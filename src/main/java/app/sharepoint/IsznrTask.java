/*
 * Runs one of three blocking jobs against remote servers and returns the result as a plain object,
 * with the job chosen by the kind field. Kind 0 requests one fixed IS ZNR record page over HTTPS
 * and returns whether the client's cookie session is signed in. Kind 1 asks the SharePoint REST
 * API for a folder's subfolders and files and returns them as maps. Other kinds follow redirects
 * to download a record PDF into the app cache and return its path, size and SHA-256. All branches
 * use the same client for connections and store cookies after each response, and any throwable
 * leaves invoke without being declared.
 */
package app.sharepoint;

import errors.Errors;
import matching.MatcherResult;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/*
 * Background work of the SharePoint client: kind 0 checks the IS ZNR web session,
 * kind 1 lists a SharePoint folder, any other kind downloads an official IS ZNR PDF.
 */
public final class IsznrTask implements Function0 {
    /**
     * Selects the branch: 0 is the session check, 1 is the folder listing, and any other value is
     * the PDF download.
     */
    public final int kind;
    public final SharePointClient client;
    /**
     * Holds the page URL for kind 0, the folder path for kind 1, and the PDF URL otherwise; the
     * URL branches treat null as an empty string.
     */
    public final String argument;

    public IsznrTask(SharePointClient client, String argument, int kind) {
        this.kind = kind;
        this.client = client;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // Everything runs inside one try so that checked exceptions from I/O and URI handling can
        // be rethrown through sneakyThrow.
        try {
            switch (this.kind) {
                case 0: {
                    String target = this.argument;
                    // A null argument becomes an empty string, which the check below then blocks
                    // instead of failing with a null pointer.
                    if (target == null) {
                        target = "";
                    }
                    // A string that cannot be parsed leaves uri null, and the check below treats
                    // null as blocked.
                    URI uri = null;
                    try {
                        uri = new URI(target);
                    } catch (Exception ignored) {
                    }
                    if (uri == null || !Intrinsics.areEqual(uri.getScheme(), "https") || !CollectionsKt.listOf(new String[]{"isznr.gov.hr", "isznrtest.gov.hr"}).contains(uri.getHost()) || uri.getUserInfo() != null || ((uri.getPort() != -1 && uri.getPort() != 443) || uri.getQuery() != null || uri.getFragment() != null || !CollectionsKt.listOf(new String[]{"/record/ro/", "/record/fc/", "/record/zos/", "/record/zoop/"}).contains(uri.getPath()))) {
                        // A blocked target is reported and yields null instead of an exception.
                        Errors.report("WEB_SESSION_URL_BLOCKED", "IS ZNR odrediste nije dopusteno.");
                        return null;
                    }
                    try {
                        URL url = uri.toURL();
                        HttpURLConnection connection = this.client.openConnection(url, "GET");
                        boolean sessionActive;
                        try {
                            connection.setRequestProperty("Accept", "text/html");
                            connection.connect();
                            int responseCode = connection.getResponseCode();
                            // Cookies are stored before the status is examined, so cookies set on
                            // a 401 or a redirect response are still kept.
                            this.client.storeCookies(connection, uri);
                            // A 401 or any 3xx counts as no active session and is returned as
                            // false rather than thrown.
                            if (responseCode == 401 || (300 <= responseCode && responseCode < 400)) {
                                sessionActive = false;
                            } else if (responseCode == 403) {
                                // A 403 is thrown rather than returned as false, so the caller can
                                // tell a signed-in user without access apart from a signed-out
                                // one.
                                throw new AuthException("ISZNR_FORBIDDEN", "IS ZNR ne dopušta pristup zapisnicima ovom korisniku (HTTP 403).");
                            } else if (200 <= responseCode && responseCode < 300) {
                                // A 2xx response only counts if it is HTML; for example text/html;
                                // charset=utf-8 passes, and application/json throws.
                                String contentType = connection.getContentType();
                                if (contentType == null) {
                                    contentType = "";
                                }
                                String lowerContentType = contentType.toLowerCase(Locale.ROOT);
                                if (!StringsKt.contains(lowerContentType, "text/html", false)) {
                                    throw new AuthException("ISZNR_SESSION_FAILED", "IS ZNR nije potvrdio prijavu. Pokušajte ponovno.");
                                }
                                InputStream inputStream = connection.getInputStream();
                                // At most 1048576 bytes are requested through readLimited, and
                                // they are decoded as UTF-8 whatever charset the header declares.
                                String body = new String(SharePointClient.readLimited(inputStream, 1048576), Charsets.UTF_8);
                                int flags = RegexOption.IGNORE_CASE.getValue();
                                // When the flag includes case-insensitive matching, Unicode
                                // case folding is added as well.
                                if ((flags & Pattern.CASE_INSENSITIVE) != 0) {
                                    flags |= Pattern.UNICODE_CASE;
                                }
                                // This matches an href or action attribute whose value contains
                                // /login or /saml-login followed by a slash, a question mark or
                                // the closing quote, or any password input; for example
                                // href="/auth/saml-login?x" matches, but href="/loginpage" does
                                // not.
                                Pattern loginPattern = Pattern.compile("(?:href|action)\\s*=\\s*[\"'][^\"']*/(?:saml-login|login)(?:[/?\"'])|type\\s*=\\s*[\"']password[\"']", flags);
                                // A login link or password field means the session is not signed in yet
                                sessionActive = !loginPattern.matcher(body).find();
                            } else {
                                // Any other status, such as a 500, is turned into an exception by
                                // httpFailure under this code.
                                throw SharePointClient.httpFailure(responseCode, "ISZNR_SESSION_FAILED");
                            }
                            return Boolean.valueOf(sessionActive);
                        } finally {
                            // Disconnecting in finally releases the connection both on return and
                            // when an exception is thrown.
                            connection.disconnect();
                        }
                    } catch (AuthException e) {
                        // An AuthException with this code, from any call above, means the same as
                        // a missing session and is returned as false; every other AuthException
                        // propagates.
                        if (Intrinsics.areEqual(e.code, "WEB_SESSION_AUTH_REQUIRED")) {
                            return Boolean.FALSE;
                        }
                        throw e;
                    }
                }
                case 1: {
                    // The normalized path is used both in the REST URLs and as the prefix that
                    // filters the results below.
                    String folderPath = SharePointClient.normalizeFolder(this.argument);
                    // Quotes are escaped so the path can sit inside the single-quoted decodedurl
                    // literal.
                    String escapedPath = SharePointClient.escapeQuotes(folderPath);
                    String foldersEndpoint = "/_api/web/GetFolderByServerRelativePath(decodedurl='" + escapedPath + "')/Folders";
                    // The query keeps only four fields, orders the folders by name and asks for at
                    // most 200 of them.
                    Iterable folderItems = this.client.fetchValueList(foldersEndpoint, "$select=Name,ServerRelativeUrl,TimeLastModified,ItemCount&$orderby=Name&$top=200");
                    // The initial capacity comes from the source size, or 10 when that size is
                    // unknown.
                    ArrayList folders = new ArrayList(CollectionsKt.collectionSizeOrDefault(folderItems, 10));
                    Iterator it = folderItems.iterator();
                    while (it.hasNext()) {
                        JSONObject item = (JSONObject) it.next();
                        Pair[] entries = new Pair[4];
                        // optString yields an empty string for a missing field, and the filter
                        // below then drops entries with a blank name.
                        String name = item.optString("Name");
                        entries[0] = new Pair("name", name);
                        String serverRelativeUrl = item.optString("ServerRelativeUrl");
                        entries[1] = new Pair("serverRelativePath", serverRelativeUrl);
                        // A missing ItemCount becomes 0.
                        entries[2] = new Pair("itemCount", Integer.valueOf(item.optInt("ItemCount", 0)));
                        String modifiedAt = item.optString("TimeLastModified");
                        entries[3] = new Pair("modifiedAt", modifiedAt);
                        folders.add(MapsKt.mapOf(entries));
                    }
                    ArrayList visibleFolders = new ArrayList();
                    Iterator folderIterator = folders.iterator();
                    while (folderIterator.hasNext()) {
                        Object next = folderIterator.next();
                        Map map = (Map) next;
                        // Only entries with a non-blank name and a path under folderPath plus a
                        // slash are kept, compared case-sensitively; with folderPath
                        // /sites/a/Docs, /sites/a/Docs/Reports is kept but /sites/a/Docs2/x is
                        // dropped.
                        if (!StringsKt.isBlank(String.valueOf(map.get("name"))) && StringsKt.startsWith(String.valueOf(map.get("serverRelativePath")), folderPath.concat("/"), false)) {
                            visibleFolders.add(next);
                        }
                    }
                    // Files use the same endpoint shape, with Length instead of ItemCount and a
                    // limit of 500.
                    Iterable fileItems = this.client.fetchValueList("/_api/web/GetFolderByServerRelativePath(decodedurl='" + escapedPath + "')/Files", "$select=Name,ServerRelativeUrl,TimeLastModified,Length&$orderby=Name&$top=500");
                    ArrayList files = new ArrayList(CollectionsKt.collectionSizeOrDefault(fileItems, 10));
                    Iterator fileItemIterator = fileItems.iterator();
                    while (fileItemIterator.hasNext()) {
                        JSONObject item = (JSONObject) fileItemIterator.next();
                        Pair[] entries = new Pair[4];
                        String name = item.optString("Name");
                        entries[0] = new Pair("name", name);
                        String serverRelativeUrl = item.optString("ServerRelativeUrl");
                        entries[1] = new Pair("serverRelativePath", serverRelativeUrl);
                        // Length becomes the size as a long, defaulting to 0 when absent.
                        entries[2] = new Pair("size", Long.valueOf(item.optLong("Length", 0L)));
                        String modifiedAt = item.optString("TimeLastModified");
                        entries[3] = new Pair("modifiedAt", modifiedAt);
                        files.add(MapsKt.mapOf(entries));
                    }
                    ArrayList visibleFiles = new ArrayList();
                    Iterator fileIterator = files.iterator();
                    while (fileIterator.hasNext()) {
                        Object next = fileIterator.next();
                        Map map = (Map) next;
                        // Files are filtered with the same name and prefix rule as folders.
                        if (!StringsKt.isBlank(String.valueOf(map.get("name"))) && StringsKt.startsWith(String.valueOf(map.get("serverRelativePath")), folderPath.concat("/"), false)) {
                            visibleFiles.add(next);
                        }
                    }
                    // The display name is the last path segment, for example Docs from
                    // /sites/a/Docs; a path without a slash is used whole.
                    int lastSlash = StringsKt.lastIndexOf(folderPath, '/', StringsKt.getLastIndex(folderPath), false);
                    String folderName = folderPath;
                    if (lastSlash != -1) {
                        folderName = folderPath.substring(lastSlash + 1, folderPath.length());
                    }
                    Pair nameEntry = new Pair("name", folderName);
                    Pair pathEntry = new Pair("serverRelativePath", folderPath);
                    Pair foldersEntry = new Pair("folders", visibleFolders);
                    Pair filesEntry = new Pair("files", visibleFiles);
                    // The listing requests are capped at 200 folders and 500 files
                    boolean truncated = folders.size() >= 200 || files.size() >= 500;
                    // The result holds name, serverRelativePath, folders, files and truncated.
                    return MapsKt.mapOf(new Pair[]{nameEntry, pathEntry, foldersEntry, filesEntry, new Pair("truncated", Boolean.valueOf(truncated))});
                }
                default: {
                    // Group 1 of this pattern becomes the record type and group 2 the record id in
                    // the file name below.
                    Regex recordPathPattern = SharePointClient.recordPathPattern;
                    String downloadUrl = this.argument;
                    if (downloadUrl == null) {
                        downloadUrl = "";
                    }
                    URI uri;
                    // Unlike kind 0, a parse failure here is reported under the download's own
                    // code before returning null.
                    try {
                        uri = new URI(downloadUrl);
                    } catch (Exception e) {
                        Errors.report("ISZNR_URL_BLOCKED", "IS ZNR URL nije valjan.");
                        return null;
                    }
                    String host = uri.getHost();
                    String normalizedHost = host != null ? host.toLowerCase(Locale.ROOT) : null;
                    String path = uri.getPath();
                    if (path == null) {
                        path = "";
                    }
                    // The whole path must match the record pattern, not just a part of it.
                    boolean isRecordPath = recordPathPattern.matches(path);
                    if (StringsKt.equals(uri.getScheme(), "https", true) && CollectionsKt.listOf(new String[]{"isznr.gov.hr", "isznrtest.gov.hr"}).contains(normalizedHost) && uri.getUserInfo() == null && (uri.getPort() == -1 || uri.getPort() == 443)) {
                        String query = uri.getQuery();
                        // An empty query, as in a trailing question mark, is accepted, but any
                        // query text, any fragment or a non-record path falls through to the
                        // blocked report.
                        if ((query == null || query.length() == 0) && uri.getFragment() == null && isRecordPath) {
                            // Counts followed redirects; the loop ends only by returning a result
                            // or throwing.
                            int redirects = 0;
                            URI currentUri = uri;
                            while (true) {
                                URL url = currentUri.toURL();
                                HttpURLConnection connection = this.client.openConnection(url, "GET");
                                try {
                                    // Asking for a PDF lets the server answer a missing session
                                    // with a login page, which is detected below by its HTML type.
                                    connection.setRequestProperty("Accept", "application/pdf");
                                    connection.connect();
                                    int responseCode = connection.getResponseCode();
                                    // Cookies are stored against the URI of the current hop, so
                                    // each host along the redirect chain keeps its own cookies.
                                    this.client.storeCookies(connection, currentUri);
                                    if (300 <= responseCode && responseCode < 400) {
                                        // A missing or blank Location header makes the redirect
                                        // unusable and throws.
                                        String location = connection.getHeaderField("Location");
                                        if (location != null) {
                                            location = StringsKt.trim(location).toString();
                                        }
                                        if (location == null) {
                                            location = "";
                                        }
                                        if (location.length() == 0) {
                                            throw new AuthException("ISZNR_REDIRECT_INVALID", "IS ZNR nije vratio valjano odrediste za sluzbeni PDF.");
                                        }
                                        try {
                                            // A relative Location is resolved against the current
                                            // hop; for example /files/x.pdf becomes an absolute
                                            // URL on the current host.
                                            currentUri = currentUri.resolve(location);
                                        } catch (Exception e) {
                                            throw new AuthException("ISZNR_REDIRECT_INVALID", "IS ZNR nije vratio valjano odrediste za sluzbeni PDF.");
                                        }
                                        // A redirect to a login page throws the auth-required
                                        // code, the same code that kind 0 turns into false.
                                        if (SharePointClient.isLoginUri(currentUri)) {
                                            throw new AuthException("WEB_SESSION_AUTH_REQUIRED", "IS ZNR prijava jos nije potvrdena. Dovrsite e-Gradani prijavu i pokusajte ponovno.");
                                        }
                                        // The resolved target is passed to requireAllowedHost with
                                        // the original host before it is ever requested.
                                        SharePointClient.requireAllowedHost(currentUri, uri.getHost());
                                        redirects++;
                                        // Five redirects are followed; the sixth 3xx raises the
                                        // counter to 6 and throws, so at most six requests are
                                        // made.
                                        if (redirects > 5) {
                                            throw new AuthException("ISZNR_REDIRECT_LIMIT", "IS ZNR je vratio previse preusmjeravanja za sluzbeni PDF.");
                                        }
                                    } else if (responseCode == 401) {
                                        // A 401 on any hop means the session has ended.
                                        throw new AuthException("WEB_SESSION_AUTH_REQUIRED", "IS ZNR prijava nije aktivna. Ponovno dovrsite e-Gradani prijavu.");
                                    } else {
                                        if (responseCode == 403) {
                                            throw new AuthException("ISZNR_FORBIDDEN", "IS ZNR ne dopušta pristup ovom zapisniku (HTTP 403). Provjerite korisnika i poveznicu zapisnika.");
                                        }
                                        if (200 <= responseCode && responseCode < 300) {
                                            String contentType = connection.getContentType();
                                            if (contentType == null) {
                                                contentType = "";
                                            }
                                            String lowerContentType = contentType.toLowerCase(Locale.ROOT);
                                            // An HTML body on a 2xx means a login page came back
                                            // instead of the document.
                                            if (StringsKt.contains(lowerContentType, "text/html", false)) {
                                                throw new AuthException("WEB_SESSION_AUTH_REQUIRED", "IS ZNR je vratio stranicu za prijavu umjesto sluzbenog PDF-a.");
                                            }
                                            // A declared length above 26214400 bytes is refused
                                            // before reading; an unknown length of -1 passes and
                                            // is checked while streaming.
                                            if (connection.getContentLengthLong() > 26214400L) {
                                                throw new AuthException("ISZNR_PDF_TOO_LARGE", "IS ZNR PDF je prevelik za sigurno preuzimanje.");
                                            }
                                            // Downloads go into a subfolder of the app cache,
                                            // which is created if it does not exist yet.
                                            File downloadDir = new File(this.client.activity.getCacheDir(), "web-session-downloads");
                                            if (!downloadDir.exists() && !downloadDir.mkdirs()) {
                                                throw new AuthException("ISZNR_CACHE_UNAVAILABLE", "Privremena mapa za IS ZNR PDF nije dostupna.");
                                            }
                                            // The type and id come from the original URL's path,
                                            // not from the final redirect target, falling back to
                                            // record and unknown if no group matches.
                                            String recordPath = uri.getPath();
                                            if (recordPath == null) {
                                                recordPath = "";
                                            }
                                            Matcher matcher = recordPathPattern.toPattern().matcher(recordPath);
                                            MatcherResult match = null;
                                            if (matcher.matches()) {
                                                match = new MatcherResult(matcher, recordPath);
                                            }
                                            String recordType = match != null ? (String) CollectionsKt.getOrNull(match.groupValues(), 1) : null;
                                            if (recordType == null) {
                                                recordType = "record";
                                            }
                                            String recordId = match != null ? (String) CollectionsKt.getOrNull(match.groupValues(), 2) : null;
                                            if (recordId == null) {
                                                recordId = "unknown";
                                            }
                                            StringBuilder sb = new StringBuilder("isznr-");
                                            sb.append(recordType);
                                            sb.append('-');
                                            sb.append(recordId);
                                            sb.append('-');
                                            // createTempFile adds a unique part between the
                                            // isznr-type-id- prefix and .pdf, so downloading the
                                            // same record twice never overwrites an earlier file.
                                            File file = File.createTempFile(sb.toString(), ".pdf", downloadDir);
                                            try {
                                                InputStream inputStream = connection.getInputStream();
                                                BufferedInputStream input = new BufferedInputStream(inputStream);
                                                try {
                                                    FileOutputStream output = new FileOutputStream(file);
                                                    try {
                                                        // Bytes are copied in 8192-byte chunks.
                                                        byte[] buffer = new byte[8192];
                                                        long total = 0L;
                                                        while (true) {
                                                            int read = input.read(buffer);
                                                            if (read < 0) {
                                                                break;
                                                            }
                                                            total += read;
                                                            // The running total is checked before each write, so
                                                            // no more than 26214400 bytes reach the file; a
                                                            // 26214401-byte body throws on the chunk that
                                                            // crosses the limit.
                                                            if (total > 26214400L) {
                                                                throw new AuthException("ISZNR_PDF_TOO_LARGE", "IS ZNR PDF je prevelik za sigurno preuzimanje.");
                                                            }
                                                            output.write(buffer, 0, read);
                                                        }
                                                    } catch (Throwable th) {
                                                        // closeFinally closes the stream and adds any error
                                                        // from closing as suppressed to the original
                                                        // throwable.
                                                        CloseableKt.closeFinally(output, th);
                                                        throw th;
                                                    }
                                                    // The output is closed on success before the PDF is
                                                    // verified, so the check sees the fully flushed
                                                    // file.
                                                    output.close();
                                                } catch (Throwable th) {
                                                    CloseableKt.closeFinally(input, th);
                                                    throw th;
                                                }
                                                input.close();
                                                // The saved bytes must pass verifyPdf, which fails
                                                // under the given code; the catch below then deletes
                                                // the file.
                                                SharePointClient.verifyPdf(file, "ISZNR_RESPONSE_NOT_PDF");
                                                // The result holds the canonical file path, the size
                                                // on disk and the SHA-256 hex digest.
                                                Pair filePathEntry = new Pair("filePath", file.getCanonicalPath());
                                                Pair sizeEntry = new Pair("size", Long.valueOf(file.length()));
                                                String sha256 = SharePointClient.sha256Hex(file);
                                                return MapsKt.mapOf(new Pair[]{filePathEntry, sizeEntry, new Pair("sha256", sha256)});
                                            } catch (Exception e) {
                                                // Partial or rejected downloads are not kept in the cache
                                                file.delete();
                                                throw e;
                                            }
                                        }
                                        // Any other status, such as 1xx or 5xx, is turned into an
                                        // exception by httpFailure.
                                        throw SharePointClient.httpFailure(responseCode, "ISZNR_DOWNLOAD_FAILED");
                                    }
                                } finally {
                                    // Each hop's connection is disconnected, including after a
                                    // redirect and before the next request.
                                    connection.disconnect();
                                }
                            }
                        }
                    }
                    // Reached when the scheme, host, port, user info, query, fragment or path
                    // check above fails.
                    Errors.report("ISZNR_URL_BLOCKED", "IS ZNR URL nije dopusten.");
                    return null;
                }
            }
        } catch (Throwable thrown) {
            // Every throwable is rethrown unchanged, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
