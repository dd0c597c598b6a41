// Stand-in for a MapLibre offline callback interface.
package callbacks;

import org.maplibre.android.offline.OfflineRegion;

public interface MergeCallback {
    void onMerge(OfflineRegion[] offlineRegions);

    void onError(String error);
}
