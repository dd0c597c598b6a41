// Stand-in for Play services' LocationSettingsStates (minified name): GPS usable `o`, network usable `p`.
package j6;

public class h_2 {
    public boolean o;
    public boolean p;
}
