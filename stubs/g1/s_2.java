// Stand-in for the media player's ParsableByteArray (minified name).
package g1;

public class s_2 {
}
