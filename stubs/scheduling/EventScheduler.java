// Stand-in for the Google data-transport library's DefaultScheduler; only the members CallbackTask kind 13 reads.
package scheduling;

import backends.Backend;

import events.EventPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger(EventScheduler.class.getName());

    public final Map<String, Backend> backendRegistry = new HashMap<>();
    public final Guard guard = Runnable::run;
    public final List<EventPayload> eventStore = new ArrayList<>();

    /** Runs work inside the store's critical section. */
    public interface Guard {
        void run(Runnable work);
    }
}
