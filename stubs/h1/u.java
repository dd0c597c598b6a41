// Stand-in for the media player's SEI consumer callback (minified name).
package h1;

public interface u {
    void f(long presentationTimeUs, g1.s_2 data);
}
