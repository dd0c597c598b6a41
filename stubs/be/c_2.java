// Stand-in for the video_player plugin's QueuingEventSink (minified name): events wait in r until a sink is set in p.
package be;

import java.util.ArrayList;

public class c_2 {
    public final int o;
    /** The sink the events go to (a ta.g_2), null while nobody listens. */
    public Object p;
    public final ArrayList<Object> r = new ArrayList<>();

    public c_2(int kind) {
        this.o = kind;
    }

    /** maybeFlush(): hands the waiting events to the sink, if there is one. */
    public void q() {
        if (p == null) {
            return;
        }
        ta.g_2 sink = (ta.g_2) p;
        for (Object event : r) {
            sink.success(event);
        }
        r.clear();
    }
}
