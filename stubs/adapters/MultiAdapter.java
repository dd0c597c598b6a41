// Stand-in for Play services' merged small-callback class: kind 8 is the document scanner's failure listener; the one-argument form is the Play services client of an API.
package adapters;

import android.app.Activity;
import android.content.Context;

import tasks.OnFailureListener;

public final class MultiAdapter implements OnFailureListener {
    public final int kind;
    public final Object target;

    /** The Play services-backed client on the context. */
    public MultiAdapter(Context context) {
        this.kind = 0;
        this.target = context;
    }

    public MultiAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFailure(Exception exception) {
        // Kind 8: the scan failed, so the scanner activity ends cancelled.
        Activity activity = (Activity) this.target;
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
