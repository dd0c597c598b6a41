// Stand-in for Kotlin's File extension properties (kotlin.io.FilesKt); hands on to kotlin-stdlib.
package files;

import java.io.File;

import kotlin.io.FilesKt;

public final class FileExtensions {
    private FileExtensions() {
    }

    /** The part of the file name after the last dot, or "" when there is none. */
    public static String extension(File file) {
        return FilesKt.getExtension(file);
    }
}
