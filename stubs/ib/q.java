// Stand-in for the video_player plugin's player (minified name): s the event sink, w the event to report.
package ib;

public class q {
    public ta.h_2 s;
    public Object w;
}
