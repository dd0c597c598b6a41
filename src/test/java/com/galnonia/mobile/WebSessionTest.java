/*
 * Exercises the app's web-session method channel end to end against a local HTTPS server on port
 * 443, which is started once per class with one session token. Before each test, cookies for both
 * hosts are reset to that token and a fresh app host is started, so every test begins signed in.
 * Each test then calls channel methods and checks either the result map or the error code and
 * message. The tests cover cookie sync, sign-in probes, folder listing, PDF download with redirect
 * and content checks, the mapping from HTTP status to error code, upload input checks, and
 * archiving before upload. Helpers build the argument maps and generate distinct PDFs with their
 * hashes, so saved bytes can be compared exactly.
 */
package com.galnonia.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import server.WebSessionServer;

/** The web-session channel against the stand-in SharePoint / IS ZNR server on this machine's port 443. */
@RunWith(RobolectricTestRunner.class)
public class WebSessionTest {
    /**
     * Channel name passed with every call and send.
     */
    private static final String CH = "galnonia/web_session";
    private static final String SP = "tenant.sharepoint.example";
    private static final String IS = "isznr.gov.hr";
    /**
     * The only library root that listing and upload accept; the tests show that other site paths,
     * paths with "..", paths with "//" and null are all refused with a BLOCKED code.
     */
    private static final String LIB = "/sites/team_site/Shared Documents";
    /**
     * Timestamps for putFile. The archive rules use a 2025-01-01 cutoff, and a file whose fourth
     * putFile argument is NEW is kept, as fresh.pdf shows.
     */
    private static final Instant OLD = Instant.parse("2020-01-01T00:00:00Z");
    private static final Instant NEW = Instant.parse("2030-01-01T00:00:00Z");
    private static WebSessionServer server;
    /**
     * One server session shared by all tests as the FedAuth and JSESSIONID cookie value; tests
     * that need a signed-out state overwrite or remove the cookies themselves.
     */
    private static String token;
    private AppHost app;

    @BeforeClass
    public static void startServer() throws Exception {
        // The keystore path must be supplied as the websession.keystore system property; without
        // it Paths.get receives null and the whole class fails before any test runs.
        server = WebSessionServer.start(443, Paths.get(System.getProperty("websession.keystore")),
                "changeit".toCharArray(), Files.createTempDirectory("websession"));
        token = server.newSession();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        // Drops canned responses set by earlier tests, so an override from respond() applies only
        // within the test that set it.
        server.clearResponses();
        CookieManager cookies = CookieManager.getInstance();
        // Cookies are cleared and then set for both hosts before AppHost.start, so the app sees a
        // signed-in state from its first request.
        cookies.removeAllCookies(null);
        cookies.setCookie("https://" + SP, "FedAuth=" + token);
        cookies.setCookie("https://" + IS, "JSESSIONID=" + token);
        app = AppHost.start();
    }

