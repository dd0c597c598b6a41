// Stand-in for the Flutter engine's loader (minified name): b holds the FlutterJNI in f.
package na;

public class b_2 {
    public Holder b;

    public static class Holder {
        public Object f;
    }
}
