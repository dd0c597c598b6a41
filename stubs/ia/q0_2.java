// Stand-in for the Flutter engine's RenderSurface (minified name): attach, detach and resume a FlutterRenderer.
package ia;

import io.flutter.embedding.engine.renderer.l_2;

public interface q0_2 {
    /** attachToRenderer(renderer). */
    void r(l_2 renderer);

    /** detachFromRenderer(). */
    void u();

    /** resume(). */
    void m();
}
