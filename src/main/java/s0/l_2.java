package s0;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the lecture-recording call while LectureRecordingActivity is open, and turns the path the
 * screen returns into the channel's reply (ChannelDispatcher.e).
 */
public final class l_2 {
    public final Context context;

    /** The channel result waiting for the recording screen; null when no recording is open. */
    public Object q_2;

    public l_2(Context context) {
        this.context = context;
    }

    /**
     * The recording at `path`, or null unless it is a file directly in the app's
     * lecture-recordings folder. Canonical paths resolve ".." and symbolic links, so a path that
     * only looks as if it were in the folder fails.
     */
    public final File i(String path) {
        try {
            File directory = new File(context.getFilesDir(), "lecture-recordings").getCanonicalFile();
            File file = new File(path).getCanonicalFile();
            return directory.equals(file.getParentFile()) && file.isFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The reply for a recording: path, size in bytes and, when the screen wrote one, the slides
     * manifest beside it (lecture-<uuid>.mp4 has lecture-<uuid>.slides.json). An empty file gives
     * null.
     */
    public static Map I(File file) {
        long size = file.length();
        if (size <= 0) {
            return null;
        }
        LinkedHashMap recording = new LinkedHashMap();
        recording.put("path", file.getPath());
        recording.put("size", size);
        String name = file.getName();
        int extension = name.lastIndexOf('.');
        File slides = new File(file.getParentFile(),
                (extension < 0 ? name : name.substring(0, extension)) + ".slides.json");
        if (slides.isFile()) {
            recording.put("slidesPath", slides.getPath());
        }
        return recording;
    }
}
