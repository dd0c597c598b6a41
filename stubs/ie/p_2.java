// Stand-in for a Flutter plugin that follows the current activity (minified name).
package ie;

public class p_2 {
    public Object activity;

    /** Takes the activity of a new binding. */
    public static void H(p_2 plugin, Object activity) {
        plugin.activity = activity;
    }
}
