/*
 * Passes each window-insets event for a view to LectureRecordingActivity.applyWindowInsets,
 * together with the activity it was built for, and hands the same insets object back.
 */
package app.sharepoint;

import android.view.View;
import android.view.WindowInsets;

import com.galnonia.mobile.LectureRecordingActivity;

public final class RecordingInsetsListener implements View.OnApplyWindowInsetsListener {
    public final LectureRecordingActivity activity;

    public RecordingInsetsListener(LectureRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        LectureRecordingActivity.applyWindowInsets(this.activity, view, insets);
        // The insets are returned as received, so this listener changes none of them itself.
        return insets;
    }
}
