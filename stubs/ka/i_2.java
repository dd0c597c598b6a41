// Stand-in for the Flutter engine's DartMessenger (minified name): keeps the handlers set per channel; there is no Dart side to send to.
package ka;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class i_2 {
    public final Map<String, ta.d_2> handlers = new HashMap<>();

    /** setMessageHandler(channel, handler, taskQueue); a null handler removes it. */
    public synchronized void x(String channel, ta.d_2 handler, f6.s_2 taskQueue) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** send(channel, message, reply): no Dart isolate runs here, so nothing receives it. */
    public void t(String channel, ByteBuffer message, ta.e_2 reply) {
    }

    /** makeBackgroundTaskQueue(options). */
    public f6.s_2 p(ta.m_2 options) {
        return new f6.s_2() {
        };
    }
}
