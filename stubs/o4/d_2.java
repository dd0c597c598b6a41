// Stand-in for a location-settings handler of a plugin (minified name): `h` reports the state in `f`.
package o4;

public class d_2 {
    public Object f;

    public void h(Object state) {
    }
}
