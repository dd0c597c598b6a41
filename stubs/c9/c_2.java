// Stand-in for ML Kit's GmsDocumentScanningResult (minified name): o the pages, p the pdf.
package c9;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class c_2 implements Parcelable {
    public List o;
    public e_2 p;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
