// Stand-in for AndroidX emoji2's metadata loader callback.
package emoji;

public interface EmojiCallback {
    void onFailed(Throwable throwable);
}
