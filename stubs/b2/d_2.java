// Stand-in for the Flutter engine's key event responder callback (minified name).
package b2;

public interface d_2 {
    void c(boolean handled);
}
