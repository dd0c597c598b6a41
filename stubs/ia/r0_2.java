// Stand-in for a Flutter engine render-surface view holder (minified name): o the view, p the attached renderer, r its UI-display listener.
package ia;

import android.view.View;

import io.flutter.embedding.engine.renderer.l_2;

public class r0_2 {
    public View o;
    public l_2 p;
    public Object r;
}
