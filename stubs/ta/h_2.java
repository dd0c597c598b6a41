// Stand-in for the Flutter engine's EventChannel sink implementation (minified name): records what the stream sends, in order.
package ta;

import java.util.ArrayList;
import java.util.List;

public class h_2 implements g_2 {
    /** Each event: the success value, or an Object[]{code, message, details} for an error. */
    public final List<Object> events = new ArrayList<>();
    public volatile boolean ended;

    @Override
    public synchronized void success(Object event) {
        if (!ended) {
            events.add(event);
        }
    }

    @Override
    public synchronized void error(String errorCode, String errorMessage, Object errorDetails) {
        if (!ended) {
            events.add(new Object[] {errorCode, errorMessage, errorDetails});
        }
    }

    @Override
    public synchronized void endOfStream() {
        ended = true;
    }
}
