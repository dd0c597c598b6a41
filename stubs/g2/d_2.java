// Stand-in for a media player source class (minified name): h the part its posted step calls.
package g2;

public class d_2 {
    public Part h;

    public static class Part {
        /** The posted step (library-internal); nothing to do in the stand-in. */
        public void c() {
        }
    }
}
