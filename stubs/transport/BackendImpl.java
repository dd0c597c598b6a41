// Stand-in for the Google data-transport library's backend that decorates events before storing.
package transport;

import backends.Backend;

import events.EventPayload;

public class BackendImpl implements Backend {
    /** Returns the event as it is stored; the stand-in adds no metadata. */
    public EventPayload decorate(EventPayload event) {
        return event;
    }
}
