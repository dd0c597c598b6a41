package io.flutter.plugins.localauth;

import android.content.DialogInterface;

import com.galnonia.mobile.LectureRecordingActivity;

/**
 * Dialog button listener whose kind picks the action. Kind 2 is the "Završi" button of the
 * lecture recording's back dialog. The other kinds belong to the local-auth plugin's dialogs and
 * do nothing here.
 */
public final class a_2 implements DialogInterface.OnClickListener {
    public final int o;
    public final Object p;

    public a_2(int i, Object obj) {
        this.o = i;
        this.p = obj;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.o) {
            // Finishes the take; the file is kept and returned as the screen's result.
            case 2:
                ((LectureRecordingActivity) this.p).stopRecording();
                return;
            default:
                return;
        }
    }
}
