// Stand-in for androidx.core's ContextCompat permission check; hands on to Context.checkSelfPermission.
package compat;

import android.content.Context;

public final class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
