// Stand-in for the geolocator plugin's position callback (minified name).
package ie;

import android.location.Location;

public interface u {
    void a(Location location);

    void b(n4.b_2 errorCode);
}
