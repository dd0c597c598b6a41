// Stand-in for the image loader's entry registry (entries by request id).
package requests;

import java.util.HashMap;
import java.util.Map;

public class EntryRegistry {
    public final Store store = new Store();

    public static final class Store {
        public final Map<Integer, Entry> entries = new HashMap<>();
    }
}
