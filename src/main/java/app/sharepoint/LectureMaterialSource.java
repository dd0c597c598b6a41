/*
 * Value type for one downloadable lecture material: title, URI and expected MIME type, with
 * field-wise equals and hashCode; extension() turns the type into the cached file's suffix.
 */
package app.sharepoint;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import java.net.URI;

public final class LectureMaterialSource {
    /**
     * Anchored at both ends: the path must be exactly the media prefix followed by one 8-4-4-4-12
     * hex UUID.
     */
    public static final Regex MEDIA_PATH_PATTERN = new Regex("^/api/v1/training/learning/media/[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    /**
     * The whole query must be ticket= plus three dot-separated segments of letters, digits, '_' or
     * '-'; e.g. ticket=a.b.c matches, ticket=a.b does not.
     */
    public static final Regex TICKET_PATTERN = new Regex("^ticket=[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+$");
    public final String contentType;
    public final URI uri;
    public final String title;

    public LectureMaterialSource(String title, URI uri, String contentType) {
        this.title = title;
        this.uri = uri;
        this.contentType = contentType;
    }

    public final String extension() {
        String contentType = this.contentType;
        if (Intrinsics.areEqual(contentType, "application/pdf")) {
            return "pdf";
        }
        // Any other type, including null, falls back to pptx.
        return Intrinsics.areEqual(contentType, "text/plain") ? "txt" : "pptx";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LectureMaterialSource)) {
            return false;
        }
        LectureMaterialSource other = (LectureMaterialSource) obj;
        return this.title.equals(other.title) && this.uri.equals(other.uri) && Intrinsics.areEqual(this.contentType, other.contentType);
    }

    @Override
    public final int hashCode() {
        // Computes ((title*31)+uri)*31+contentType, over the same fields as equals.
        return this.contentType.hashCode() + ((this.uri.hashCode() + (this.title.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LectureMaterialSource(title=");
        sb.append(this.title);
        sb.append(", uri=");
        sb.append(this.uri);
        sb.append(", contentType=");
        return unnamed.StringConcat.finish(sb, this.contentType, ")");
    }
}
