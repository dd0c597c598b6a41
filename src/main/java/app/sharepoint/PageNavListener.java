/*
 * Handles one of three LectureMaterialActivity buttons, chosen by action. Action 0 closes the
 * material screen, first bringing LectureRecordingActivity forward when its static instance is
 * set. Action 1 steps back one page, and any other value steps forward. A page step changes
 * pageIndex and re-renders only while the index stays within 0 to pageCount-1.
 */
package app.sharepoint;

import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.view.View;

import com.galnonia.mobile.LectureMaterialActivity;
import com.galnonia.mobile.LectureRecordingActivity;

public final class PageNavListener implements View.OnClickListener {
    public final LectureMaterialActivity activity;
    public final int action;

    public PageNavListener(LectureMaterialActivity lectureMaterialActivity, int action) {
        this.action = action;
        this.activity = lectureMaterialActivity;
    }

    @Override
    public void onClick(View view) {
        LectureMaterialActivity materialActivity;
        switch (this.action) {
            case 0:
                materialActivity = this.activity;
                if (LectureRecordingActivity.instance != null) {
                    // SINGLE_TOP with REORDER_TO_FRONT brings an existing recording activity
                    // forward rather than starting a new copy on top.
                    materialActivity.startActivity(new Intent(materialActivity, LectureRecordingActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                materialActivity.finish();
                break;

            case 1:
                materialActivity = this.activity;
                if (materialActivity.pageIndex > 0) {
                    materialActivity.pageIndex -= 1;
                    materialActivity.renderCurrentPage();
                }
                break;

            default:
                materialActivity = this.activity;
                int currentPage = materialActivity.pageIndex;
                PdfRenderer materialRenderer = materialActivity.renderer;

                // For example, with 5 pages index 4 is the last, so a tap there does nothing;
                // renderer must be set before a forward tap.
                if (currentPage < materialRenderer.getPageCount() - 1) {
                    materialActivity.pageIndex += 1;
                    materialActivity.renderCurrentPage();
                }
        }
    }
}
