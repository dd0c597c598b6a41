package material;

import app.sharepoint.LectureMaterialSource;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the lecture material from the screen's extras. Anything that is not an https media link
 * with a ticket, or not one of the three document types the screen can show, gives no material.
 */
public final class MaterialSourceFactory {
    /** PDF and plain text open in the material screen; PPTX opens in an outside app. */
    private static final List<String> CONTENT_TYPES = Arrays.asList(
            "application/pdf",
            "text/plain",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation");

    private MaterialSourceFactory() {
    }

    public static LectureMaterialSource create(String title, String url, String contentType) {
        if (title == null || url == null
                || !CONTENT_TYPES.contains(contentType)) {
            return null;
        }
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception error) {
            return null;
        }
        // Only https. The raw path must be one media id and the raw query exactly one ticket,
        // e.g. https://host/api/v1/training/learning/media/<uuid>?ticket=aaa.bbb.ccc
        if (!"https".equals(uri.getScheme()) || uri.getHost() == null) {
            return null;
        }
        String path = uri.getRawPath();
        String query = uri.getRawQuery();
        if (path == null || query == null
                || !LectureMaterialSource.MEDIA_PATH_PATTERN.matches(path)
                || !LectureMaterialSource.TICKET_PATTERN.matches(query)) {
            return null;
        }
        return new LectureMaterialSource(title, uri, contentType);
    }
}
