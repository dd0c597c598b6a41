// Stand-in for a MapLibre offline callback interface.
package callbacks;

import org.maplibre.android.offline.OfflineRegionStatus;

public interface StatusCallback {
    void onStatus(OfflineRegionStatus status);

    void onError(String error);
}
