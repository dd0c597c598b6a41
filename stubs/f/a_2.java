// Stand-in for AndroidX Activity's ActivityResult (minified name): the result code in `o` and the data Intent in `p`.
package f;

import android.content.Intent;

public final class a_2 {
    public final int o;
    public final Intent p;

    public a_2(int resultCode, Intent data) {
        this.o = resultCode;
        this.p = data;
    }

    @Override
    public String toString() {
        return "ActivityResult{resultCode=" + o + ", data=" + p + '}';
    }
}
