// Stand-in for MapLibre's OfflineRegion; only the fields the app's tasks read and write.
package org.maplibre.android.offline;

import org.maplibre.android.storage.FileSource;

public class OfflineRegion {
    public boolean d;
    public final FileSource b;
    public byte[] f;

    public OfflineRegion(FileSource fileSource, byte[] metadata) {
        this.b = fileSource;
        this.f = metadata;
    }

    public interface OfflineRegionObserver {
        void mapboxTileCountLimitExceeded(long limit);
    }
}
