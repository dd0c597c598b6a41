// Stand-in for the immutable-list helper of the media session library (ImmutableList.copyOf).
package lists;

import java.util.ArrayList;
import java.util.Collection;

public class ListUtils extends ArrayList<Object> {
    public static ListUtils copyOf(Collection<?> items) {
        ListUtils copy = new ListUtils();
        copy.addAll(items);
        return copy;
    }
}
