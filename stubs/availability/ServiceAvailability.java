// Stand-in for Play services' GoogleApiAvailabilityLight (is Play services installed and recent).
package availability;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ServiceAvailability {
    public static final ServiceAvailability INSTANCE = new ServiceAvailability();

    /** 0 (SUCCESS) when Play services is installed at minVersion or later, 2 when older, 1 when missing. */
    public int check(Context context, int minVersion) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return info.getLongVersionCode() >= minVersion ? 0 : 2;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
