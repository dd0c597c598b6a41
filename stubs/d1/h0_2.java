// Stand-in for the media player's MediaMetadata (minified name).
package d1;

public class h0_2 {
}
