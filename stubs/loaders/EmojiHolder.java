// Stand-in for AndroidX emoji2's font loader initializer (holds the context).
package loaders;

import android.content.Context;

public class EmojiHolder {
    public final Context context;

    public EmojiHolder(Context context) {
        this.context = context;
    }
}
