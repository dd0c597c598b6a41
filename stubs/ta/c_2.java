// Stand-in for the Flutter engine's BasicMessageChannel.Reply (minified name): the answer to one message.
package ta;

public interface c_2 {
    void d(Object reply);
}
