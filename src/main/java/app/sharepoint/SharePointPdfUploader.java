/*
 * Uploads a local PDF to a SharePoint folder over the REST API, and can archive older files in
 * that folder. invoke() first checks the file: its canonical location, size and PDF content, then
 * the target name and content type. It then fetches a form digest and hashes the file with
 * SHA-256. It skips the upload when an identical file is already at the target. When archive rules
 * are given, it picks old unprotected files, confirms the upload by hash, hands those files to
 * archiveFiles and may move the upload to a name without its hash suffix. Each rule failure goes
 * to ErrorReporter and returns null; a success returns a result map.
 */
package app.sharepoint;

import android.content.Context;

import errors.ErrorReporter;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Each instance carries one upload request in its fields; calling invoke() runs it once and yields
 * a Map or null.
 */
public final class SharePointPdfUploader implements Function0 {
    /**
     * Gives invoke() the Android context, its connections and the remote helpers (listing,
     * hashing, archiving, requests).
     */
    public final SharePointClient client;
    /**
     * Local path chosen by the caller; it can be null or blank, which invoke() rejects before
     * touching the file system.
     */
    public final String filePath;
    /**
     * Raw target folder; it passes through normalizeFolder, and the result prefixes every remote
     * path as folder + "/" + name.
     */
    public final String serverFolder;
    public final String fileName;
    /**
     * Must equal "application/pdf" exactly, compared case-sensitively, or the upload is refused.
     */
    public final String contentType;
    /**
     * Null turns off archiving and suffix stripping. Otherwise it must hold "enabled" =
     * Boolean.TRUE, an ISO-8601 "before" instant and a "protectedFiles" list of maps.
     */
    public final Map archiveRules;

    /**
     * Stores the arguments without any checks; all validation is deferred to invoke().
     */
    public SharePointPdfUploader(SharePointClient client, String filePath, String serverFolder, String fileName, String contentType, Map archiveRules) {
        this.client = client;
        this.filePath = filePath;
        this.serverFolder = serverFolder;
        this.fileName = fileName;
        this.contentType = contentType;
        this.archiveRules = archiveRules;
    }

