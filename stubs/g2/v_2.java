// Stand-in for a media player source class (minified name): m a pending count.
package g2;

public class v_2 {
    public int m;
}
