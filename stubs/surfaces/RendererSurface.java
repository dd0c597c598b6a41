// Stand-in for a Flutter engine render surface view that holds its attached renderer.
package surfaces;

import io.flutter.embedding.engine.renderer.l_2;

public class RendererSurface {
    /** The attached renderer, or null while detached. */
    public l_2 renderer;
}
