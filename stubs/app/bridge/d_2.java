// Stand-in for the media player's DecoderCounters (minified name): dropped (`g`) and rendered-late (`e`) frame counts.
package app.bridge;

public class d_2 {
    public int g;
    public int e;
}
