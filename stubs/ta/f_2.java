// Stand-in for the Flutter engine's BinaryMessenger (minified name): the methods the engine's messengers implement.
package ta;

import java.nio.ByteBuffer;

public interface f_2 {
    /** send(channel, message, callback). */
    void t(String channel, ByteBuffer message, e_2 callback);

    /** setMessageHandler(channel, handler). */
    void e(String channel, d_2 handler);

    /** setMessageHandler(channel, handler, taskQueue). */
    void x(String channel, d_2 handler, f6.s_2 taskQueue);

    /** makeBackgroundTaskQueue(options). */
    f6.s_2 p(m_2 options);

    /** send(channel, message): a send without a reply. */
    default void o(String channel, ByteBuffer message) {
        t(channel, message, null);
    }
}
