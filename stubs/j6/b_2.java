// Stand-in for Play services' LocationCallback (minified name).
package j6;

import com.google.android.gms.location.LocationResult;

public class b_2 {
    /** onLocationResult(result). */
    public void b(LocationResult result) {
    }
}
