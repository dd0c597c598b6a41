// Stand-in for the connectivity_plus plugin's network receiver (minified name): p the event sink, o the holder of the ConnectivityManager (in p_3).
package ca;

public class b_2 {
    public ta.h_2 p;
    public androidx.lifecycle.j0_2 o;
}
