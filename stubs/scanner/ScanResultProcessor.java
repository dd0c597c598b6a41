// Stand-in for ML Kit's document-scanner result processor (works on its own background executor).
package scanner;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ScanResultProcessor {
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public final Context context;

    public ScanResultProcessor(Context context) {
        this.context = context;
    }
}
