// Stand-in for the media player's LoadEventInfo (minified name).
package a2;

public class e0_2 {
}
