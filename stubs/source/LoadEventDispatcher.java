// Stand-in for the media player's MediaSourceEventListener.EventDispatcher (load events of a media source).
package source;

import java.io.IOException;

public class LoadEventDispatcher {
    // The media player's listeners are not part of the stand-in, so the events go nowhere.

    public void loadStarted(LoadEventInfo info, int dataType, int trackType, Object trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeUs, long mediaEndTimeUs, int retryCount) {
    }

    public void loadCompleted(LoadEventInfo info, int dataType) {
    }

    public void loadCanceled(LoadEventInfo info, int dataType) {
    }

    public void loadError(LoadEventInfo info, int dataType, IOException error, boolean wasCanceled) {
    }
}
