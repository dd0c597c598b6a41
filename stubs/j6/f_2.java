// Stand-in for Play services' LocationSettingsResponse (minified name): `a.p` is the location settings states.
package j6;

public class f_2 {
    public Result a;

    /** The settings result inside the response. */
    public static class Result {
        public h_2 p;
    }
}
