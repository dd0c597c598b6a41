// Stand-in for the Google data-transport library's encoded event.
package events;

public class EventPayload {
}
