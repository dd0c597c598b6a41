// Stand-in for the media player's FlacStreamMetadata (minified name): sample rate `e`, total samples `j`.
package i2;

public class u {
    public int e;
    public long j;
}