    @Test
    public void syncWebSessionCookiesAcceptsAndAnswersOnUiThread() throws Exception {
        // Cookie acceptance is switched off first, so the later acceptCookie check proves the
        // method turned it back on.
        CookieManager.getInstance().setAcceptCookie(false);
        sa.o_2 reply = app.send(CH, "syncWebSessionCookies", null);
        // send does not wait; the reply is absent for 500 ms because nothing runs the main looper.
        // The next await passes AppHost::idle so queued UI-thread work runs while it waits.
        assertFalse("answered off the UI thread", reply.await(500));
        assertTrue(reply.await(30_000, AppHost::idle));
        assertEquals(true, reply.result);
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void probeSharePointTrueOnlyForSignedInUser() throws Exception {
        // A valid session gives true; each following step gives false in a different way: an
        // expired cookie (403), no cookie at all, and a 200 JSON body with no user.
        assertEquals(true, call("probeSharePoint").result);
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().setCookie("https://" + SP, "FedAuth=expired");
        assertEquals(false, call("probeSharePoint").result); // the site answers 403 (sign-in)
        CookieManager.getInstance().removeAllCookies(null);
        assertEquals(false, call("probeSharePoint").result); // no cookie: nothing is sent
        CookieManager.getInstance().setCookie("https://" + SP, "FedAuth=" + token);
        server.respond(SP, "/sites/team_site/_api/web/currentuser", 200, "application/json", "{\"odata.null\":true}");
        assertEquals(false, call("probeSharePoint").result); // JSON without a user
    }

    @Test
    public void probeIsznrTellsListingFromLoginAndBlocksOtherUrls() throws Exception {
        // A listing URL with a trailing slash on the IS host counts as signed in; a redirect to
        // /saml-login counts as signed out, not as an error.
        assertEquals(true, call("probeIsznr", "probeUrl", "https://" + IS + "/record/ro/").result);
        CookieManager.getInstance().setCookie("https://isznrtest.gov.hr", "JSESSIONID=expired");
        assertEquals(false, call("probeIsznr", "probeUrl", "https://isznrtest.gov.hr/record/zos/").result);
        server.respond(IS, "/record/fc/", 302, null, (byte[]) null, "Location", "/saml-login");
        assertEquals(false, call("probeIsznr", "probeUrl", "https://" + IS + "/record/fc/").result);
        // Blocked cases, in order: no trailing slash, a query string, and the SharePoint host.
        for (String url : new String[] {"https://" + IS + "/record/ro", "https://" + IS + "/record/ro/?a=1", "https://" + SP + "/record/ro/"}) {
            assertError("WEB_SESSION_URL_BLOCKED", call("probeIsznr", "probeUrl", url));
        }
    }

    @Test
    public void listSharePointFolderGivesFoldersAndFiles() throws Exception {
        String folder = LIB + "/Popis";
        server.mkdirs(folder + "/Pod");
        server.putFile(folder + "/a.pdf", new byte[] {1, 2, 3}, OLD, OLD);
        // The input has a trailing slash, but the returned serverRelativePath has none.
        Map<?, ?> list = (Map<?, ?>) call("listSharePointFolder", "targetServerRelativePath", folder + "/").result;
        assertEquals("Popis", list.get("name"));
        assertEquals(folder, list.get("serverRelativePath"));
        assertEquals(folder + "/Pod", ((Map<?, ?>) ((List<?>) list.get("folders")).get(0)).get("serverRelativePath"));
        Map<?, ?> file = (Map<?, ?>) ((List<?>) list.get("files")).get(0);
        assertEquals("a.pdf", file.get("name"));
        assertEquals(3L, file.get("size"));
        assertEquals(false, list.get("truncated"));
        for (String bad : new String[] {"/sites/team_site/Other", LIB + "/../Other", LIB + "//x", null}) {
            assertError("SHAREPOINT_FOLDER_BLOCKED", call("listSharePointFolder", "targetServerRelativePath", bad));
        }
    }

    @Test
    public void listingDropsEntriesOutsideFolderAndFlagsTruncation() throws Exception {
        String folder = LIB + "/Veliki";
        // The first entry's URL only shares a string prefix with the folder ("...VelikiX"), so it
        // must be dropped. Of the 201 entries, the 200 real children are kept and truncated is
        // true.
        StringBuilder json = new StringBuilder("{\"value\":[{\"Name\":\"x\",\"ServerRelativeUrl\":\"" + folder + "X\"}");
        for (int i = 0; i < 200; i++) json.append(",{\"Name\":\"f").append(i).append("\",\"ServerRelativeUrl\":\"").append(folder).append("/f").append(i).append("\"}");
        // Only the Folders endpoint is overridden; mkdirs below lets the server answer the rest of
        // the listing for this folder.
        server.respond(SP, "/sites/team_site/_api/web/GetFolderByServerRelativePath(decodedurl='" + folder + "')/Folders",
                200, "application/json", json.append("]}").toString());
        server.mkdirs(folder);
        Map<?, ?> list = (Map<?, ?>) call("listSharePointFolder", "targetServerRelativePath", folder).result;
        assertEquals(200, ((List<?>) list.get("folders")).size());
        assertEquals(true, list.get("truncated"));
    }

    @Test
    public void downloadIsznrPdfFollowsRedirectAndSavesPdf() throws Exception {
        byte[] pdf = pdf();
        server.putRecord(IS, "ro", 7, pdf);
        Map<?, ?> got = (Map<?, ?>) call("downloadIsznrPdf", "generateRecordUrl", "https://" + IS + "/record/ro/7/generate-record").result;
        File saved = new File((String) got.get("filePath"));
        // Canonical files are compared, so the saved file must resolve to exactly the
        // web-session-downloads folder in the cache dir.
        assertEquals(new File(app.activity.getCacheDir(), "web-session-downloads").getCanonicalFile(), saved.getParentFile());
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
        assertEquals((long) pdf.length, got.get("size"));
        assertEquals(sha256(pdf), got.get("sha256"));
    }

    @Test
    public void downloadChecksRedirectsBodyAndUrl() throws Exception {
        // A valid cookie for the test host ensures the cross-host redirect below is refused
        // because of the host, not because no cookie is present.
        CookieManager.getInstance().setCookie("https://isznrtest.gov.hr", "JSESSIONID=" + token);
        server.putRecord(IS, "ro", 20, pdf());
        server.putRecord("isznrtest.gov.hr", "ro", 20, pdf());
        // Record 20 redirects generate→hop1→hop2→hop3→hop4→document, which is 5 redirects. Record
        // 21 starts at hop0 and needs 6.
        redirect("/record/ro/20/generate-record", "/hop/1");
        redirect("/record/ro/21/generate-record", "/hop/0");
        for (int i = 0; i < 4; i++) redirect("/hop/" + i, "/hop/" + (i + 1));
        redirect("/hop/4", "/record/ro/20/document");
        assertEquals("success", download(20).outcome); // five redirects are followed
        assertError("ISZNR_REDIRECT_LIMIT", download(21)); // the sixth is refused
        redirect("/record/ro/22/generate-record", "/saml-login?returnTo=x");
        assertError("WEB_SESSION_AUTH_REQUIRED", download(22));
        // A redirect to another host is refused even though that host has a valid cookie.
        redirect("/record/ro/23/generate-record", "https://isznrtest.gov.hr/record/ro/20/document");
        assertError("WEB_SESSION_AUTH_REQUIRED", download(23));
        // A 302 with no Location header is treated as invalid rather than as a sign-in redirect.
        server.respond(IS, "/record/ro/24/generate-record", 302, null, (byte[]) null);
        assertError("ISZNR_REDIRECT_INVALID", download(24));
        server.respond(IS, "/record/ro/25/generate-record", 200, "text/html", "<html>prijava</html>");
        assertError("WEB_SESSION_AUTH_REQUIRED", download(25));
        // One body has no PDF header; the next has the header but no %%EOF marker.
        server.putRecord(IS, "ro", 26, "not a pdf".getBytes());
        assertError("ISZNR_RESPONSE_NOT_PDF", download(26));
        server.putRecord(IS, "ro", 27, "%PDF-1.4 without end marker".getBytes());
        assertError("ISZNR_RESPONSE_NOT_PDF", download(27));
        // Only the file from record 20 remains, so each rejected download has been removed from
        // the cache folder.
        assertEquals(1, new File(app.activity.getCacheDir(), "web-session-downloads").list().length); // rejected ones deleted
        // Blocked: a record id with a leading zero, an explicit port, and the SharePoint host.
        for (String url : new String[] {"https://" + IS + "/record/ro/020/generate-record", "https://" + IS + ":8443/record/ro/20/generate-record",
                "https://" + SP + "/record/ro/20/generate-record"}) {
            assertError("ISZNR_URL_BLOCKED", call("downloadIsznrPdf", "generateRecordUrl", url));
        }
    }

    @Test
    public void httpStatusesMapToCodes() throws Exception {
        String folder = LIB + "/Statusi";
        String api = "/sites/team_site/_api/web/GetFolderByServerRelativePath(decodedurl='" + folder + "')/Folders";
        // Neither a canned response nor a created folder exists, so the listing reports not found.
        assertError("SHAREPOINT_FOLDER_NOT_FOUND", list(folder));
        // Each row holds the status, the content type and the expected code. For SharePoint, 401,
        // 403, a redirect and an HTML 200 all mean sign-in is required, and only 500 is a listing
        // failure.
        Object[][] cases = {{401, null, "WEB_SESSION_AUTH_REQUIRED"}, {403, null, "WEB_SESSION_AUTH_REQUIRED"},
                {302, null, "WEB_SESSION_AUTH_REQUIRED"}, {500, null, "SHAREPOINT_FOLDER_LIST_FAILED"},
                {200, "text/html", "WEB_SESSION_AUTH_REQUIRED"}};
        for (Object[] c : cases) {
            // Every response carries a Location header pointing at the SharePoint sign-in form, so
            // the 302 row is a real sign-in redirect.
            server.respond(SP, api, (Integer) c[0], (String) c[1], "x", "Location", "https://" + SP + "/_forms/default.aspx");
            assertError((String) c[2], list(folder));
        }
        // Unlike SharePoint, a 403 from the IS host gets its own FORBIDDEN code instead of
        // AUTH_REQUIRED.
        Object[][] isznr = {{401, "WEB_SESSION_AUTH_REQUIRED"}, {403, "ISZNR_FORBIDDEN"}, {500, "ISZNR_DOWNLOAD_FAILED"}};
        for (Object[] c : isznr) {
            server.respond(IS, "/record/zos/3/generate-record", (Integer) c[0], "text/plain", "x");
            assertError((String) c[1], call("downloadIsznrPdf", "generateRecordUrl", "https://" + IS + "/record/zos/3/generate-record"));
        }
        // For the probe, 403 and 500 are errors, while 401 only reports false.
        server.respond(IS, "/record/zoop/", 403, "text/plain", "x");
        assertError("ISZNR_FORBIDDEN", call("probeIsznr", "probeUrl", "https://" + IS + "/record/zoop/"));
        server.respond(IS, "/record/zoop/", 500, "text/plain", "x");
        assertError("ISZNR_SESSION_FAILED", call("probeIsznr", "probeUrl", "https://" + IS + "/record/zoop/"));
        server.respond(IS, "/record/zoop/", 401, "text/plain", "x");
        assertEquals(false, call("probeIsznr", "probeUrl", "https://" + IS + "/record/zoop/").result);
    }

    @Test
    public void authExceptionKeepsCodeAndMessageOtherFailuresAreGeneric() throws Exception {
        // A blocked-folder error keeps its specific code and its user-facing message.
        sa.o_2 blocked = list("/sites/team_site/Other");
        assertError("SHAREPOINT_FOLDER_BLOCKED", blocked);
        assertEquals("SharePoint mapa nije dopustena.", blocked.errorMessage);
        String folder = LIB + "/Kvar";
        // Malformed JSON in a 200 reply gives only the generic WEB_SESSION_FAILED code.
        server.respond(SP, "/sites/team_site/_api/web/GetFolderByServerRelativePath(decodedurl='" + folder + "')/Folders",
                200, "application/json", "{not json");
        assertError("WEB_SESSION_FAILED", list(folder));
    }

    @Test
    public void uploadSharePointPdfStoresFileAndTreatsSameConflictAsExisting() throws Exception {
        String folder = LIB + "/Slanje";
        server.mkdirs(folder);
        byte[] pdf = pdf();
        File file = appFile("izvjesce.pdf", pdf);
        // A null content type is replaced with application/pdf by the upload helper. The returned
        // fileName keeps the requested casing, not the local file's.
        Map<?, ?> up = (Map<?, ?>) upload(file, folder, "Izvjesce.pdf", null).result;
        assertEquals("Izvjesce.pdf", up.get("fileName"));
        assertEquals((long) pdf.length, up.get("size"));
        assertEquals(sha256(pdf), up.get("sha256"));
        assertEquals(200, up.get("httpStatus"));
        assertEquals(false, up.get("existing"));
        assertArrayEquals(pdf, Files.readAllBytes(server.sharePointFile(folder + "/Izvjesce.pdf")));
        // Sending identical bytes again gets a 409 from the server, and this is reported as
        // success with existing set to true.
        Map<?, ?> again = (Map<?, ?>) upload(file, folder, "Izvjesce.pdf", null).result;
        assertEquals(409, again.get("httpStatus"));
        assertEquals(true, again.get("existing"));
        // pdf() stamps a nanoTime title, so this file's bytes differ, and the same 409 becomes a
        // FILE_EXISTS error.
        assertError("SHAREPOINT_FILE_EXISTS", upload(appFile("drugi.pdf", pdf()), folder, "Izvjesce.pdf", null));
    }

    @Test
    public void uploadBlocksBadInputBeforeAnyRequest() throws Exception {
        String folder = LIB + "/Blok";
        byte[] pdf = pdf();
        File outside = Files.createTempFile("outside", ".pdf").toFile();
        Files.write(outside.toPath(), pdf);
        // This folder's path is the files-dir path plus "2", so it shares the string prefix; it
        // must still be refused as outside the app's files.
        File sibling = new File(app.activity.getFilesDir().getPath() + "2", "a.pdf");
        sibling.getParentFile().mkdirs();
        Files.write(sibling.toPath(), pdf);
        File good = appFile("dobar.pdf", pdf);
        // The request count is taken here and must be unchanged at the end, so every rejection
        // below happens before any HTTP request.
        int before = server.requests().size();
        assertError("SHAREPOINT_FILE_INVALID", upload(null, folder, "a.pdf", "application/pdf"));
        assertError("SHAREPOINT_FILE_BLOCKED", upload(outside, folder, "a.pdf", "application/pdf"));
        assertError("SHAREPOINT_FILE_BLOCKED", upload(sibling, folder, "a.pdf", "application/pdf"));
        // An empty file is blocked outright instead of failing the PDF check.
        assertError("SHAREPOINT_FILE_BLOCKED", upload(appFile("prazan.pdf", new byte[0]), folder, "a.pdf", "application/pdf"));
        assertError("SHAREPOINT_FILE_NOT_PDF", upload(appFile("kratak.pdf", "%PDF".getBytes()), folder, "a.pdf", "application/pdf"));
        // %%EOF followed by 4096 zero bytes puts the marker outside the last 4 KiB, so the PDF
        // check fails.
        assertError("SHAREPOINT_FILE_NOT_PDF", upload(appFile("rep.pdf", concat("%PDF-1.4\n%%EOF".getBytes(), new byte[4096])), folder, "a.pdf", "application/pdf"));
        // the end marker within the last 4 KiB passes the PDF check, so the next check answers
        assertError("SHAREPOINT_CONTENT_TYPE_BLOCKED", upload(appFile("kraj.pdf", concat("%PDF-1.4\n%%EOF".getBytes(), new byte[4000])), folder, "a.pdf", "text/plain"));
        assertError("SHAREPOINT_FOLDER_BLOCKED", upload(good, "/sites/team_site/Drugo", "a.pdf", "application/pdf"));
        // Refused names: not .pdf, a slash, a '#', and a 181-character name.
        for (String name : new String[] {"a.txt", "a/b.pdf", "a#.pdf", "x".repeat(177) + ".pdf"}) {
            assertError("SHAREPOINT_FILENAME_BLOCKED", upload(good, folder, name, "application/pdf"));
        }
        assertEquals(before, server.requests().size());
    }

    @Test
    public void archiveMovesOldUnprotectedFilesAndRenamesHashedName() throws Exception {
        String f = LIB + "/Arhiviranje";
        byte[] pdf = pdf();
        String hash = sha256(pdf);
        // Setup for the archive rules. old.pdf is protected only in LIB, not in this folder, so it
        // still moves. keep.pdf is protected by "KEEP.pdf", so case is ignored. dup.pdf clashes
        // with arhiva/dup.pdf, so it moves under its uniqueId suffix. fresh.pdf has the NEW
        // timestamp and stays.
        server.putFile(f + "/old.pdf", "o".getBytes(), OLD, OLD);
        server.putFile(f + "/Report.pdf", "r".getBytes(), OLD, OLD);
        server.putFile(f + "/dup.pdf", "d".getBytes(), OLD, OLD);
        server.putFile(f + "/arhiva/dup.pdf", "a".getBytes(), OLD, OLD);
        server.putFile(f + "/keep.pdf", "k".getBytes(), OLD, OLD);
        server.putFile(f + "/fresh.pdf", "n".getBytes(), OLD, NEW);
        String dupId = server.uniqueId(f + "/dup.pdf");
        Map<String, Object> rules = AppHost.args("enabled", true, "before", "2025-01-01T00:00:00Z",
                "protectedFiles", List.of(AppHost.args("folder", f, "name", "KEEP.pdf"), AppHost.args("folder", LIB, "name", "old.pdf")));
        // The name "Report (" plus the first 16 hex digits of the content hash is stored as plain
        // Report.pdf, and the older Report.pdf is first moved to arhiva.
        Map<?, ?> up = (Map<?, ?>) upload(appFile("r.pdf", pdf), f, "Report (" + hash.substring(0, 16) + ").pdf", "application/pdf", rules).result;
        assertEquals("Report.pdf", up.get("fileName"));
        assertArrayEquals(pdf, Files.readAllBytes(server.sharePointFile(f + "/Report.pdf")));
        for (String moved : new String[] {"old.pdf", "Report.pdf", "dup (" + dupId + ").pdf"}) {
            assertTrue(moved, Files.exists(server.sharePointFile(f + "/arhiva/" + moved)));
        }
        // The listing is read straight from the server's disk; only the new upload, the archive
        // folder and the two kept files remain.
        assertEquals("[Report.pdf, arhiva, fresh.pdf, keep.pdf]", names(f));
        // Each of these rule sets fails the upload: archiving disabled, a date with no time, and a
        // protected entry given as a string instead of a folder/name map.
        Object[] badRules = {AppHost.args("enabled", false, "before", "2025-01-01T00:00:00Z", "protectedFiles", List.of()),
                AppHost.args("enabled", true, "before", "2025-01-01", "protectedFiles", List.of()),
                AppHost.args("enabled", true, "before", "2025-01-01T00:00:00Z", "protectedFiles", List.of("keep.pdf"))};
        for (Object bad : badRules) {
            assertError("SHAREPOINT_ARCHIVE_FAILED", upload(appFile("n.pdf", pdf()), f, "novi.pdf", "application/pdf", bad));
        }
        // A failed archive step leaves no uploaded file behind.
        assertFalse(Files.exists(server.sharePointFile(f + "/novi.pdf")));
    }

    @Test
    public void archiveListingFollowsPagesAndChecksNextLink() throws Exception {
        String f = LIB + "/Stranice";
        // 500 recent files sort before zz-old.pdf, so the only old file is on the second page of
        // 500.
        for (int i = 0; i < 500; i++) server.putFile(String.format("%s/a%03d.pdf", f, i), new byte[] {1}, OLD, NEW);
        server.putFile(f + "/zz-old.pdf", new byte[] {2}, OLD, OLD); // on the second page of 500
        Map<String, Object> rules = AppHost.args("enabled", true, "before", "2025-01-01T00:00:00Z", "protectedFiles", List.of());
        assertEquals("success", upload(appFile("p.pdf", pdf()), f, "p.pdf", "application/pdf", rules).outcome);
        assertTrue(Files.exists(server.sharePointFile(f + "/arhiva/zz-old.pdf"))); // arhiva created, page 2 read
        // Each next link must be refused: a different host, a site path outside this folder's
        // Files endpoint, and a relative link.
        String[] nextLinks = {"https://attacker.example/sites/team_site/_api/x", "/sites/team_site/elsewhere", "Files?$skiptoken=1"};
        // The "elsewhere" path is given a valid empty page, so a refusal cannot come from a 404.
        server.respond(SP, "/sites/team_site/elsewhere", 200, "application/json", "{\"value\":[]}");
        for (int i = 0; i < nextLinks.length; i++) {
            String g = LIB + "/Veza" + i;
            server.mkdirs(g);
            String api = "/sites/team_site/_api/web/GetFolderByServerRelativePath(decodedUrl='" + g + "')/Files";
            // The second case uses the "@odata.nextLink" key and the others use "odata.nextLink",
            // so both spellings must be read.
            server.respond(SP, api, 200, "application/json", "{\"value\":[],\"" + (i == 1 ? "@" : "") + "odata.nextLink\":\"" + nextLinks[i] + "\"}");
            assertError("SHAREPOINT_ARCHIVE_FAILED", upload(appFile("v.pdf", pdf()), g, "v.pdf", "application/pdf", rules));
            assertFalse(Files.exists(server.sharePointFile(g + "/v.pdf")));
            // For the relative link, exactly two Files requests with a query must name Veza2, and
            // the upload still fails.
            if (i == 2) assertEquals(2, server.requests().stream().filter(r -> r.contains("/Files?")).filter(r -> r.contains("Veza2")).count());
        }
    }

    // ------------------------------------------------------------------ helpers

    private sa.o_2 call(String method, Object... keysAndValues) throws InterruptedException {
        // AppHost.args turns alternating keys and values into the argument map.
        return app.call(CH, method, AppHost.args(keysAndValues));
    }

    private sa.o_2 list(String folder) throws InterruptedException {
        return call("listSharePointFolder", "targetServerRelativePath", folder);
    }

    private sa.o_2 download(int id) throws InterruptedException {
        return call("downloadIsznrPdf", "generateRecordUrl", "https://" + IS + "/record/ro/" + id + "/generate-record");
    }

    private sa.o_2 upload(File file, String folder, String name, String type, Object... archive) throws InterruptedException {
        // A null file becomes a null filePath. The optional trailing argument becomes
        // archiveOptions, or null when it is absent.
        return call("uploadSharePointPdf", "filePath", file == null ? null : file.getPath(), "targetServerRelativePath", folder,
                "fileName", name, "contentType", type == null ? "application/pdf" : type, "archiveOptions", archive.length == 0 ? null : archive[0]);
    }

    private static void redirect(String path, String location) {
        // A 302 with no body whose only header is Location.
        server.respond(IS, path, 302, null, (byte[]) null, "Location", location);
    }

    private static void assertError(String code, sa.o_2 reply) {
        // The reply's toString is used as the failure message, so a wrong outcome or code shows
        // the whole reply.
        assertEquals(reply.toString(), "error", reply.outcome);
        assertEquals(reply.toString(), code, reply.errorCode);
    }

    private File appFile(String name, byte[] content) throws Exception {
        // Files written here lie inside the app's files dir, which the upload path check requires.
        File file = new File(app.activity.getFilesDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    private static String names(String folder) throws Exception {
        // Sorted file names in List.toString form, e.g. "[Report.pdf, arhiva]".
        try (var files = Files.list(server.sharePointFile(folder))) {
            return files.map(p -> p.getFileName().toString()).sorted().toList().toString();
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static byte[] pdf() throws Exception {
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            // The nanoTime title gives each call different bytes and a different SHA-256, which
            // the conflict and archive tests rely on.
            document.getDocumentInformation().setTitle("Zapisnik " + System.nanoTime());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    private static String sha256(byte[] data) throws Exception {
        // HexFormat.of() gives 64 lowercase hex digits, the form compared with the replies' sha256
        // values and used in hashed file names.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
    }
}
