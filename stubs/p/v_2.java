// Stand-in for AndroidX Biometric's BiometricPrompt (minified name): a device prompt that shows nothing and waits for the user's answer, which succeed / error / reject give.
package p;

import android.app.Activity;

import java.util.concurrent.Executor;

public class v_2 {
    /** The prompt waiting for the user, null when none is showing. */
    public static volatile v_2 showing;

    public final Activity activity;
    public final Executor executor;
    public final s_2 callback;
    public u info;
    public j8.v_2 crypto;

    public v_2(Activity activity, Executor executor, s_2 callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }

    /** authenticate(info, crypto): the prompt shows until the user answers. */
    public final void a(u info, j8.v_2 crypto) {
        this.info = info;
        this.crypto = crypto;
        showing = this;
    }

    /** The user authenticates with a biometric: the callback gets the crypto object back. */
    public static void succeed() {
        final v_2 prompt = dismiss();
        prompt.executor.execute(() -> prompt.callback.b(new t_2(prompt.crypto, 2)));
    }

    /** The prompt ends with an error, e.g. 10 (user cancelled), 13 (negative button), 7 (lockout). */
    public static void error(final int errorCode, final CharSequence errString) {
        final v_2 prompt = dismiss();
        prompt.executor.execute(() -> prompt.callback.a(errorCode, errString));
    }

    /** One attempt is not recognised; the prompt keeps waiting. */
    public static void reject() {
        final v_2 prompt = showing;
        if (prompt == null) {
            throw new IllegalStateException("No biometric prompt is showing.");
        }
        prompt.executor.execute(prompt.callback::c);
    }

    private static synchronized v_2 dismiss() {
        v_2 prompt = showing;
        if (prompt == null) {
            throw new IllegalStateException("No biometric prompt is showing.");
        }
        showing = null;
        return prompt;
    }
}
