// Stand-in for AndroidX Activity's ActivityResultContracts (minified name); kind 2, the only one the code creates, is StartActivityForResult.
package g;

import android.content.Context;
import android.content.Intent;

public final class g_2 {
    public final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }

    /** createIntent: the input is the Intent to start. */
    public final Intent a(Context context, Object input) {
        return (Intent) input;
    }

    /** parseResult: the result code and data become an f.a_2. */
    public final Object c(int resultCode, Intent data) {
        return new f.a_2(resultCode, data);
    }
}
