// Stand-in for a merged minified holder class: `p` holds its target (the activity for the clipboard channel).
package org.maplibre.android.location;

public class r_2 {
    public Object p;

    public r_2(Object p) {
        this.p = p;
    }
}
