// Stand-in for the media player's Tracks (minified name).
package d1;

public class f_2 {
}
