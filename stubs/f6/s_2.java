// Stand-in for the Flutter engine's BinaryMessenger.TaskQueue (minified name).
package f6;

public interface s_2 {
}
