// Stand-in for the Flutter engine's RenderSurface (a view that draws a FlutterRenderer's output).
package surfaces;

import io.flutter.embedding.engine.renderer.l_2;

public interface RenderSurface {
    void attachToRenderer(l_2 renderer);

    void detachFromRenderer();
}
