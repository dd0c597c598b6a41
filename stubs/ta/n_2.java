// Stand-in for the Flutter engine's MethodChannel (minified name): delivers one call to the registered handler and hands back its reply.
package ta;

import android.util.Log;

public class n_2 {
    public final f_2 messenger;
    public final String name;
    public p_2 handler;

    public n_2(f_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(p_2 handler) {
        this.handler = handler;
    }

    /**
     * The engine's part of one call from Dart: the handler runs on this thread and the returned
     * reply records its answer, which may come later (see sa.o_2.await). Without a handler the
     * call is not implemented; a handler that throws answers "error", as the engine does.
     */
    public sa.o_2 deliver(String method, Object arguments) {
        sa.o_2 reply = new sa.o_2();
        p_2 current = this.handler;
        if (current == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            current.onMethodCall(new o_2(method, arguments), reply);
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + name, "Failed to handle method call", e);
            if (!reply.isAnswered()) {
                reply.error("error", e.getMessage(), Log.getStackTraceString(e));
            }
        }
        return reply;
    }
}
