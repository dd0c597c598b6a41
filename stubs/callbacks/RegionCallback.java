// Stand-in for a MapLibre offline callback interface.
package callbacks;

import org.maplibre.android.offline.OfflineRegion;

public interface RegionCallback {
    void onCreate(OfflineRegion offlineRegion);

    void onError(String error);
}
