// Stand-in for MapLibre's OfflineRegionStatus (download progress of a region).
package org.maplibre.android.offline;

public class OfflineRegionStatus {
}
