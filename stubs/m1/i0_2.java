// Stand-in for the media player's DefaultAudioSink (minified name): a0 the bytes counted, n the holder of its renderer (in p).
package m1;

public class i0_2 {
    public long a0;
    public Holder n;

    public static class Holder {
        public Object p;
    }
}
