// Stand-in for AndroidX emoji2's DefaultEmojiCompatConfig: create gives null when no font provider is installed.
package emoji;

import android.content.Context;

import fonts.Holder;

public final class EmojiFontProvider {
    /** No downloadable-font provider is installed here, so there is no config. */
    public static Holder create(Context context) {
        return null;
    }
}
