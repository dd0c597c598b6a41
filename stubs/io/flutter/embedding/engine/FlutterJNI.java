// Stand-in for the Flutter engine's FlutterJNI; no native engine runs here.
package io.flutter.embedding.engine;

public class FlutterJNI {
    /** Warms the engine's default font manager; nothing to warm in the stand-in. */
    public void prefetchDefaultFontManager() {
    }
}
