// Stand-in for MapLibre's ConnectivityReceiver (minified name): c = instance, b = deactivate.
package org.maplibre.android.net;

import android.content.Context;

public class b_2 {
    private static b_2 instance;

    public boolean active = true;

    public static synchronized b_2 c(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    public void b() {
        this.active = false;
    }
}
