// Stand-in for the Flutter engine's FlutterRenderer (minified name).
package io.flutter.embedding.engine.renderer;

public class l_2 {
    /** The FlutterUiDisplayListeners added to this renderer. */
    public final java.util.List<Object> uiDisplayListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** addIsDisplayingFlutterUiListener(listener). */
    public void a(Object listener) {
        uiDisplayListeners.add(listener);
    }

    /** removeIsDisplayingFlutterUiListener(listener). */
    public void g(Object listener) {
        uiDisplayListeners.remove(listener);
    }
}
