// Stand-in for the media player's SlidingPercentile (minified name): a the samples, c/d/e its indexes and weight.
package e2;

import java.util.ArrayList;

public class s_2 {
    public final ArrayList<Object> a = new ArrayList<>();
    public int c = -1;
    public int d;
    public int e;
}
