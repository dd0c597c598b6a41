// Stand-in for the Flutter engine's EventChannel (minified name): holds the stream handler set on it.
package ta;

public class j {
    public final f_2 messenger;
    public final String name;
    /** The method codec (library-internal). */
    public final Object codec;
    public i_2 handler;

    public j(f_2 messenger, String name, Object codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** setStreamHandler(handler). */
    public void a(i_2 handler) {
        this.handler = handler;
    }
}
