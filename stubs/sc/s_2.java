// Stand-in for the Flutter engine's BasicMessageChannel (minified name); no Dart side receives its messages here.
package sc;

public class s_2 {
    public final ta.f_2 messenger;
    public final String name;
    public final Object codec;
    public final Object taskQueue;

    public s_2(ta.f_2 messenger, String name, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    /** send(message, reply): there is no Dart side, so nothing is sent and no reply comes. */
    public void m(Object message, Object reply) {
    }
}
