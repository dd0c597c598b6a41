// Stand-in for AndroidX emoji2's EmojiCompat config (holds its metadata loader).
package fonts;

public class Holder {
    public final Cache loader;

    public Holder(Cache loader) {
        this.loader = loader;
    }
}
