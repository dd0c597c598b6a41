// Stand-in for MapLibre's LocationComponent (minified name): k its animator coordinator, a its map.
package org.maplibre.android.location;

public class v_2 {
    public AnimatorCoordinator k;
    public MapHandle a;

    /** The map the component draws on. */
    public static class MapHandle {
        public Object cameraPosition;

        /** getCameraPosition(). */
        public Object f() {
            return cameraPosition;
        }
    }

    /** The component's location animators. */
    public static class AnimatorCoordinator {
        /** resetAllCameraAnimations(cameraPosition, isGpsNorth); the stand-in runs no animation. */
        public void h(Object cameraPosition, boolean isGpsNorth) {
        }
    }
}
