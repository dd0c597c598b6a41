// Stand-in for AndroidX Lifecycle's ReportFragment (minified name): the fragment each activity carries below API 29.
package androidx.lifecycle;

import android.app.Fragment;

public class n0_2 extends Fragment {
    public static int p;
    /** The process listener told about this activity's lifecycle. */
    public Object o;
}
