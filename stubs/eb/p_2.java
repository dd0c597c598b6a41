// Stand-in for the Flutter engine's StandardMethodCodec (minified name): the shared instance in `a`.
package eb;

public class p_2 {
    public static final p_2 a = new p_2();
}
