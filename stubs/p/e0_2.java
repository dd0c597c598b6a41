// Stand-in for AndroidX Biometric's FingerprintDialogFragment.Api21Impl (minified name); hands on to AnimatedVectorDrawable.
package p;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

public final class e0_2 {
    private e0_2() {
    }

    /** startAnimation(drawable). */
    public static void a(Drawable drawable) {
        if (drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).start();
        }
    }
}
