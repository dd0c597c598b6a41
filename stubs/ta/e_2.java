// Stand-in for the Flutter engine's BinaryMessenger.BinaryReply (minified name).
package ta;

public interface e_2 {
}
