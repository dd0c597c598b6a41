// Stand-in for the media player's CueGroup (minified name).
package f1;

public class c_2 {
}
