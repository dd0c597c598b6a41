// Stand-in for the media player's bandwidth-meter network listener (minified name): a the bandwidth meter.
package e2;

public class e_2 {
    public f_2 a;
}
