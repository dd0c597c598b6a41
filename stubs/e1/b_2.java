// Stand-in for the media player's AudioBecomingNoisyManager (minified name): p the context, q the receiver, o whether it is registered.
package e1;

public class b_2 {
    public Object p;
    public Object q;
    public boolean o;
}
