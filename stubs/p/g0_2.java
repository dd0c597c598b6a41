// Stand-in for AndroidX Biometric's FingerprintDialogFragment (minified name): the fields its state observer reads.
package p;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

public class g0_2 {
    public Context context;
    public Handler A0;
    public androidx.lifecycle.y_2 B0;
    public ViewModel C0;
    public int D0;
    public int E0;
    public ImageView F0;
    public TextView G0;

    /** getContext(). */
    public Context n() {
        return context;
    }

    /** The biometric view model: y is the fingerprint dialog's previous state. */
    public static class ViewModel {
        public int y;
    }
}
