// Stand-in for the media player's MediaLoadData (minified name): the track format in `o`.
package a2;

public class j0_2 {
    public Object o;
}