    @Override
    public final Object invoke() {
        // The single try lets checked exceptions, such as IOException from canonicalisation or
        // HTTP calls, leave through sneakyThrow.
        try {
            SharePointClient client = this.client;
            Context context = client.activity;
            String selectedPath = this.filePath;
            if (selectedPath == null || StringsKt.isBlank(selectedPath)) {
                ErrorReporter.report("SHAREPOINT_FILE_INVALID", "PDF nije odabran.");
                return null;
            }
            // Canonicalising resolves "..", "." and symbolic links first, so the prefix test below
            // sees the real location.
            File canonicalFile = new File(selectedPath).getCanonicalFile();
            // Only files inside the app's own storage directories may be uploaded.
            Iterable dirs = ArraysKt.filterNotNull(new File[]{context.getFilesDir(), context.getCacheDir(), context.getExternalCacheDir(), context.getExternalFilesDir(null)});
            ArrayList<File> allowedDirs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dirs, 10));
            Iterator it = dirs.iterator();
            while (it.hasNext()) {
                // Directories are canonicalised too, so both sides of the prefix comparison use
                // the same resolved form.
                allowedDirs.add(((File) it.next()).getCanonicalFile());
            }
            if (!allowedDirs.isEmpty()) {
                Iterator<File> dirIterator = allowedDirs.iterator();
                // The loop ends on the first directory whose prefix matches: it then either
                // uploads or reports a block. If no directory matches, the block at the top of the
                // loop is reported.
                while (true) {
                    if (!dirIterator.hasNext()) {
                        ErrorReporter.report("SHAREPOINT_FILE_BLOCKED", "PDF mora biti u sigurnoj mapi aplikacije.");
                        return null;
                    }
                    File dir = dirIterator.next();
                    String dirPath = dir.getPath();
                    // The trailing separator stops a sibling from passing. For example,
                    // "/data/files2/a.pdf" does not start with "/data/files/", while
                    // "/data/files/a.pdf" does.
                    String dirPrefix = StringsKt.trimEnd(dirPath, File.separatorChar) + File.separator;
                    String canonicalPath = canonicalFile.getPath();
                    if (StringsKt.startsWith(canonicalPath, dirPrefix, false)) {
                        // Directories, missing paths and zero-length files fall through to the
                        // block report below this branch.
                        if (canonicalFile.isFile() && canonicalFile.length() > 0) {
                            // 26214400 bytes is 25 × 1024 × 1024, so a file of exactly 25 MiB is
                            // still accepted.
                            if (canonicalFile.length() > 26214400) {
                                ErrorReporter.report("SHAREPOINT_FILE_TOO_LARGE", "PDF je prevelik za slanje.");
                                return null;
                            }
                            SharePointClient.verifyPdf(canonicalFile, "SHAREPOINT_FILE_NOT_PDF");
                            final String folder = SharePointClient.normalizeFolder(this.serverFolder);
                            String requestedName = this.fileName;
                            // Surrounding whitespace is trimmed first, so " a.pdf " is checked and
                            // uploaded as "a.pdf".
                            String name = requestedName != null ? StringsKt.trim(requestedName).toString() : "";
                            // The name must be 1 to 180 characters and end in ".pdf" in any letter
                            // case. For example, "Report.PDF" passes and "report.pdf.txt" fails.
                            if (name.length() == 0 || name.length() > 180 || !StringsKt.endsWith(name, ".pdf", true)) {
                                ErrorReporter.report("SHAREPOINT_FILENAME_BLOCKED", "Naziv SharePoint PDF-a nije valjan.");
                                return null;
                            }
                            for (int i = 0; i < name.length(); i++) {
                                char ch = name.charAt(i);
                                // Rejects each listed path or URL-special character and every
                                // control character below a space.
                                if (StringsKt.contains("\\/:*?\"<>|#%", ch, false) || ch < ' ') {
                                    ErrorReporter.report("SHAREPOINT_FILENAME_BLOCKED", "Naziv SharePoint PDF-a nije valjan.");
                                    return null;
                                }
                            }
                            if (name.equals(".") || name.equals("..")) {
                                ErrorReporter.report("SHAREPOINT_FILENAME_BLOCKED", "Naziv SharePoint PDF-a nije valjan.");
                                return null;
                            }
                            if (!Intrinsics.areEqual(this.contentType, "application/pdf")) {
                                ErrorReporter.report("SHAREPOINT_CONTENT_TYPE_BLOCKED", "Dopusteno je slanje samo PDF dokumenata.");
                                return null;
                            }
                            // Request a form digest for the following write requests.
                            HttpURLConnection connection = client.openConnection(SharePointClient.buildSiteUrl("/_api/contextinfo", null), "POST");
                            String digestResponse;
                            try {
                                connection.setDoOutput(true);
                                // A fixed length of zero plus closing the stream sends an empty
                                // POST body before the response is read.
                                connection.setFixedLengthStreamingMode(0);
                                connection.setRequestProperty("Accept", "application/json;odata=nometadata");
                                CloseableKt.closeFinally(connection.getOutputStream(), null);
                                final int responseCode = connection.getResponseCode();
                                if (responseCode < 200 || responseCode >= 300) {
                                    throw SharePointClient.httpFailure(responseCode, "SHAREPOINT_DIGEST_FAILED");
                                }
                                // The response body is read with a limit of 1048576 bytes (1 MiB)
                                // and decoded as UTF-8.
                                digestResponse = new String(SharePointClient.readLimited(connection.getInputStream(), 1048576), Charsets.UTF_8);
                            } finally {
                                // The finally block disconnects the connection even when the
                                // status check throws.
                                connection.disconnect();
                            }
                            // optString yields "" when FormDigestValue is absent, which the blank
                            // check rejects.
                            final String digest = new JSONObject(digestResponse).optString("FormDigestValue");
                            // The digest travels as the X-RequestDigest header on the upload and
                            // move requests, so a blank or oversized value stops the run before
                            // any write.
                            if (StringsKt.isBlank(digest) || digest.length() > 4096) {
                                ErrorReporter.report("SHAREPOINT_DIGEST_INVALID", "SharePoint nije vratio valjanu potvrdu sesije.");
                                return null;
                            }
                            final String sha256 = SharePointClient.sha256Hex(canonicalFile);
                            // A name ending in " (<first 16 hex digits of the hash>).pdf" maps to the same name without that suffix.
                            int flags = RegexOption.IGNORE_CASE.getValue();
                            Pattern pattern = Pattern.compile(" \\(([0-9a-f]{16})\\)(\\.pdf)$",
                                    (flags & Pattern.CASE_INSENSITIVE) != 0 ? flags | Pattern.UNICODE_CASE : flags);
                            Matcher matcher = pattern.matcher(name);
                            // find(0) searches from the start of the name; the "$" anchor ties any
                            // match to the end of the name.
                            final a2.d_2 matchResult = !matcher.find(0) ? null : new a2.d_2(matcher, name);
                            // Stripping needs archive rules plus hex digits that equal the first
                            // 16 characters of sha256 in a case-sensitive compare. For example,
                            // "plan (0123456789abcdef).pdf" becomes "plan.pdf" when the hash
                            // starts with those digits. Otherwise finalName stays equal to name.
                            final String finalName = this.archiveRules != null && matchResult != null && StringsKt.equals((String) ((hc.e_2) matchResult.M()).get(1), StringsKt.take(sha256, 16), false)
                                    ? StringsKt.take(name, RangesKt.until(((Matcher) matchResult.p).start(), ((Matcher) matchResult.p).end()).getFirst()) + ((hc.e_2) matchResult.M()).get(2)
                                    : name;
                            // True only when stripping changed the name and the remote file
                            // already at the stripped name hashes equal to this file, so that file
                            // can stand in for the upload.
                            final boolean strippedExists = !finalName.equals(name) && Intrinsics.areEqual(
                                    client.hashRemoteFile(canonicalFile.length(), folder + "/" + finalName),
                                    sha256);
                            // This is the remote name that must hold the new content after the
                            // upload step. It is the stripped name when that file already matches,
                            // and the requested name otherwise.
                            final String uploadedName = strippedExists ? finalName : name;
                            Map archiveRules = this.archiveRules;
                            List filesToArchive;
                            if (archiveRules != null) {
                                Instant instant;
                                try {
                                    Object before = archiveRules.get("before");
                                    // A missing, non-string or unparseable "before" leaves instant
                                    // null, which the check below turns into a reported failure.
                                    instant = Instant.parse(before instanceof String ? (String) before : null);
                                } catch (Exception e) {
                                    instant = null;
                                }
                                Object protectedFiles = archiveRules.get("protectedFiles");
                                Iterable protectedList = protectedFiles instanceof List ? (List) protectedFiles : null;
                                // All three conditions are required. A disabled rule, a bad cutoff
                                // or a non-list "protectedFiles" reports failure before any remote
                                // write.
                                if (!Intrinsics.areEqual(archiveRules.get("enabled"), Boolean.TRUE) || instant == null || protectedList == null) {
                                    ErrorReporter.report("SHAREPOINT_ARCHIVE_FAILED", "Nevaljano pravilo arhiviranja.");
                                    return null;
                                }

                                final ArrayList protectedNames = new ArrayList<>();
                                Iterator protectedIterator = protectedList.iterator();
                                while (protectedIterator.hasNext()) {
                                    Object item = protectedIterator.next();
                                    String protectedName = null;
                                    Map map = item instanceof Map ? (Map) item : null;
                                    // A single entry that is not a map fails the whole run. A map
                                    // with a non-string "name" is simply skipped.
                                    if (map == null) {
                                        ErrorReporter.report("SHAREPOINT_ARCHIVE_FAILED", "Nevaljan popis zaštićenih datoteka.");
                                        return null;
                                    }
                                    Object folderValue = map.get("folder");
                                    String protectedFolder = folderValue instanceof String ? (String) folderValue : null;
                                    // Entries count only when their folder equals the normalised
                                    // folder exactly, with letter case significant. Their names
                                    // are lowercased for the checks below.
                                    if (StringsKt.equals(protectedFolder, folder, false)) {
                                        Object nameValue = map.get("name");
                                        if (nameValue instanceof String) {
                                            protectedName = (String) nameValue;
                                        }
                                        if (protectedName != null) {
                                            protectedName = protectedName.toLowerCase(Locale.ROOT);
                                        }
                                    }
                                    if (protectedName != null) {
                                        protectedNames.add(protectedName);
                                    }
                                }
                                Set keepNames = new LinkedHashSet<>(protectedNames);
                                String lowerName = name.toLowerCase(Locale.ROOT);
                                // The requested name is always kept, so the upload target itself
                                // is never archived.
                                keepNames.add(lowerName);
                                if (strippedExists) {
                                    String lowerFinalName = finalName.toLowerCase(Locale.ROOT);
                                    keepNames.add(lowerFinalName);
                                } else if (!finalName.equals(name)) {
                                    String lowerFinalName = finalName.toLowerCase(Locale.ROOT);
                                    // When the stripped name exists with other content, it is
                                    // taken out of the kept set. The old file there can then be
                                    // archived before the move into that name, since archiveFiles
                                    // runs first.
                                    keepNames.remove(lowerFinalName);
                                }
                                // Archive only unprotected files created and modified before the cutoff.
                                ArrayList folderFiles = client.listFolderItems(folder, "Files");
                                ArrayList candidates = new ArrayList();
                                Iterator fileIterator = folderFiles.iterator();
                                while (fileIterator.hasNext()) {
                                    // Timestamps that are missing or fail to parse stay null,
                                    // which leaves that file out of the candidates.
                                    JSONObject fileJson = (JSONObject) fileIterator.next();
                                    String existingName = fileJson.optString("Name");
                                    Instant created = null;
                                    try {
                                        created = Instant.parse(fileJson.optString("TimeCreated"));
                                    } catch (Exception e) {
                                    }
                                    Instant modified = null;
                                    try {
                                        modified = Instant.parse(fileJson.optString("TimeLastModified"));
                                    } catch (Exception e) {
                                    }
                                    if (!StringsKt.isBlank(existingName)) {
                                        String lowerExistingName = existingName.toLowerCase(Locale.ROOT);
                                        if (!keepNames.contains(lowerExistingName)) {
                                            String serverRelativeUrl = fileJson.optString("ServerRelativeUrl");
                                            // The exact, case-sensitive URL match keeps only
                                            // entries whose path is this folder followed by their
                                            // own name.
                                            if (StringsKt.equals(serverRelativeUrl, folder + "/" + existingName, false)) {
                                                // Both timestamps must be strictly before the
                                                // cutoff; a file created or changed exactly at the
                                                // cutoff is kept.
                                                if (created != null && modified != null && created.isBefore(instant) && modified.isBefore(instant)) {
                                                    candidates.add(fileJson);
                                                }
                                            }
                                        }
                                    }
                                }
                                filesToArchive = candidates;
                            } else {
                                filesToArchive = CollectionsKt.emptyList();
                            }
                            URL uploadUrl = SharePointClient.buildSiteUrl(
                                    "/_api/web/GetFolderByServerRelativePath(decodedurl='" + SharePointClient.escapeQuotes(folder) + "')/Files/AddUsingPath(decodedurl='" + StringsKt.replace(name, "'", "''", false) + "',overwrite=false)",
                                    null);
                            // Without archive rules, the remote hash is not checked beforehand; an
                            // existing file is detected only through the 409 branch below.
                            boolean existing = strippedExists || (archiveRules != null && Intrinsics.areEqual(
                                    client.hashRemoteFile(canonicalFile.length(), folder + "/" + name),
                                    sha256));
                            // When the upload is skipped, the status stays 200 and is reported as
                            // such in the result map.
                            int status = 200;
                            if (!existing) {
                                final HttpURLConnection uploadConnection = client.openConnection(uploadUrl, "POST");
                                try {
                                    uploadConnection.setDoOutput(true);
                                    // The declared length equals the file size, so every byte must
                                    // be written before the response is read.
                                    uploadConnection.setFixedLengthStreamingMode(canonicalFile.length());
                                    uploadConnection.setRequestProperty("Accept", "application/json;odata=nometadata");
                                    uploadConnection.setRequestProperty("Content-Type", "application/pdf");
                                    uploadConnection.setRequestProperty("X-RequestDigest", digest);
                                    final BufferedOutputStream outputStream = new BufferedOutputStream(uploadConnection.getOutputStream());
                                    try {
                                        final FileInputStream fileInputStream = new FileInputStream(canonicalFile);
                                        try {
                                            final byte[] buffer = new byte[8192];
                                            for (int read = fileInputStream.read(buffer); read >= 0; read = fileInputStream.read(buffer)) {
                                                outputStream.write(buffer, 0, read);
                                            }
                                        } catch (Throwable readError) {
                                            // closeFinally closes the input stream and keeps any
                                            // close error as a suppressed one, so the read error
                                            // stays the one thrown.
                                            CloseableKt.closeFinally(fileInputStream, readError);
                                            throw readError;
                                        }
                                        fileInputStream.close();
                                    } catch (Throwable writeError) {
                                        CloseableKt.closeFinally(outputStream, writeError);
                                        throw writeError;
                                    }
                                    // Closing flushes the buffered bytes that are still pending.
                                    // Without this, the fixed-length body would be incomplete when
                                    // getResponseCode runs.
                                    outputStream.close();
                                    status = uploadConnection.getResponseCode();
                                } finally {
                                    uploadConnection.disconnect();
                                }
                            }
                            // A conflict counts as success only when the remote file under the
                            // requested name has the same hash. In that case, existing becomes
                            // true and httpStatus stays 409.
                            if (status == 409) {
                                if (Intrinsics.areEqual(client.hashRemoteFile(canonicalFile.length(), folder + "/" + name), sha256)) {
                                    existing = true;
                                } else {
                                    ErrorReporter.report("SHAREPOINT_FILE_EXISTS", "Na SharePointu vec postoji drugaciji PDF s istim nazivom.");
                                    return null;
                                }
                            } else if (200 > status || status >= 300) {
                                throw SharePointClient.httpFailure(status, "SHAREPOINT_UPLOAD_FAILED");
                            }
                            // Verifies the content at uploadedName before archiving. On a
                            // mismatch, nothing in the folder has been archived or moved yet.
                            if (archiveRules != null) {
                                if (!Intrinsics.areEqual(
                                        client.hashRemoteFile(canonicalFile.length(), folder + "/" + uploadedName),
                                        sha256)) {
                                    ErrorReporter.report("SHAREPOINT_UPLOAD_FAILED", "Novi PDF nije potvrđen. Postojeće datoteke nisu premještene.");
                                    return null;
                                }
                                try {
                                    client.archiveFiles(folder, digest, filesToArchive);
                                    // Move the uploaded file to its final name and verify it by id and hash.
                                    if (!uploadedName.equals(finalName)) {
                                        // UniqueId and ETag are read before the move, so the moved
                                        // file can be matched to the one that was uploaded.
                                        JSONObject uploadedInfo = SharePointClient.sendRequestWithDefaults(client, SharePointClient.buildSiteUrl(SharePointClient.fileByPathEndpoint(folder + "/" + uploadedName), "$select=UniqueId,ETag"), null, 14);
                                        if (uploadedInfo == null) {
                                            throw new AuthException("SHAREPOINT_ARCHIVE_FAILED", "PDF nije dostupan za završni naziv.");
                                        }
                                        String rawUniqueId = uploadedInfo.optString("UniqueId");
                                        // Braces are stripped, and the id must then be exactly 36
                                        // hex digits or dashes before it is placed inside the URL.
                                        String uniqueId = StringsKt.replace(StringsKt.replace(rawUniqueId, "{", "", false), "}", "", false);
                                        Pattern idPattern = Pattern.compile("[0-9a-fA-F-]{36}");
                                        if (!idPattern.matcher(uniqueId).matches()) {
                                            throw new AuthException("SHAREPOINT_ARCHIVE_FAILED", "Nije potvrđen identitet PDF-a.");
                                        }
                                        // The destination path is sent as an aliased parameter
                                        // rather than written into the URL path.
                                        URL moveUrl = SharePointClient.buildAliasedUrl("/_api/web/GetFileById('" + uniqueId + "')/MoveToUsingPath(decodedUrl=@destination,moveOperations=0)", "destination", folder + "/" + finalName);
                                        String etag = uploadedInfo.optString("ETag");
                                        // A non-blank ETag is passed to sendRequest; a blank one
                                        // becomes null.
                                        client.sendRequest(moveUrl, "POST", digest, StringsKt.isBlank(etag) ? null : etag);
                                        JSONObject movedInfo = SharePointClient.sendRequestWithDefaults(client, SharePointClient.buildSiteUrl(SharePointClient.fileByPathEndpoint(folder + "/" + finalName), "$select=UniqueId"), null, 14);
                                        // The move counts as done only if the final name has the
                                        // same UniqueId as before and the same SHA-256 as the
                                        // local file.
                                        if (!Intrinsics.areEqual(movedInfo != null ? movedInfo.optString("UniqueId") : null, uploadedInfo.optString("UniqueId"))
                                                || !Intrinsics.areEqual(
                                                        client.hashRemoteFile(canonicalFile.length(), folder + "/" + finalName),
                                                sha256)) {
                                            throw new AuthException("SHAREPOINT_ARCHIVE_FAILED", "Završni PDF nije potvrđen.");
                                        }
                                    }
                                } catch (Exception e) {
                                    String message = e.getMessage();
                                    // Every failure in archiving or moving is rethrown as
                                    // SHAREPOINT_ARCHIVE_FAILED, with the cause's message
                                    // appended. The upload itself has already happened at this
                                    // point.
                                    throw new AuthException("SHAREPOINT_ARCHIVE_FAILED", "Novi PDF je poslan. Arhiviranje nije dovršeno; pokušaj ponovno. " + (message == null ? "" : message));
                                }
                            }
                            Pair[] entries = new Pair[5];
                            // Without archive rules, finalName always equals the trimmed requested
                            // name.
                            entries[0] = new Pair("fileName", finalName);
                            entries[1] = new Pair("size", Long.valueOf(canonicalFile.length()));
                            entries[2] = new Pair("sha256", sha256);
                            entries[3] = new Pair("httpStatus", Integer.valueOf(status));
                            entries[4] = new Pair("existing", Boolean.valueOf(existing));
                            return MapsKt.mapOf(entries);
                        }
                        ErrorReporter.report("SHAREPOINT_FILE_BLOCKED", "PDF mora biti u sigurnoj mapi aplikacije.");
                        return null;
                    }
                }
            }
            ErrorReporter.report("SHAREPOINT_FILE_BLOCKED", "PDF mora biti u sigurnoj mapi aplikacije.");
            return null;
        } catch (Throwable thrown) {
            // Checked exceptions leave invoke() unchanged even though it declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
