/*
 * On each window-insets dispatch, passes the captured container and activity to
 * LectureMaterialActivity.applyWindowInsets. It then returns the insets unchanged, so the dispatch
 * continues with the same values.
 */
package app.sharepoint;

import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.galnonia.mobile.LectureMaterialActivity;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    public final LinearLayout container;

    public final LectureMaterialActivity activity;

    public InsetsListener(LinearLayout linearLayout, LectureMaterialActivity lectureMaterialActivity) {
        this.container = linearLayout;
        this.activity = lectureMaterialActivity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        LectureMaterialActivity.applyWindowInsets(container, activity, view, insets);
        return insets;
    }
}
