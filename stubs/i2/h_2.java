// Stand-in for the media player's seek point mapping (minified name): time to sample index.
package i2;

public interface h_2 {
    long b(long timeUs);
}
