// Stand-in for a Flutter engine platform-view class (minified name).
package io.flutter.plugin.platform;

public class u {
    /** The posted step with its flag (library-internal); nothing to do in the stand-in. */
    public void d(boolean flag) {
    }
}
