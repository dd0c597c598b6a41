// Stand-in for the Flutter engine's BinaryMessenger.TaskQueueOptions (minified name).
package ta;

public class m_2 {
}
