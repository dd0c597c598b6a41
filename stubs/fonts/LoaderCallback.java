// Stand-in for AndroidX emoji2's loader callback that shuts the executor down once loading ends.
package fonts;

import emoji.EmojiCallback;

import java.util.concurrent.ThreadPoolExecutor;

public final class LoaderCallback {
    public final EmojiCallback callback;
    public final ThreadPoolExecutor executor;

    public LoaderCallback(EmojiCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void onFailed(Throwable throwable) {
        try {
            this.callback.onFailed(throwable);
        } finally {
            this.executor.shutdown();
        }
    }
}
