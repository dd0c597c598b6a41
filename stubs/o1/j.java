// Stand-in for the media player's DASH RangedUri (minified name); no member is called.
package o1;

public class j {
}
