// Stand-in for the Google data-transport library's persist step: kind 2 stores the decorated event.
package common;

import events.EventPayload;
import events.TransportEvent;

import scheduling.EventScheduler;

/**
 * run ignores kind and event and only adds the payload to the scheduler's eventStore, so every
 * kind acts as the persist step.
 */
public final class ValueTask implements Runnable {
    public final EventScheduler scheduler;
    public final TransportEvent event;
    public final EventPayload payload;
    public final int kind;

    public ValueTask(EventScheduler scheduler, TransportEvent event, EventPayload payload, int kind) {
        this.scheduler = scheduler;
        this.event = event;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.scheduler.eventStore.add(this.payload);
    }
}
