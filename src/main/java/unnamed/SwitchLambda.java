package unnamed;

import android.webkit.CookieManager;

import kotlin.jvm.functions.Function0;

/**
 * Merged no-argument lambda; kind selects the body. Kind 10 gives the web view's cookie store
 * to the SharePoint client's lazy holder.
 */
public final class SwitchLambda implements Function0 {
    public final int kind;

    public SwitchLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 10:
                return CookieManager.getInstance();
            default:
                throw new IllegalStateException("Unknown lambda kind " + this.kind);
        }
    }
}
