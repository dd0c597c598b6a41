// Stand-in for the Flutter engine's BinaryMessenger.BinaryMessageHandler (minified name).
package ta;

public interface d_2 {
}
