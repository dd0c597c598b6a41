// Stand-in for MapLibre's MapView (minified name).
package org.maplibre.android.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class g0_2 extends FrameLayout {
    public g0_2(Context context) {
        super(context);
    }
}
