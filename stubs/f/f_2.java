// Stand-in for AndroidX Activity's ActivityResultLauncher with its registry's part (minified name): starts the contract's Intent for a result and hands the activity's answer to the callback.
package f;

import android.app.Activity;
import android.content.Intent;

public class f_2 {
    public final Activity activity;
    public final g.g_2 contract;
    public final b_2 callback;
    public final int requestCode;

    public f_2(Activity activity, g.g_2 contract, b_2 callback, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    /** launch(input). */
    public void a(Object input) {
        activity.startActivityForResult(contract.a(activity, input), requestCode);
    }

    /** For the activity's onActivityResult: true when the request code is this launcher's and the callback got the result. */
    public boolean b(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        callback.e(contract.c(resultCode, data));
        return true;
    }
}
