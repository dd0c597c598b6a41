/*
 * Holds a tile count and, when run, reports it to the offline region observer's tile-count-limit
 * callback, or does nothing if no observer was given.
 */
package app.tasks;

import org.maplibre.android.offline.OfflineRegion;

public final class TileLimitNotifier implements Runnable {
    public final long tileCount;
    public final OfflineRegion.OfflineRegionObserver observer;

    public TileLimitNotifier(OfflineRegion.OfflineRegionObserver offlineRegionObserver, long tileCount) {
        this.observer = offlineRegionObserver;
        this.tileCount = tileCount;
    }

    @Override
    public void run() {
        if (this.observer != null) {
            this.observer.mapboxTileCountLimitExceeded(this.tileCount);
        }
    }
}
