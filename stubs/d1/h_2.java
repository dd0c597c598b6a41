// Stand-in for the media player's C constants (minified name): a is UUID_NIL.
package d1;

import java.util.UUID;

public final class h_2 {
    public static final UUID a = new UUID(0L, 0L);
}
